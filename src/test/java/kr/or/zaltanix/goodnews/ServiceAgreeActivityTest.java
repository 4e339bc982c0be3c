/*
 * Checks the agreement screen. The ok button becomes enabled only once all three agreement boxes
 * are checked. Pressing it stores a flag in the agreement preferences and starts
 * GyoguSelectActivity for a result, which this screen passes back as its own result before
 * finishing. The tests also check that a terms link shows its page in a WebView that back removes,
 * and that the readOnly extra keeps the agreement controls hidden after recreation.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreeActivityTest {

    @Test
    public void threeChecksEnableOkWhichSavesAndOpensTheDioceseChoice() {
        ServiceAgreeActivity activity = Robolectric.buildActivity(ServiceAgreeActivity.class).setup().get();
        activity.findViewById(R.id.service_agree).performClick();
        activity.findViewById(R.id.userInfo_agree).performClick();
        // Two of the three boxes are not enough; the third click is what enables ok.
        assertFalse(activity.findViewById(R.id.ok).isEnabled());
        activity.findViewById(R.id.location_agree).performClick();
        assertTrue(activity.findViewById(R.id.ok).isEnabled());

        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.getSharedPreferences("agreement", 0).getBoolean("ok", false));
        // The diocese screen is started for a result, so it is read through
        // getNextStartedActivityForResult, not getNextStartedActivity.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GyoguSelectActivity.class.getName(), next.getComponent().getClassName());

        // The diocese choice answers 10001: the agreement screen passes it on and closes.
        shadowOf(activity).receiveResult(next, 10001, null);
        assertEquals(10001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkShowsItsTermsPageAndBackReturns() {
        ServiceAgreeActivity activity = Robolectric.buildActivity(ServiceAgreeActivity.class).setup().get();
        // The terms page appears only after the main looper idles, so the WebView is looked up
        // after that.
        activity.findViewById(R.id.userInfo).performClick();
        ShadowLooper.idleMainLooper();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("https://terms.example/app/agreement/agreement2.html", shadowOf(page).getLastLoadedUrl());
        // Back removes the page again; after idling, no view with the webView id remains.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(null, activity.findViewById(R.id.webView));
    }

    @Test
    public void aReadOnlyAgreementStaysReadOnlyWhenRecreated() {
        // readOnly hides both agreement layouts, and recreation is checked because the flag must
        // carry from the intent into the rebuilt activity.
        ActivityController<ServiceAgreeActivity> controller = Robolectric.buildActivity(ServiceAgreeActivity.class,
                new Intent().putExtra("readOnly", true)).setup();
        assertEquals(View.GONE, controller.get().findViewById(R.id.agree_layout).getVisibility());
        controller.recreate();
        assertEquals(View.GONE, controller.get().findViewById(R.id.agree_layout).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.service_agree_layout).getVisibility());
    }
}
