/*
 * Runs the application's account jobs and waits for their stored results. A saved token restores
 * the profile and renews itself, while an expired token is left alone. A change of church saves
 * church and diocese and broadcasts it. The device registration stores the replied event or, with
 * no reply, keeps what was stored. Every job answers asynchronously, so each test polls with
 * MainTabs.await before asserting.
 */
package kr.or.zaltanix.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.base.MissaListFragment;
import kr.or.zaltanix.common.LoginActivityTest;
import stubs.StubServer;

/** The application's account jobs against the server stand-in: token check, change of church, device registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final GoodnewsApplication app = (GoodnewsApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void savedTokenRestoresTheProfileTakesTheRenewedTokenAndChangesChurch() throws Exception {
        // setup reads this saved token, so it must be written before setup runs.
        app.putPreference("goodnewsToken", "tk-haneul-1");
        app.setup();
        // The church title is waited on; once it matches, the profile, token and diocese values
        // below are read.
        MainTabs.await(() -> app.getChurchInfo().getTitle().equals("새빛"));
        assertEquals("haneul", app.getPreference("MyMember"));
        assertEquals("9001", app.getPreference("MyUID"));
        // The saved token is replaced by the renewed one from the reply.
        assertEquals("tk-haneul-2", app.getPreference("goodnewsToken"));
        assertEquals("11", app.getDioceseInfo().getGyoCode());
    }

    @Test
    public void expiredTokenRestoresNothing() throws Exception {
        app.putPreference("goodnewsToken", "tk-long-gone");
        app.setup();
        // The failure shows only as an error log under this tag, so waiting on it ensures the job
        // has finished.
        MainTabs.await(() -> !ShadowLog.getLogsForTag("signGoodnews-Error").isEmpty());
        assertEquals("", app.getPreference("MyMember"));
        // The expired token is kept as it was, not cleared.
        assertEquals("tk-long-gone", app.getPreference("goodnewsToken"));
    }

    @Test
    public void changeOfChurchSavesChurchAndDioceseAndAnnouncesTheNewDiocese() throws Exception {
        // A one-slot array lets the receiver set a flag that the await lambda below can read.
        final boolean[] announced = {false};
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { announced[0] = true; }
        }, new IntentFilter(MissaListFragment.actionGyoguChangeUpdate), Context.RECEIVER_EXPORTED);
        // After this call with diocese code 14, the stored diocese becomes IC, as the await below
        // expects.
        app.changeChurch("1004", "14");
        MainTabs.await(() -> app.getDioceseInfo().getDioceseId().equals("IC") && announced[0]);
        assertEquals("바다빛", app.getChurchInfo().getTitle());
        assertEquals("yes", app.getPreference("GyoguChanged"));
        // The registration that saving the church starts keeps the church's diocese.
        MainTabs.await(() -> app.getPreference("EVENTID").equals("XMAS"));
        assertEquals("IC", app.getDioceseId());
    }

    @Test
    public void registrationStoresTheRepliedDioceseAndEvent() throws Exception {
        app.saveDioceseId("IC");
        app.onMainActivityCreated();
        // Waits on EVENTID since it is written from the registration reply.
        MainTabs.await(() -> app.getPreference("EVENTID").equals("XMAS"));
        assertEquals("성탄 복음쓰기", app.getPreference("writeTitle"));
        // Only the D- prefix is fixed, so only that is checked.
        assertTrue(app.getPreference("DDAY").startsWith("D-"));
        assertEquals("IC", app.getDioceseId());
    }

    @Test
    public void registrationWithNoReplyKeepsTheDioceseAndEvent() {
        app.saveDioceseId("IC");
        app.putPreference("EVENTID", "EASTER");
        // What the task hands on when no reply came: every field empty.
        new EventInfoTask(new InstallationCallback(app, "1", "IC", ""), "id", "1", "IC", "")
                .onUserInfoLoaded("", "", "", "", "", "", "", "", "", "", "");
        assertEquals("IC", app.getDioceseId());
        assertEquals("EASTER", app.getPreference("EVENTID"));
    }
}
