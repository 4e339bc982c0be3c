/*
 * Checks WorkMainActivity against a real WorkManager that is initialised through the start-up
 * provider. A request that needs charging must stay enqueued without notifying, while a send
 * request must run to SUCCEEDED and post a notification. The status TextView collects one line per
 * reported state, and the test waits on it with MainTabs.await. Each request also starts one
 * NoticeViewActivity, which the test counts on the activity's shadow.
 */
package kr.or.zaltanix.goodnews.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.zaltanix.goodnews.MainTabs;
import kr.or.zaltanix.goodnews.R;

@RunWith(RobolectricTestRunner.class)
public class WorkMainActivityTest {

    @Test
    public void sendRunsTheWorkerWhichNotifiesWhileAnUnmetConstraintKeepsItsWorkWaiting() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A device names the app's process after its package; WorkManager runs work only there.
        app.getApplicationInfo().processName = app.getPackageName();
        // WorkManager starts as the app starts it: through the manifest's start-up provider.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The activity is built only after WorkManager is initialised, because it enqueues work
        // through it.
        WorkMainActivity activity = Robolectric.buildActivity(WorkMainActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tvStatus);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The charging constraint is not met in this environment, so the work is queued but not
        // run.
        activity.findViewById(R.id.buttonRequiresCharging).performClick();
        MainTabs.await(() -> status.getText().toString().contains("ENQUEUED"));
        // The short sleep and idle give the work a chance to run if it could. The status must stay
        // exactly "ENQUEUED\n", with no later state line added and no notification posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ENQUEUED\n", status.getText().toString());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        activity.findViewById(R.id.btnSend).performClick();
        // The send request has no unmet constraint, so its worker runs and its state reaches
        // SUCCEEDED.
        MainTabs.await(() -> status.getText().toString().contains("SUCCEEDED"));
        // The worker posts notification id 1 on the "task_channel" channel with the sent message
        // as its text.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("task_channel", notification.getChannelId());
        assertEquals("Message has been Sent", shadowOf(notification).getContentText().toString());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeViewActivity.class.getName(), page.getComponent().getClassName());
        // One page per request, not one per reported state.
        assertEquals(NoticeViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two requests were made, so exactly two pages were started and there is no third.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
