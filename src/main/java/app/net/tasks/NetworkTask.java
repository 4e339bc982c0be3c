/*
 * Shared base for the app's background HTTP tasks. It opens connections with a connect timeout and
 * builds addresses on one of two fixed hosts. It also reads and writes string values in the
 * preferences file "a" through the application set with setApplication.
 */
package app.net.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

/**
 * 비동기 네트워크 통신 설정
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final String prefsName = "a";
    private GoodnewsApplication application = null;

    public HttpURLConnection openConnection(String address) throws IOException {
        HttpURLConnection urlConnection;
        int TIME_OUT = 10000000;
        // The prefix test is case-sensitive, so only addresses starting with lowercase "https"
        // take the HttpsURLConnection branch. Both branches return an HttpURLConnection.
        if (address.startsWith("https")) {
            URL url = new URL(address);
            urlConnection = (HttpsURLConnection) url.openConnection();
        }else
        {
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        urlConnection.setConnectTimeout(TIME_OUT);
        return urlConnection;
    }
    public String getPref(String key) {
        // Returns null for an empty key or when no application is set. When the key is absent it
        // returns "{}", which callers parse as an empty JSON object.
        if (!TextUtils.isEmpty(key)){
            if (this.application == null)
                return null;
            else
                return this.application.getSharedPreferences(prefsName, 0).getString(key, "{}");
        } else
            return null;
    }

    public GoodnewsApplication getApplication() {
        return application;
    }

    public String buildUrl(boolean usePushHost, String path){
        // false selects the data host and true the messages host. The path is appended as given,
        // so (false, "x.asp") gives the data host followed directly by x.asp.
        String baseUrl = "";
        if (usePushHost)
            baseUrl = "https://messages.service.example/";
        else
            baseUrl = "https://data.service.example/";
        return baseUrl + path;
    }
    public void setApplication(GoodnewsApplication application){
        Log.d("context=", String.valueOf(application));
        this.application = application;
    }

    public void putPref(String key, String value) {
        if (!TextUtils.isEmpty(key)){
            if (this.application == null)
                return;
            // apply writes in the background. A missing application or an empty key drops the
            // value silently.
            this.application.getSharedPreferences(prefsName, 0).edit().putString(key, value).apply();
        }
    }

    public NetworkTask(){
        super();
    }
}
