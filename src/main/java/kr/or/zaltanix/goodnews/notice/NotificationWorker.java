/*
 * A WorkManager worker that posts one fixed notification and reports success. doWork calls
 * showNotification, which first makes sure the "task_channel" channel exists on API 26 and later,
 * then posts under id 1, so each run replaces the previous notification. The returned result
 * carries "work_result" set to "Jobs Finished".
 */
package kr.or.zaltanix.goodnews.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.R;

import androidx.core.app.NotificationCompat;

public class NotificationWorker extends Worker {

    /** 알림 표시 **/
    private void showNotification(String task, String desc) {

        // Get notification manager from system
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // If Android version (device) is Android API 26 or newer, create notification channel first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create notification channel
            NotificationChannel channel = new NotificationChannel("task_channel", "task_name", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists adds no second channel, so this call can
            // run on every execution; only the first creation fixes the channel's importance.
            manager.createNotificationChannel(channel);
        }

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "task_channel")
                .setContentTitle(task)
                .setContentText(desc)
                .setSmallIcon(R.mipmap.ic_launcher);

        // Send notification
        manager.notify(1, builder.build());
    }
    /** 생성자 **/
    public NotificationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        // WorkManager calls this constructor and supplies the context and parameters; the worker
        // keeps no state of its own.
        super(context, params);
    }

    /** 실제 작업 동작 **/
    @NonNull
    @Override
    public Result doWork() {

        getInputData().getString(MainActivity.ACTION_PAGE_UPDATE_STATUS);
        showNotification("WorkManager", "Message has been Sent");

        // Set Input Data
        Data outputData = new Data.Builder()
                .putString("work_result", "Jobs Finished")
                .build();

        // Return result
        return Result.success(outputData);
    }
}
