/*
 * Gives the app's fragments a set of shared helpers. These cast the hosting activity and its
 * application to the app's own types, hold a handler bound to the main thread, test for Wi-Fi,
 * show an OK-only alert and start outside intents. Every subclass asks for an options menu in
 * onCreate. getApp, getHostActivity and showAlert cope with a detached fragment by returning null
 * or doing nothing. startExternalIntent reaches the application through getApp, so it needs the
 * fragment attached.
 */
package app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;

/**
 * Base of the app's fragments: the application, the hosting activity, a main-thread handler, the
 * Wi-Fi check, a title and message dialog and a start for outside intents.
 */
public class BaseFragment extends Fragment {
    /**
     * Runnables posted here run on the main thread whichever thread posts them, which is where
     * views may be touched.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null while the fragment is not attached.
     */
    public GoodnewsApplication getApp() {
        Activity activity = getActivity();
        return activity == null ? null : (GoodnewsApplication) activity.getApplication();
    }

    public BaseActionBarActivity getHostActivity() {
        // The cast requires the host to extend BaseActionBarActivity; a detached fragment gives
        // null, since casting null does not throw.
        return (BaseActionBarActivity) getActivity();
    }

    /**
     * A null context or no active network gives false. Otherwise the result is true only when the
     * active network is both connected and of Wi-Fi type.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once here so every subclass can add its own items to the options menu without
        // repeating the call.
        setHasOptionsMenu(true);
    }

    /**
     * Does nothing while the fragment is not attached.
     */
    public void showAlert(String title, String message) {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Starts an intent for another app (browser, dialer) from the application context.
     */
    public void startExternalIntent(Intent intent) {
        // NEW_TASK is needed because the start goes through the application context, which has no
        // task of its own to launch into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApp().startActivity(intent);
    }
}
