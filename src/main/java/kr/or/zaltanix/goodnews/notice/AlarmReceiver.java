/*
 * Handles an alarm broadcast for a prayer notice. It reads the int extra "seq" (10031 when absent)
 * and passes seq / 10 to the application's schedulePrayerAlarms, so 10031 gives 1003. It then
 * opens NoticeViewActivity in a new task, passing the same number.
 */
package kr.or.zaltanix.goodnews.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int seq=intent.getIntExtra("seq",10031);
        Log.i("AlarmReceiver","|============receive"+String.valueOf(seq));
        // The exact alarm fires once: set this notice's days again, which puts this day a week on.
        ((GoodnewsApplication) context.getApplicationContext()).schedulePrayerAlarms(seq / 10);
        try {
            Intent i= new Intent(context, NoticeViewActivity.class);
            // Sent as a string because NoticeViewActivity reads it with getStringExtra and keeps
            // only the first four characters, so "10031" becomes "1003", the same value as seq /
            // 10 above.
            i.putExtra("seq",String.valueOf(seq));
            Log.d("AlarmReceiver1","putvalue"+seq);
            // A receiver's context has no activity task of its own, so NEW_TASK is needed for
            // startActivity here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            Log.d("AlarmReceiver2","putvalue"+seq);
            context.startActivity(i);
            Log.d("AlarmReceiver3","putvalue"+seq);
        }catch (Exception e){
            Log.d("AlarmReceiver-Error",e.getMessage());
        }
    }
}
