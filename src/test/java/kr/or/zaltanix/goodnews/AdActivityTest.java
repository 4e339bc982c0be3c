package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theIntroAnswerSetsTheSeasonAndChurchThenTheAdShowsAndOpensTheMenu() throws Exception {
        app.putPreference("MyUID", "9001");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("push_url", "https://events.example/p")).setup().get();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        waitFor(() -> ad.findViewById(R.id.image).getVisibility() == View.GONE);
        assertEquals("N", app.getEasterPeriod());
        waitFor(() -> "1001".equals(app.getChurchInfo().getOrgNum()));

        ad.findViewById(R.id.ad).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://events.example/", link.getDataString());

        // interval "2" shows the ad for 2 s (+0.5 s), then the menu, which gets the push URL.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent menu = shadowOf(ad).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("https://events.example/p", menu.getStringExtra("push_url"));
        assertTrue(ad.isFinishing());
    }
}
