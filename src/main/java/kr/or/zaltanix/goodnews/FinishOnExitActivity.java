/*
 * Lets every live screen derived from it close on one broadcast. Each instance registers its own
 * receiver for EXIT_ACTION on the application context in onCreate and removes it in onDestroy. The
 * receiver calls finish unless the activity is already finishing.
 */
package kr.or.zaltanix.goodnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public abstract class FinishOnExitActivity extends BaseActionBarActivity {
    /**
     * Resolves to "FinishOnExitActivity.ACTION_ACTIVITY_EXIT"; senders must use this constant.
     */
    public static final String EXIT_ACTION = FinishOnExitActivity.class.getSimpleName() + ".ACTION_ACTIVITY_EXIT";

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent eventIntent) {
            try {
                if (!FinishOnExitActivity.this.isFinishing()) {
                    FinishOnExitActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 26)
            getApp().registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION), Context.RECEIVER_EXPORTED);
        else
            getApp().registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the single registration made in onCreate for this instance.
        getApp().unregisterReceiver(exitReceiver);
    }
}
