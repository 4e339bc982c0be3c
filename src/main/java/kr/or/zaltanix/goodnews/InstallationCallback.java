package kr.or.zaltanix.goodnews;

import android.util.Log;

import com.google.firebase.iid.p_2;

import o5.OnCompleteListener;
import o5.Task;

/**
 * Carries the values read in registerInstallation to the point where the Firebase result arrives.
 * It then starts EventInfoTask with them and the id taken from the result.
 */
class InstallationCallback implements OnCompleteListener<p_2> {

    final GoodnewsApplication application;

    final String versionCode;

    final String dioceseId;

    final String myUid;

    @Override
    public void onComplete(Task<p_2> task) {
        if (task.n()) {
            String str = task.getResult().u();
            Log.d("Installations", "Installation ID: " + str);

            (new EventInfoTask(this, str, versionCode, dioceseId, myUid)).execute(new Void[0]);
            return;
        }
        Log.e("Installations", "Unable to get Installation ID");
    }

    InstallationCallback(GoodnewsApplication applicationIn, String versionCodeIn, String dioceseIdIn, String myUidIn) {
        application = applicationIn;
        versionCode = versionCodeIn;
        dioceseId = dioceseIdIn;
        myUid = myUidIn;
    }
}
