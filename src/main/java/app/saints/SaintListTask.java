/*
 * Fetches one page of saints over HTTP and parses the JSON reply into SaintItem objects.
 * doInBackground builds the URL from page, segment and keyword and reads the whole body. It adds
 * an item for each entry of the "SaintList" array. onPostExecute then passes the page number and
 * the list to the subclass's onSaintsLoaded. Network and parse failures are printed and give an
 * empty or shorter list, which the fragment treats as the end of the results.
 */
package app.saints;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.tasks.NetworkTask;

public abstract class SaintListTask extends NetworkTask<Void, Void, Void> {

    public static final String TAG = SaintListTask.class.getSimpleName();
    private final int page;
    private final int segment;
    private final String keyword;
    /**
     * Filled in doInBackground and read in onPostExecute; the fragment creates a new task for each
     * load, so each page starts empty.
     */
    private final ArrayList             saints    = new ArrayList<SaintItem>();

    protected SaintListTask(final int page, final int segment, final String keyword) {
        this.page = page;
        this.segment = segment;
        this.keyword = keyword;
    }

    /**
     * Returns null because the result is passed on through the saints field.
     */
    protected Void doInBackground(final Void... params) {
        try {
            BufferedReader reader     = null;
            // The keyword is URL-encoded as UTF-8, e.g. segment 1, page 2, keyword "" gives
            // "?app=missasaint&segment=1&page=2&keyword=".
            final String urlParams = "?app=missasaint&segment=" + segment + "&page=" + page+ "&keyword="+ URLEncoder.encode(keyword, "UTF-8");
            final String  urlString =
                    "https://api.example/app/saint/getSaintListAndroid.asp" + urlParams;

            // Open the connection
            final HttpURLConnection urlConnection = openConnection(urlString);
            Log.d("saint_connection", String.valueOf(urlConnection));
            urlConnection.connect();
            final int    statusCode         = urlConnection.getResponseCode();
            // Any status other than 200 skips reading, and the list stays empty.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer json      = null;
                // Joins the lines with no separators, which still parses as the same JSON.
                for (String line; (line = reader.readLine()) != null;) {
                    if (json == null) json = new StringBuffer();
                    json.append(line);
                }
                // json stays null for an empty body, so parsing is skipped.
                if (json != null) {
                    try {
                        // parsing
                        final JSONObject resObj = new JSONObject(json.toString());
                        // A missing or null SaintList gives no items rather than an error.
                        final JSONArray arr = resObj.isNull("SaintList") ? null : resObj.getJSONArray("SaintList"); // 성인 목록 받아옴

                        if (arr != null && arr.length() > 0) {
                            for (int i = 0, size = arr.length(); i < size; i++) {
                                // A bad entry is skipped by itself, so the rest of the page still
                                // loads.
                                try {
                                    saints.add(new SaintItem(arr.getJSONObject(i)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (reader != null) {
                reader.close();
            }
            urlConnection.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // Runs even when the fetch failed, with the page number that was requested, so the caller
        // can tell page 1 from later pages.
        onSaintsLoaded(page, saints);

    }
    /**
     * Receives the requested page number and the parsed items, which may be empty.
     */
    public abstract void onSaintsLoaded(int page, ArrayList saints);
}
