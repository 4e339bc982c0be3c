/*
 * Loads intro data for a diocese. It sends the stored member and user ids with the diocese code,
 * then applies the response to the application and collects advertisements. From the response it
 * saves the Easter period flag, switches the current church when both codes are given, and parses
 * each AD entry into an Advertisement. onIntroLoaded later receives that list on the main thread.
 * Failures leave the list empty and skip the remaining steps.
 */
package app.net.tasks;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

import app.model.Advertisement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IntroTask extends NetworkTask<Void, Void, Void> {
    private final String diocese;
    private final ArrayList<Advertisement> intros = new ArrayList();
    /**
     * Held by this class, separately from NetworkTask's application. It is used to read the ids
     * and save results.
     */
    private GoodnewsApplication application;

    public IntroTask(String diocese, GoodnewsApplication application) {
        this.application = application;
        // A null or empty diocese becomes "".
        this.diocese = TextUtils.isEmpty(diocese) ? "" : diocese;
    }

    public abstract void onIntroLoaded(ArrayList arraylist);

    @Override
    protected Void doInBackground(Void... params) {
        return fetchIntro(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverIntro(result);
    }

    protected Void fetchIntro(Void... params) {
        HttpURLConnection connection;
        BufferedReader reader;
        StringBuffer buffer;
        int i;
        connection = null;
        reader = null;
        buffer = null;
        try {
            // Both ids are read from the application's preferences before the request and inserted
            // into the query as they are.
            String myMember = application.getPreference("MyMember");
            String myUid = application.getPreference("MyUID");

            connection = openConnection("https://data.service.example/app/rest/if_0005.asp?app_id=YOUR_APP_ID&DIO_ID="
                    + diocese + "&myMember=" + myMember + "&myUID=" + myUid);
            Log.d("connectionintro", String.valueOf(connection));
            connection.connect();

            if (connection.getResponseCode() == 200) {

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                // Lines are joined without breaks. The buffer exists only if the body had at least
                // one line, so an empty body skips all parsing.
                while ((line = reader.readLine()) != null) {
                    if (buffer == null) {
                        buffer = new StringBuffer();
                    }
                    buffer.append(line);
                }

                if (buffer != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(buffer.toString());
                        Log.d("jsonDebug", json.toString());

                        // getJSONObject throws if RESULT is present but not an object, and that
                        // skips every later step, saving the flag included.
                        JSONObject cfgObj = (json.isNull("RESULT")) ? null: json.getJSONObject("RESULT");
                        // Defaults to "N" when absent, RESULT included, and is saved before the
                        // church and ad steps run.
                        String easterPeriod = cfgObj == null ? "N" : cfgObj.optString("easterPeriod", "N");
                        Log.d("easterPeriod1", easterPeriod);
                        application.saveEasterPeriod(easterPeriod);
                        Log.d("easterPeriod2", application.getEasterPeriod());

                        // A null or missing field counts as "", and values are trimmed before the
                        // check below.
                        String orgnum = (json.isNull("orgnum")) ? "" : json.getString("orgnum").trim();
                        String gyoguCode = (json.isNull("gyoguCode")) ? "" : json.getString("gyoguCode").trim();
                        Log.d("introBanner", "" + orgnum + gyoguCode);
                        // The church changes only when orgnum is neither "" nor "0" and gyoguCode
                        // is not "". For example, orgnum "0" with any gyoguCode keeps the current
                        // church.
                        if (!orgnum.equals("") && !orgnum.equals("0") && !gyoguCode.equals(""))
                            application.changeChurch(orgnum, gyoguCode);

                        // A null or missing AD field gives no ads.
                        JSONArray adList = (json.isNull("AD")) ? null : json.getJSONArray("AD");
                        Log.d("easterPeriod3", String.valueOf(adList));
                        if (adList != null && adList.length() > 0) {
                            int length = adList.length();
                            // Each entry is parsed separately, and a bad one is skipped.
                            for (i = 0; i < length; i++) {
                                try {
                                    Advertisement adv = new Advertisement(adList.getJSONObject(i));
                                    intros.add(adv);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (reader != null)
                reader.close();
            connection.disconnect();
            // Always null; results go through intros and application.
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    protected void deliverIntro(Void result) {
        super.onPostExecute(result);
        // Passes the list even when it is empty, so the callback runs after failures too.
        onIntroLoaded(intros);
    }
}
