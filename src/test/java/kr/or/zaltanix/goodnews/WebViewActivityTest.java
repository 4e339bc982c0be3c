/*
 * Checks that WebViewActivity, given title and url extras, still holds exactly one fragment after
 * recreation, so the restored web fragment is not joined by a newly added one.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aRecreatedPageKeepsOneWebFragment() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "안내").putExtra("url", "https://terms.example/")).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
