/*
 * Receives the user and event details loaded for an installation id and writes them into
 * GoodnewsApplication's preferences. It reaches the application through the InstallationCallback
 * that created the task.
 */
package kr.or.zaltanix.goodnews;

import android.text.TextUtils;
import android.util.Log;

import app.net.tasks.UserInfoTask;

class EventInfoTask extends UserInfoTask {

    /**
     * Kept only for its application field, which is the target of every preference write below.
     */
    final InstallationCallback installationCallback;

    @Override
    public void onUserInfoLoaded(String retCode, String retMsg, String userSeq, String dioId, String eventId,
                                    String dday, String remainDay, String goTitle, String goDay,
                                    String writeTitle, String writePeriod) {

        // The loaded dioId replaces the stored diocese id only when the reply carried one.
        if (!TextUtils.isEmpty(dioId)) {
            installationCallback.application.saveDioceseId(dioId);
        }

        // Event values are stored only when the reply names an event, so an empty eventId keeps
        // the EVENTID, DDAY and title entries saved by an earlier reply.
        if (!eventId.equals("")) {
            installationCallback.application.putPreference("EVENTID",eventId);

            installationCallback.application.putPreference("DDAY",dday);
            installationCallback.application.putPreference("REMAINDAY",remainDay);
            installationCallback.application.putPreference("goTitle",goTitle);
            installationCallback.application.putPreference("goDay",goDay);
            installationCallback.application.putPreference("writeTitle",writeTitle);
            installationCallback.application.putPreference("writePeriod",writePeriod);
        }

        // Logs the stored values, which are the earlier ones when this reply carried no event.
        Log.d("eventid = ",installationCallback.application.getPreference("EVENTID"));
        Log.d("DDAY = ",installationCallback.application.getPreference("DDAY"));
    }

    EventInfoTask(InstallationCallback installationCallback, String installationId, String versionCode, String dioceseId, String myUid) {
        super(installationId, versionCode, dioceseId, myUid);
        this.installationCallback = installationCallback;
    }
}
