/*
 * Loads the diocese list from the data host and keeps the last response in preferences under key
 * "c" as a fallback. The background step seeds its buffer from that stored copy. On a 200 response
 * it replaces the buffer with the fresh body and saves it. It then parses DIOCESES from whichever
 * buffer it holds into Diocese objects, and the post-execute step hands the list to
 * onDiocesesLoaded.
 */
package app.net.tasks;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

import app.model.Diocese;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 가톨릭 교구 리스트 로드
 */
public abstract class DioceseListTask extends NetworkTask<Void, Void, Void> {
    public static final String prefName = "c";
    public final ArrayList dioceses = new ArrayList();

    public DioceseListTask(GoodnewsApplication anApplication)
    {
        super();
        // The application must be set here, since getPref and putPref do nothing without it.
        setApplication(anApplication);
    }
    public abstract void onDiocesesLoaded(ArrayList arraylist);

    @Override
    protected Void doInBackground(Void... params)
    {
        return fetchDioceses(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverDioceses(result);
    }

    protected Void fetchDioceses(Void... params) {
        HttpURLConnection connection;
        BufferedReader reader;
        StringBuffer buffer;
        connection = null;
        reader = null;
        buffer = new StringBuffer();
        // getPref returns "{}" when nothing is stored, so a first run without a response parses to
        // an empty list instead of failing.
        buffer.append(this.getPref(DioceseListTask.prefName));
        try {
            connection = openConnection("https://data.service.example/app/parish/gyogulistjson.asp"
                    + String.format(Locale.getDefault(), "?app=goodnews"));
            Log.d("connection url =", String.valueOf(connection));
            connection.connect();
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // A fresh buffer is started so the cached copy is not prepended to the new body.
                buffer = new StringBuffer();
                while (true){
                    String line = reader.readLine();
                    if (line != null) {
                        buffer.append(line);
                    } else {
                        // The body is stored only once the stream ends, before parsing, so a body
                        // that later fails to parse is still saved.
                        this.putPref(DioceseListTask.prefName, buffer.toString());
                        break;
                    }
                }
            }

            if (reader != null)
                reader.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after a failed request too, parsing whatever the buffer holds, which then is the
        // stored copy.
        try {
            JSONObject json = new JSONObject(buffer.toString());
            Log.d("json=", String.valueOf(json));
            JSONArray dioceseList = (!json.isNull("DIOCESES")) ? json.getJSONArray("DIOCESES") : null;
            if (dioceseList != null && dioceseList.length() > 0) {
                int length = dioceseList.length();
                // Entries are parsed one by one, so a bad entry is skipped and the rest are still
                // added.
                for (int i = 0; i < length; i++) {
                    try {
                        Diocese diocese = new Diocese(dioceseList.getJSONObject(i));
                        dioceses.add(diocese);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    protected void deliverDioceses(Void result)
    {
        super.onPostExecute(result);
        onDiocesesLoaded(dioceses);
    }
}
