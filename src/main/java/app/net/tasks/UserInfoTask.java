/*
 * Sends the device's udid, app version, diocese id and gnuid to the server and reports the reply
 * fields to a subclass callback. The constructor stores the request values, turning null into
 * empty strings. loadUserInfo builds the query from them on a background thread and reads the body
 * on HTTP 200. It copies eleven named JSON fields into instance fields. finishLoad then passes
 * those fields to onUserInfoLoaded on the UI thread.
 */
package app.net.tasks;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserInfoTask extends NetworkTask<Void, Void, Void> {
    /**
     * Reply fields start as empty strings, so a failed request or a missing key reaches the
     * callback as "" rather than null.
     */
    private  String  retCode ="";
    private  String retMsg = "";
    private  String userSeq  = "";
    private  String didId = "";
    /**
     * Sent in the request but never overwritten from the reply and not passed to the callback.
     */
    private  String gnuid = "";
    private  String eventId = "";
    private  String dday = "";
    private  String remainDay = "";
    private  String goTitle = "";
    private  String goDay = "";
    private  String writeTitle = "";
    private  String writePeriod = "";
    private String udid;
    private String appVersion;
    private String dioId;


    /**
     * Null arguments become empty strings, since String.format would otherwise put the text null
     * into the query.
     */
    public UserInfoTask( String udid, String appVersion, String dioId,  String gnuid) {
        super();

        Log.d("gcmKey1 = ", "UserInfoUpdateTask");
        this.udid = udid == null ? "" : udid;
        this.appVersion = appVersion == null ? "" : appVersion;
        this.dioId = dioId == null ? "" : dioId;
        this.gnuid = gnuid == null ? "" : gnuid;
        Log.d("gcmKey = ", this.udid);
        // didId is still empty at this point; it is only filled from the reply.
        Log.d("dioid = ", didId);

    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadUserInfo( voids );
    }

    protected Void loadUserInfo( Void... voids ) {
        StringBuffer result = null;

        try {
            // The values are formatted into the query as-is, without URL encoding.
            HttpURLConnection urlConn = openConnection( "https://api.parish-app.example/app/rest/gn_0001_2020.asp" + String.format(Locale.getDefault(),"?app_id=%s&UDID=%s&APP_VERSION=%s&DIO_ID=%s&GNUID=%s","YOUR_APP_ID",udid,appVersion,dioId,gnuid));
            Log.d("UserInfoUpdateTask", String.valueOf ( urlConn ));
            urlConn.connect ( );

            if (urlConn.getResponseCode ( ) == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader ( new InputStreamReader ( urlConn.getInputStream ( ) ) );

                for (String line = null; (line = in.readLine ( )) != null; ) {
                    if (result == null) {
                        result = new StringBuffer ( );
                    }
                    result.append ( line );
                }

                // A body that is not a JSON object throws in the constructor, and every reply
                // field stays empty.
                if ( result != null ) {
                    try {
                        JSONObject jsonData = new JSONObject ( result.toString ( ) );

                        // isNull is true for a missing key or JSON null, giving ""; getString
                        // returns non-string values such as numbers as their text form.
                        retCode = jsonData.isNull ( "RET_CODE" ) ? "" : jsonData.getString("RET_CODE");
                        retMsg = jsonData.isNull ( "RET_MSG" ) ? "" : jsonData.getString("RET_MSG");
                        userSeq = jsonData.isNull ( "USER_SEQ" ) ? "" : jsonData.getString("USER_SEQ");
                        didId = jsonData.isNull ( "DID_ID" ) ? "" : jsonData.getString("DID_ID");
                        eventId = jsonData.isNull ( "EVENTID" ) ? "" : jsonData.getString("EVENTID");
                        dday = jsonData.isNull ( "DDAY" ) ? "" : jsonData.getString("DDAY");
                        remainDay = jsonData.isNull ( "REMAINDAY" ) ? "" : jsonData.getString( "REMAINDAY" );
                        goTitle = jsonData.isNull ( "goTitle" ) ? "" : jsonData.getString( "goTitle" );
                        goDay = jsonData.isNull ( "goDay" ) ? "" : jsonData.getString( "goDay" );
                        writeTitle = jsonData.isNull ( "writeTitle" ) ? "" : jsonData.getString( "writeTitle" );
                        writePeriod = jsonData.isNull ( "writePeriod" ) ? "" : jsonData.getString( "writePeriod" );

                        Log.d("gn_0001", retCode + retMsg + userSeq + didId + eventId +  dday +  remainDay + writeTitle + writePeriod );


                    }



                    catch ( JSONException e ) {
                        e.printStackTrace ( );
                    }
                }

                if (in != null) {
                    in.close ( );
                }
            }

            if (urlConn != null) {
                urlConn.disconnect ( );
            }

        }
        catch ( Exception e ) {
            e.printStackTrace ( );
        }


            return null;
        }

    /**
     * Runs on the UI thread after loadUserInfo; didId is passed in the did position of the
     * callback.
     */
    protected void finishLoad( Void unused ) {
        super.onPostExecute ( unused );
        onUserInfoLoaded(retCode, retMsg, userSeq,didId, eventId,dday,remainDay, goTitle,goDay, writeTitle,writePeriod );

    }

    @Override
    protected void onPostExecute( Void unused ) {
        finishLoad( unused );
    }

    /**
     * Receives empty strings for any field the server did not send, and for all fields when the
     * request failed.
     */
    public abstract void onUserInfoLoaded(String retCode, String retMsg, String userSeq, String did, String eventId,String ddays,String remainDay,  String goTitle, String goDay, String writeTitle,  String writePeriod);
}
