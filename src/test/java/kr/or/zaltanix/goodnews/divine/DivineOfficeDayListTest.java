package kr.or.zaltanix.goodnews.divine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.database.GospelDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DivineOfficeDayListTest {

    @Test
    public void failedDaysArePassedAndTheDownloadStillEnds() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ProxySelector system = ProxySelector.getDefault();
        // Every request goes to a proxy that is not there, so each day's download fails.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {}
        });
        try {
            Intent intent = new Intent().putExtra("gb", "download");
            DivineOfficeDayList activity = Robolectric.buildActivity(DivineOfficeDayList.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(999, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "01MO";
            assertEquals(0, DatabaseUtils.queryNumEntries(new GospelDatabaseHelper(activity, "goodnews.db")
                    .getReadableDatabase(), "TBL_DIVINE_MORNING", "code = ?", new String[]{today}));
        } finally {
            ProxySelector.setDefault(system);
        }
    }
}
