/*
 * Builds a list of mass Section objects for one diocese id on a background thread and hands it to
 * a subclass callback on the UI thread. The JSON cached in a preference is the starting point.
 * When the application reports that an update is due, a successful server response replaces it and
 * is written back to the same preference. The parsed sections are grouped by the first six
 * characters of their month-day, and header Sections are inserted. The result then goes to
 * onMissaLoaded, and the progress dialog created in onPreExecute is dismissed.
 */
package app.net.tasks;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.model.Section;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the mass list, starting from the JSON cached under the preference key prefName and replacing it
 * with the server response when the application says an update is due.
 */
public abstract class MissaListTask extends NetworkTask<Void, Void, Void> {
    /**
     * Preference key for the raw mass-list JSON; loadMissa reads it first and rewrites it after a
     * successful download.
     */
    public static final String  prefName = "e";
    /**
     * Filled on the worker thread by loadMissa and read on the UI thread in finishLoad; this same
     * instance is handed to the callback.
     */
    private final ArrayList<Section> missaItems = new ArrayList<>();
    private final ArrayList<String> missaDays = new ArrayList<>();
    /**
     * Created in onPreExecute and dismissed in finishLoad, so finishLoad relies on onPreExecute
     * having run first.
     */
    private ProgressDialog progressDialog;
    private  String dioId;

    public MissaListTask(GoodnewsApplication application,String dioId) {
        setApplication(application);
        this.dioId = dioId;

    }

    @Override
    protected Void doInBackground(Void... voids) { return loadMissa ( voids ); }

    protected Void loadMissa( Void... voids ) {
        // 저장된 미사 데이터로 시작하고, 갱신이 필요하면 서버 응답으로 교체
        StringBuffer result = new StringBuffer ( );
        result.append ( getPref( prefName ) );
        Log.d("NAMENAME=", String.valueOf( prefName ));
        Log.d("missaday", String.valueOf( getApplication( ).isMissaUpdateNeeded( ) ));

        // The cached text is still parsed when no update is due, and also when the response is not
        // HTTP 200 or the request throws.
        if( getApplication( ).isMissaUpdateNeeded( ) ) {

            try {
                HttpURLConnection urlConn = openConnection ( "https://api.parish-app.example/app/missa/getMissaJsonBanner.asp?app=android&DIO_ID=" + dioId);
                Log.d("missadayupdatecount커넥션", String.valueOf ( urlConn ));

                urlConn.setRequestProperty ( "isApp", "1" );

                urlConn.connect ( );

                if ( urlConn.getResponseCode ( ) == HttpURLConnection.HTTP_OK ) {
                    BufferedReader in = new BufferedReader ( new InputStreamReader ( urlConn.getInputStream ( ) ) );
                    // Discards the cached text so that only the server body is parsed and stored
                    // from here on.
                    result = null;
                    for ( String line=null; ( line = in.readLine ( ) ) != null; ) {
                        if ( result == null ) {
                            result = new StringBuffer ( );
                        }
                        result.append ( line );
                    }
                    putPref(prefName, result.toString());
                    if (in != null) in.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }

            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }

        try {

            if( result != null ) {
                try {
                    JSONObject jsonData = new JSONObject ( result.toString ( ) );

                    // A missing or JSON-null MissaList, or an empty array, leaves missaItems
                    // empty; an element that fails to build a Section is skipped and the loop
                    // continues.
                    JSONArray jsonArray = jsonData.isNull ( "MissaList" ) ? null : jsonData.getJSONArray ( "MissaList" );

                    if( jsonArray == null || jsonArray.length ( ) <= 0 ) {
                        // 미사 데이터 없음
                    }
                    else {

                        for( int index = 0, count = jsonArray.length ( );index < count;++index ) {
                            try {
                                Section se = new Section ( jsonArray.getJSONObject ( index ) );
                                // The first-day preference is written only when element 0 itself
                                // builds successfully.
                                if( index == 0 ) {
                                    getApplication( ).putPreference( "MissaFirstDay0601", se.getMonthDay() );
                                }
                                missaItems.add ( se );

                            } catch ( Exception e ) {
                                e.printStackTrace ( );
                            }
                        }
                    }
                }
                catch ( JSONException e ) {
                    e.printStackTrace ( );
                }
            }
            // Keeps the first Section seen for each six-character month-day prefix, in first-seen
            // order; a month-day shorter than six characters makes substring throw, and the outer
            // catch then skips every later step.
            LinkedHashMap<String,Section> mapmiss = new LinkedHashMap<String,Section>();
            for( Section ss : missaItems ) {
                String daykey = ss.getMonthDay().substring(0,6);
                if(mapmiss.get(daykey) == null) {
                    mapmiss.put(daykey,ss);

                }
            }

            for(Map.Entry <String,Section> entrysec : mapmiss.entrySet()) {
                String key = entrysec.getKey();
                Log.d("missadayupdate-key",key);
                // Each header goes in at index 0, so headers end up in reverse key order: prefixes
                // P1, P1, P2 give [header P2, header P1, s1, s2, s3].
                missaItems.add(0,new Section(key));

            }
            // 첫 달의 0, 3번 타입 항목 앞에 날짜 항목 추가
            String mdays = missaItems.get(0).getMonthDay();
            Log.d("missadayupdate-mday",mdays);
            // Inserts one more header, built from item 0's month-day, before the first type 0 or 3
            // item whose prefix matches it, then stops; on an empty list get(0) above throws into
            // the outer catch and the list stays empty.
            for(int w=0;w<missaItems.size();w++) {
                Section ss = missaItems.get(w);
                Log.d("missadayupdate-getType", String.valueOf ( ss.getTypeCode() ));
                if( (ss.getTypeCode()==0 || ss.getTypeCode()==3) && mdays.equals(ss.getMonthDay().substring(0,6)) ) {
                    missaItems.add(w,new Section(mdays));
                    break;
                }

            }
            // Removes the current first element; when the match above was at index 0, this cancels
            // that insertion.
            missaItems.remove(0); //0번째 인덱스 삭제

        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }

        return null;
    }

    /**
     * Runs on the UI thread; the callback receives the list before the dialog is dismissed.
     */
    protected void finishLoad( Void unused ) {
        super.onPostExecute(unused);
        onMissaLoaded(missaItems);
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute( Void unused ) {
        finishLoad( unused );
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog( getApplication( ) );
        progressDialog.setMessage( "Downloading..." );
        progressDialog.setIndeterminate( false );
        progressDialog.setCancelable( false );
    }

    /**
     * Called on the UI thread with the assembled list, which is empty when nothing could be
     * loaded.
     */
    public abstract void onMissaLoaded( ArrayList<Section> missaItems );
}
