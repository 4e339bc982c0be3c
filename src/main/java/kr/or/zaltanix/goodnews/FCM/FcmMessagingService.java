/*
 * Turns each incoming push message into a system notification. onMessageReceived reads the title
 * and body plus the data entries "service" and "url", then showNotification picks the activity to
 * open, wraps it in a PendingIntent, makes sure the notification channel exists on Android 8 and
 * later, and posts the result. onCreate must run before any message, because it fills the
 * notificationManager and context fields that showNotification reads. The builder field is
 * replaced on every message, so no settings carry over between notifications.
 */
package kr.or.zaltanix.goodnews.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.GoodnewsEventWebViewActivity;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.R;

import androidx.core.app.NotificationCompat;

public class FcmMessagingService extends FirebaseMessagingService {
    private NotificationManager   notificationManager;
    private Context               context;
    private NotificationCompat.Builder notificationBuilder;

    private GoodnewsApplication getGoodnewsApplication() {
        return (GoodnewsApplication) getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context             = this;
    }
    @Override
    public void onNewToken(String token) {
        Log.d(getLogTag(), "NewToken received");
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Defaults for a message without a notification part: an empty notification is still
        // posted, and service MAIN makes it open MainActivity.
        String title       = "";
        String body        = "";
        String service     = "MAIN";
        String url         = "https://event.parish.example/";
        // The current millisecond count, cut to its low 32 bits, is both the notification id and
        // the PendingIntent request code, so messages arriving in different milliseconds show as
        // separate notifications instead of replacing one another.
        int    id          = (int) System.currentTimeMillis();

        if(remoteMessage.getNotification() != null) {
            Log.d(getLogTag() , "onMessageReceivedNotification");
            Log.d(getLogTag(), "From: " + remoteMessage.getFrom());
            Log.d(getLogTag(), "title: " + remoteMessage.getNotification().getTitle());
            Log.d(getLogTag(), "body: " + remoteMessage.getNotification().getBody());
            Log.d(getLogTag(), "click_action: " + remoteMessage.getNotification().getClickAction());
            Log.d(getLogTag(), "color: " + remoteMessage.getNotification().getColor());
            Log.d(getLogTag(), "data: " + remoteMessage.getData());

            title        = remoteMessage.getNotification().getTitle();
            body         = remoteMessage.getNotification().getBody();

            remoteMessage.getNotification().getColor();

            // get returns null when the data payload lacks the key, so service and url can be null
            // from here on.
            service      = remoteMessage.getData().get("service");
            url          = remoteMessage.getData().get("url");
        }
        showNotification(title, body, service, url, id);
    }
    private void showNotification(String title, String body, String service, String url, int notificationId) {

        Intent intent = null;

        // Written constant-first, so a null service opens MainActivity; only exactly "WEB" opens
        // the web-view activity with the url.
        if(!"WEB".equals(service)) {
            intent = new Intent(getGoodnewsApplication(), MainActivity.class);
        } else {
            intent = new Intent(getGoodnewsApplication(), GoodnewsEventWebViewActivity.class);
            intent.putExtra("url", url);
        }

        // If the target activity is already in the task, the activities above it are cleared and
        // that instance receives the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Each notification's own request code keeps its own url; with one code every notification
        // would get the first one's PendingIntent and open the first url.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId , intent, PendingIntent.FLAG_IMMUTABLE);

        // Channels exist only from API 26; older releases build the notification without a channel
        // id and rely on the builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            // Looking the channel up first means importance, light and vibration are set only when
            // it is first created; later messages only set the description and badge flag on the
            // fetched channel object.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(getString(R.string.default_notification_channel_id));
            Log.d(getLogTag(), "notificationChannel 채널생성1: notificationChannel");

            if(notificationChannel == null) {
                Log.d(getLogTag(), "notificationChannel 채널생성2: notificationChannel");
                notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), name, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(description);
                notificationChannel.setLightColor(Color.RED);                //불빛
                notificationChannel.setShowBadge(false);
                notificationChannel.enableLights(true);                   //불빛 설정
                notificationChannel.enableVibration(true);                //진동 설정
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                Log.d(getLogTag(), "notificationChannel 채널생성3: notificationChannel");
                notificationChannel.setDescription(description);
                notificationChannel.setShowBadge(false);
            }

            notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());

        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        Log.d(getLogTag(), "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);

        // Auto-cancel off and ongoing off: tapping leaves the notification in place, but the user
        // can swipe it away; setDefaults(0) requests no default sound, vibration or light.
        notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)                              // 아이콘 이미지
                .setContentTitle(title)                                            // 제목
                .setContentText(body)                            // 본문
                .setTicker(body)           // 타이커
                .setAutoCancel(false)                   // 자동 제거
                .setContentIntent(pendingIntent)                     // 이벤트
                .setPriority(NotificationCompat.PRIORITY_HIGH) // 중요도
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body)) //확장영역 설정
                .setDefaults(0)
                .setOngoing(false);

        // The TAG constant and notificationId together identify the posted notification, so a
        // later notify with the same pair would update it in place.
        notificationManager.notify(FcmMessagingService.TAG, notificationId, notificationBuilder.build());
    }

    private static final String TAG = "FcmMessagingService";
    /**
     * Log messages use the runtime class name, while TAG is used only as the notification tag.
     */
    private String getLogTag() {
        return this.getClass().getSimpleName();
    }
}
