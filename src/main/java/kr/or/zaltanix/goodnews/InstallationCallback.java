/*
 * Receives the Firebase instance id requested by GoodnewsApplication.registerInstallation. On
 * success it starts an EventInfoTask with that token as the installation id, plus the version,
 * diocese and user id captured when registration began.
 */
package kr.or.zaltanix.goodnews;

import android.util.Log;

import com.google.firebase.iid.InstanceIdResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class InstallationCallback implements OnCompleteListener<InstanceIdResult> {

    final GoodnewsApplication application;

    final String versionCode;

    final String dioceseId;

    final String myUid;

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (task.isSuccessful()) {
            String token = task.getResult().getToken();
            Log.d("Installations", "Installation ID: " + token);

            (new EventInfoTask(this, token, versionCode, dioceseId, myUid)).execute(new Void[0]);
            return;
        }
        // A failed lookup is only logged, so no event preferences change on this attempt.
        Log.e("Installations", "Unable to get Installation ID");
    }

    InstallationCallback(GoodnewsApplication applicationIn, String versionCodeIn, String dioceseIdIn, String myUidIn) {
        application = applicationIn;
        versionCode = versionCodeIn;
        dioceseId = dioceseIdIn;
        myUid = myUidIn;
    }
}
