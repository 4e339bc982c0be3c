/*
 * Feeds push messages straight into FcmMessagingService and reads back the notifications it posts.
 * push builds the data Bundle that RemoteMessage reads and calls onMessageReceived on a created
 * service. It checks channel, title and body, then returns the intent the notification will open.
 * The tests check which screen that intent targets for each service value.
 */
package kr.or.zaltanix.goodnews.FCM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import kr.or.zaltanix.goodnews.GoodnewsEventWebViewActivity;
import kr.or.zaltanix.goodnews.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {

    /** Hands the service a push as the host delivers it and returns the posted notification's intent. */
    private Intent push(String service, String url) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        // The title and body keys become the notification's title and body checked below.
        data.putString("gcm.n.title", "제목");
        data.putString("gcm.n.body", "본문");
        // A null leaves the key out entirely, as a push without that field would.
        if (service != null) data.putString("service", service);
        if (url != null) data.putString("url", url);
        // A fresh service each call, so nothing carries over between pushes except the posted
        // notifications.
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Always reads the first notification posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("goodnews_channel", notification.getChannelId());
        assertEquals("제목", shadowOf(notification).getContentTitle().toString());
        assertEquals("본문", shadowOf(notification).getContentText().toString());
        // The shadow returns the intent wrapped inside the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void mainPushOpensTheMainScreen() {
        assertEquals(MainActivity.class.getName(), push("MAIN", null).getComponent().getClassName());
    }

    @Test
    public void webPushOpensTheEventPageAtItsUrl() {
        Intent intent = push("WEB", "https://events.example/e1");
        assertEquals(GoodnewsEventWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://events.example/e1", intent.getStringExtra("url"));
    }

    @Test
    public void pushWithoutAKnownServiceStillNotifiesAndOpensTheMainScreen() {
        // Without a service value the message is still shown and falls back to the main screen.
        assertEquals(MainActivity.class.getName(), push(null, null).getComponent().getClassName());
    }

    @Test
    public void twoWebPushesEachOpenTheirOwnUrl() {
        push("WEB", "https://events.example/e1");
        // Moving the clock between the two pushes gives them different post times. The test then
        // expects both notifications kept, each with its own url.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        push("WEB", "https://events.example/e2");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> urls = new HashSet<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) urls.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
        assertEquals(Set.of("https://events.example/e1", "https://events.example/e2"), urls);
    }
}
