/*
 * Tries WorkManager one-time requests for NotificationWorker, each built by a button click. Each
 * button builds a request with one constraint (storage not low, battery not low, charging, device
 * idle or a connected network), and Send builds one with no constraint. Before enqueuing, the
 * click clears the status view and observes the request's WorkInfo, appending every reported
 * state. On the first update for that request it opens NoticeViewActivity with a fixed seq extra.
 */
package kr.or.zaltanix.goodnews.notice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import androidx.appcompat.app.AppCompatActivity;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import kr.or.zaltanix.goodnews.R;

/**
 * Implements the click listener itself, so the single onClick method serves all six buttons by
 * switching on the view id.
 */
public class WorkMainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView statusView;
    Button sendButton;
    Button batteryNotLowButton;
    Button deviceIdleButton;
    Button requiresChargingButton;
    Button storageNotLowButton;
    Button networkTypeButton;

    /**
     * Obtained in onCreate from the application context, so it is not tied to this activity
     * instance.
     */
    WorkManager workManager;
    /**
     * Holds the request from the latest click; each click replaces it before observing and
     * enqueuing it.
     */
    OneTimeWorkRequest workRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_main);

        bindViews();

        statusView = findViewById(R.id.tvStatus);
        sendButton = findViewById(R.id.btnSend);
        workManager = WorkManager.getInstance(getApplicationContext());
    }

    /**
     * Looks up all six buttons and registers this activity on each; it must run after
     * setContentView or the lookups find nothing.
     */
    private void bindViews() {
        statusView = findViewById(R.id.tvStatus);

        sendButton = findViewById(R.id.btnSend);
        storageNotLowButton = findViewById(R.id.buttonStorageNotLow);
        batteryNotLowButton = findViewById(R.id.buttonBatteryNotLow);
        requiresChargingButton = findViewById(R.id.buttonRequiresCharging);
        deviceIdleButton = findViewById(R.id.buttonDeviceIdle);
        networkTypeButton = findViewById(R.id.buttonNetworkType);

        sendButton.setOnClickListener(this);
        storageNotLowButton.setOnClickListener(this);
        batteryNotLowButton.setOnClickListener(this);
        requiresChargingButton.setOnClickListener(this);
        deviceIdleButton.setOnClickListener(this);
        networkTypeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Constraints constraints;
        OneTimeWorkRequest.Builder builder;

        // Clearing first means the view starts empty for each new request. Observers from earlier
        // clicks stay attached and can still append to it.
        statusView.setText("");

        // Every case builds a fresh request; the constrained ones wait until WorkManager finds
        // their single condition met.
        switch (view.getId()) {
            case R.id.buttonStorageNotLow:
                constraints = new Constraints.Builder().setRequiresStorageNotLow(true).build();

                builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                workRequest = builder.setConstraints(constraints).build();
                break;
            case R.id.buttonBatteryNotLow:
                constraints = new Constraints.Builder().setRequiresBatteryNotLow(true).build();

                builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                workRequest = builder.setConstraints(constraints).build();
                break;
            case R.id.buttonRequiresCharging:
                constraints = new Constraints.Builder().setRequiresCharging(true).build();

                builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                workRequest = builder.setConstraints(constraints).build();
                break;
            case R.id.buttonDeviceIdle:
                // The device-idle request is built only on API 23 and later; below it the click
                // enqueues nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    constraints = new Constraints.Builder().setRequiresDeviceIdle(true).build();

                    builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                    workRequest = builder.setConstraints(constraints).build();
                } else {
                    return;
                }
                break;
            case R.id.buttonNetworkType:
                constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                workRequest = builder.setConstraints(constraints).build();
                break;

            // With no constraints, this request is eligible to run as soon as it is enqueued.
            case R.id.btnSend:
                builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                workRequest = builder.build();
                break;
        }

        // The observer is bound to this activity's lifecycle and is registered before enqueue, so
        // the first state of the request is not missed.
        workManager.getWorkInfoByIdLiveData(workRequest.getId())
                .observe(this, new Observer<WorkInfo>() {
                    // One flag per observer, so each request opens the notice screen at most once.
                    private boolean opened;

                    @Override
                    public void onChanged(@Nullable WorkInfo workInfo) {
                        showResult(workInfo);
                    }

                    // Runs for every non-null update: it appends the state, and opens
                    // NoticeViewActivity on the first one only, once per request.
                    public void showResult(@Nullable WorkInfo workInfo) {
                        if (workInfo != null) {
                            WorkInfo.State state = workInfo.getState();

                            statusView.append(state.toString() + "\n");
                            if (opened) return;
                            opened = true;

                            Intent intent = new Intent(getApplicationContext(), NoticeViewActivity.class);

                            // The seq is passed as a string extra.
                            intent.putExtra("seq", String.valueOf(10031));
                            startActivity(intent);
                        }
                    }
                });

        // Enqueued only after the observer is in place; the device-idle case on old devices
        // returns earlier and reaches neither step.
        workManager.enqueue(workRequest);
    }

}
