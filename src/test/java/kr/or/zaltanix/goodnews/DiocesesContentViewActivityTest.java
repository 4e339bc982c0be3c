/*
 * Builds the notice and image screens straight from Bulletin objects parsed from JSON, with no
 * server involved, and checks the texts each one shows. The notice screen spreads kind, title,
 * date and content across its views. The image screen shows the title in its action bar.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.model.Bulletin;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivityTest;

@RunWith(RobolectricTestRunner.class)
public class DiocesesContentViewActivityTest {

    /**
     * Reads the text of the view with this id as a String, for plain equality checks.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void textAndImageItemsShowTheirPages() throws Exception {
        GoodnewsApplication app = GyoguSelectActivityTest.saveSeoul();
        // The "notice" kind is what the header below is expected to turn into the notice label.
        Bulletin notice = new Bulletin("notice", new JSONObject("{\"TITLE\":\"피정 안내\",\"CONTENT\":\"토요일 10시\","
                + "\"CONTENT_TYPE\":\"text\",\"CREATE_DATE\":\"2024-05-20\"}"));
        Activity page = Robolectric.buildActivity(DiocesesContentViewActivity.class, DiocesesContentViewActivity
                .createViewIntent(new Intent(app, DiocesesContentViewActivity.class), notice)).setup().get();
        assertEquals(app.getString(R.string.text_diocese_notice), text(page, R.id.text));
        assertEquals("피정 안내", text(page, R.id.titleText));
        assertEquals("2024-05-20", text(page, R.id.dateText));
        assertEquals("토요일 10시", text(page, R.id.contentText));

        Bulletin poster = new Bulletin("event", new JSONObject("{\"TITLE\":\"행사 포스터\",\"CONTENT_TYPE\":\"image\","
                + "\"FILEPATH\":\"https://files.example/poster.png\"}"));
        // Picasso keeps one process-wide instance and refuses a second, so an instance set earlier
        // in the process is simply kept.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
        }
        Activity image = Robolectric.buildActivity(ImageDetailActivity.class,
                ImageDetailActivity.createIntent(new Intent(app, ImageDetailActivity.class), poster)).setup().get();
        // Only the title is checked; the image at FILEPATH is never awaited.
        assertEquals("행사 포스터", text(image, R.id.actionBarTitle));
    }
}
