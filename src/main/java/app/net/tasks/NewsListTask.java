/*
 * Fetches one page of news items for a given section on a background thread and passes them to a
 * subclass callback on the UI thread. loadNews sends the page and section as query parameters and
 * reads the body only on HTTP 200. It turns each element of the NewsList array into a NewsItem.
 * finishLoad then hands the page number and the collected items to onNewsLoaded. A failure leaves
 * the list empty or partial and is not reported as an error.
 */
package app.net.tasks;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import app.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsListTask extends NetworkTask<Void, Void, Void> {
    /**
     * Written only by loadNews on the worker thread and read in finishLoad after it completes.
     */
    private final ArrayList<NewsItem> newsItems = new ArrayList<>();

    private final int newsSection;
    private final int page;

    /**
     * Both values go into the query string; page is also passed back to onNewsLoaded so the caller
     * can tell which page arrived.
     */
    protected NewsListTask(int page, int newsSection) {
        super();

        this.page = page;
        this.newsSection = newsSection;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadNews( voids );
    }

    protected Void loadNews( Void... voids ) {

        try {
            // %s renders the two ints as decimal text, e.g. page 2 and section 5 give
            // &page=2&NewsSec=5.
            HttpURLConnection urlConn = openConnection( "https://api.parish-app.example/app/news/getNewsList.asp?app=missanews" + String.format(Locale.getDefault(), "&os=android&page=%s&NewsSec=%s",page,newsSection) );	// url설정
            Log.d("news_connection", String.valueOf ( urlConn ));
            urlConn.connect();

            // Stays null when the body has no lines, which skips parsing entirely.
            StringBuffer result = null;

            if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader ( new InputStreamReader ( urlConn.getInputStream ( ) ) );

                for ( String line = null; ( line = in.readLine ( ) ) != null; ) {
                    if ( result == null ) {
                        result = new StringBuffer ( );
                    }
                    result.append ( line );
                }

                if ( result != null ) {
                    try {
                        JSONObject jsonData = new JSONObject ( result.toString () );
                        // A missing or JSON-null NewsList, or an empty array, leaves newsItems
                        // empty; an element that NewsItem rejects is skipped and the rest are
                        // still added.
                        JSONArray jsonArray = jsonData.isNull ( "NewsList" ) ? null : jsonData.getJSONArray ( "NewsList" );

                        if( jsonArray == null || jsonArray.length () <= 0 ) {
                            // 뉴스 데이터 없음
                        }
                        else {
                            for( int index = 0, count = jsonArray.length (); index < count; ++index ) {
                                try {
                                    NewsItem item = new NewsItem ( jsonArray.getJSONObject ( index ) );

                                    newsItems.add ( item );
                                }
                                catch ( Exception e ) {
                                    e.printStackTrace ( );
                                }
                            }
                        }
                    }
                    catch ( JSONException e ) {
                        e.printStackTrace ( );
                    }
                }

                if( in != null ) {
                    in.close ( );
                }
            }

            if ( urlConn != null ) {
                urlConn.disconnect ( );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }

        return null;
    }

    /**
     * Reports the page even when loading failed, with an empty list in that case.
     */
    protected void finishLoad( Void unused ) {
        super.onPostExecute ( unused );
        onNewsLoaded (page, newsItems );
    }

    @Override
    protected void onPostExecute( Void unused ) {
        finishLoad( unused );
    }

    /**
     * Called on the UI thread once per task run.
     */
    public abstract void onNewsLoaded( int page, ArrayList<NewsItem> newsItems );
}
