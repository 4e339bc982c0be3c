package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.GospelDatabaseHelper;
import app.model.GospelRecord;

@RunWith(RobolectricTestRunner.class)
public class SongContentActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    SongContentActivity open(int number) {
        GospelRecord song = (GospelRecord) GospelDatabaseHelper.getInstance(app, "goodnews.db")
                .queryBySerial(number).get(String.valueOf(number));
        return Robolectric.buildActivity(SongContentActivity.class,
                SongContentActivity.putSongExtra(new Intent(app, SongContentActivity.class), song)).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hymnPageShowsNumberedTitleLyricsAndDetails() {
        SongContentActivity activity = open(1);
        assertEquals("1.아침 햇살 속에", text(activity, R.id.title));
        assertEquals("1. 아침 햇살 속에 모여 한 목소리로 노래하네\n\n2. 먼 길을 걸어온 이들 이 자리에서 쉬어 가네",
                text(activity, R.id.content));
        assertEquals("■ 전례 : 연중\n■ 형식 : 입당\n■ 작곡 : 김예시\n■ 작사 : 이예시\n", text(activity, R.id.auth));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, app.getResources().getDisplayMetrics()),
                ((TextView) activity.findViewById(R.id.title)).getTextSize(), 0.01f);
    }

    @Test
    public void sheetViewerSaysOnceWhenAHymnHasNoSheet() {
        SongContentActivity activity = open(27);
        activity.findViewById(R.id.actionBarRefresh).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongImageActivity.class.getName(), next.getComponent().getClassName());

        SongImageActivity sheet = Robolectric.buildActivity(SongImageActivity.class, next).setup().get();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("해당 곡은 악보가 제공되지 않습니다..", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.radioButton2).performClick();
        assertEquals("해당 곡은 혼성악보가 제공되지 않습니다..", ShadowToast.getTextOfLatestToast());
    }
}
