/*
 * Fetches the daily Divine Office prayers for a window of dates from a remote JSON endpoint and
 * stores them in the local SQLite tables. The work runs only when the start intent carries
 * "myRequest" equal to "divine". For each date from two days before today through seventeen days
 * after, the code first checks whether a morning-prayer row already exists. If not, it downloads
 * that date's JSON and inserts every object of the Cal, Invitatory, Reading, Morning, Midday,
 * Evening and Night arrays into their tables. After the loop it deletes rows older than two days
 * ago from every table, then closes the shared database.
 */
package kr.or.zaltanix.goodnews.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import app.database.GospelDatabaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intents reach onHandleIntent one at a time on IntentService's single worker thread, so the
 * network and database work below runs off the main thread.
 */
public class GoodnewsIntentService extends IntentService {
	/**
	 * Passed to the superclass constructor, which uses it to name the worker thread.
	 */
	public static final String SERVICE_NAME = "GoodnewsIntentService";

	/**
	 * The system creates the service through this no-argument constructor.
	 */
	public GoodnewsIntentService( ){
		super(SERVICE_NAME);
	}

    /**
     * Only logs, then returns whatever the superclass gives, so binding adds no behaviour of its
     * own.
     */
    @Override
	public IBinder onBind(Intent intent) {
        Log.d("ISLOG","onBind()");
        return super.onBind(intent);
    }

    /**
     * Only logs; super.onCreate() sets up the worker thread that later runs onHandleIntent.
     */
    @Override
    public void onCreate() {
        Log.d("ISLOG","onCreate()");
        super.onCreate();

    }

    /**
     * Only logs; super.onDestroy() stops the worker thread.
     */
    @Override
    public void onDestroy() {
        Log.d("ISLOG","onDestroy()");
        super.onDestroy();
    }


	
    /**
     * 실제 서비스에서 처리해야 하는 일을 정의한다.
     * "myRequest" 값이 "divine"이면 성무일도 데이터를 업데이트한다.
     */
	@Override
	protected void onHandleIntent(Intent intent) {

		String myrequest = intent.getStringExtra("myRequest");

		// The match ignores case, so "DIVINE" also triggers the update; any other value skips
		// straight to stopSelf.
		if ( myrequest.equalsIgnoreCase("divine")) {


			Log.d("ISLOG-Handle", "성무일도 데이터 업데이트");

			updateDivineOfficeData();

		}
		this.stopSelf();
	}

	/**
	 * Only logs; the superclass queues the intent for onHandleIntent, so the override must keep
	 * delegating.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ISLOG","onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * Runs in two phases on one writable database: a per-date download-and-insert loop, then a
	 * purge of rows older than two days ago. A failure for one date is caught inside the loop and
	 * does not stop later dates or the purge.
	 */
	private void updateDivineOfficeData(){
		Log.d("ISLOG-StartDate", String.valueOf(getToday()));

		// Every query, insert and delete in this method goes through this one connection, which is
		// closed only after the purge at the end.
		GospelDatabaseHelper databaseHelper = new GospelDatabaseHelper(this, "goodnews.db");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

 		// These are reused on every pass of the loop; strSQL is overwritten before each statement,
 		// so no earlier value carries over.
 		String strSQL="" ;
		String prayerCode = "";
		String strWhere = "";
		String strURL = "";

		// 그저께부터 17일 뒤까지 날짜별로 받아서 저장
 		for(int i=(-2);i<18;i++) {
			// The date parameter is getFormatDate(i) in yyyy-MM-dd form, while the stored codes
			// use the compact yyyyMMdd form from getPrayerCode.
			strURL = "https://api.liturgy.example/app/divine_office/prayer.asp?mdate=" +getFormatDate(i);
			Log.d("ISLOG-url", String.valueOf(strURL));

			try {
				// The existence check uses the morning code for this date, which ends in "MO", for
				// example eight date digits then "01MO". Stored rows must follow the same layout
				// for the count to find them.
				prayerCode = getPrayerCode(i, "MO");
				strWhere = " where code = '" + prayerCode  + "'" ;
				strSQL = "select count(code) from TBL_DIVINE_MORNING" + strWhere ;
				Cursor cursor   = db.rawQuery(strSQL, null);
				Log.d("ISLOG-strSQL111=", String.valueOf(strSQL));

				int count = 0;
				// A count query yields one row, so the loop runs once and count ends as that row's
				// value.
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
					Log.d("ISLOG-count1=", String.valueOf(count));

				}


				// The cursor is closed before any network work, so it is not held open during a
				// download that may be slow.
				cursor.close();
				// 아침기도 데이터가 이미 있는 날짜는 건너뜀
				if (count==0) {

					// Lines are appended without their line breaks. This is harmless for JSON,
					// because breaks between tokens are only whitespace.
					StringBuffer buffer = new StringBuffer();
					HttpURLConnection conn = null;
					BufferedReader bufferedReader = null;
					JSONArray array = null;
					String line=null;
					int responseCode=0;

					try {
						conn = openConnection(strURL);
						conn.connect();

						responseCode = conn.getResponseCode();
						// On any status other than 200 the buffer stays empty. new JSONObject("")
						// then throws a JSONException, caught below, and this date gets no rows at
						// all.
						if (responseCode == HttpURLConnection.HTTP_OK) {
							bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));


							while ((line = bufferedReader.readLine()) != null) {
								buffer.append(line);
							}
							Log.d("ISLOG-buffer", String.valueOf(buffer));

						}

						// The reader is null when the status was not 200, hence the check. The
						// whole body is already in memory, so the connection can be released
						// before parsing.
						if (bufferedReader != null) {
							bufferedReader.close();
						}
						conn.disconnect();

						JSONObject jsonData = new JSONObject(buffer.toString());
						// isNull is true both for a missing key and for a JSON null, so either
						// case leaves array null and the block inserts nothing.
						if(!(jsonData.isNull("Cal"))){
							// If "Cal" holds something other than an array, getJSONArray throws.
							// The outer catch then skips every remaining section for this date,
							// not only this one.
							array = jsonData.getJSONArray("Cal");
						}


						Log.d("ISLOG-array=", String.valueOf(array));

						if(array != null){
							if(array.length() > 0){
								int arrLnegth = array.length();
								JSONObject obj;



								// Each object gets its own try, so a bad object or a failed insert
								// is logged and the remaining objects are still inserted.
								for(int k = 0; k < arrLnegth; k ++){
									try {
										obj = array.getJSONObject(k);
										// optInt gives 0 when "seq" is absent or not a number. The
										// value is bound below as a string.
										int seq = obj.optInt("seq");
										String code = nullToEmpty(obj.optString("code"));
										String title = nullToEmpty(obj.optString("title"));
										String cdate = nullToEmpty(obj.optString("cdate"));
										String grade = nullToEmpty(obj.optString("grade"));
										String feast = nullToEmpty(obj.optString("feast"));
										String priority = nullToEmpty(obj.optString("priority"));
										String useyn = nullToEmpty(obj.optString("useyn"));
										String ev1 = nullToEmpty(obj.optString("ev1"));
										String ni1 = nullToEmpty(obj.optString("ni1"));
										String inv = nullToEmpty(obj.optString("inv"));
										String re = nullToEmpty(obj.optString("re"));
										String mo = nullToEmpty(obj.optString("mo"));
										String mi = nullToEmpty(obj.optString("mi"));
										String ev = nullToEmpty(obj.optString("ev"));
										String ni = nullToEmpty(obj.optString("ni"));

										// The 16 columns and 16 placeholders must stay in the same
										// order as the bind array below. Adding a field means
										// changing all three together.
										strSQL = "INSERT INTO TBL_DIVINE_ROMAN_CAL (seq,code,title,cdate,grade,feast,priority,useyn,ev1,ni1,inv,re,mo,mi,ev,ni)" +
										" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

										Log.d("ISLOG-strSQL=", String.valueOf(strSQL));

										// Values are passed as bind arguments, so text containing
										// quotes is stored as it is.
										db.execSQL(strSQL, new Object[] {String.valueOf(seq), code, title, cdate, grade, feast, priority, useyn, ev1, ni1, inv, re,
												mo, mi, ev, ni});

									}catch(Exception e){
										Log.d("ISLOG-Exception", String.valueOf(e));
										e.printStackTrace();
									}
								}


							}
						}


						// Every section from here on repeats the same pattern: read the array if
						// present, then insert one row per object. A missing section affects only
						// its own table.
						JSONArray array1 = null;

						/*초대송*/
						if(!(jsonData.isNull("Invitatory"))){
							array1 = jsonData.getJSONArray("Invitatory");
						}
						Log.d("ISLOG-array=",String.valueOf(array1));



						if(array1 != null && array1.length() > 0){
							int arrLnegth = array1.length();
							JSONObject obj1;


							for(int k = 0; k < arrLnegth; k ++){
								try {
									obj1 = array1.getJSONObject(k);
									String code = nullToEmpty(obj1.optString("code"));
									String intro = nullToEmpty(obj1.optString("intro"));
									String ant1 = nullToEmpty(obj1.optString("ant1"));
									String title1 = nullToEmpty(obj1.optString("title1"));
									String psalm1 = nullToEmpty(obj1.optString("psalm1"));

									// Five columns, matched one-to-one and in order by the bind
									// array.
									strSQL = "INSERT INTO TBL_DIVINE_INVITATORY (code,intro,ant1,title1,psalm1)" +
											" VALUES (?,?,?,?,?)";

									Log.d("ISLOG-초대송=",String.valueOf(strSQL));

									db.execSQL(strSQL, new Object[] {code, intro, ant1, title1, psalm1});
								}catch(Exception e){
									Log.d("ISLOG-Exception",String.valueOf(e));
									e.printStackTrace();
								}
							}
						}

						JSONArray array2 = null;
						/*독서기도*/

						if(!(jsonData.isNull("Reading"))){
							// Reading rows carry 23 columns. Column names such as title_reaing1
							// must match the table schema exactly as spelled.
							array2 = jsonData.getJSONArray("Reading");
						}
						Log.d("ISLOG-array=", String.valueOf(array2));


						if(array2 != null){
							if(array2.length() > 0){
								int arrLnegth = array2.length();
								JSONObject obj2;


								for(int k = 0; k < arrLnegth; k ++){
									try {
										obj2 = array2.getJSONObject(k);
										String code = nullToEmpty(obj2.optString("code"));
										String intro = nullToEmpty(obj2.optString("intro"));
										String hymn = nullToEmpty(obj2.optString("hymn"));
										String ant1 = nullToEmpty(obj2.optString("ant1"));
										String title1 = nullToEmpty(obj2.optString("title1"));
										String psalm1 = nullToEmpty(obj2.optString("psalm1"));
										String ant2 = nullToEmpty(obj2.optString("ant2"));
										String title2 = nullToEmpty(obj2.optString("title2"));
										String psalm2 = nullToEmpty(obj2.optString("psalm2"));
										String ant3 = nullToEmpty(obj2.optString("ant3"));
										String title3 = nullToEmpty(obj2.optString("title3"));
										String psalm3 = nullToEmpty(obj2.optString("psalm3"));

										String psalmprayer = nullToEmpty(obj2.optString("psalmprayer"));

										String title_reaing1 = nullToEmpty(obj2.optString("title_reaing1"));
										String reading1 = nullToEmpty(obj2.optString("reading1"));
										String responsory1 = nullToEmpty(obj2.optString("responsory1"));

										String title_reaing2 = nullToEmpty(obj2.optString("title_reaing2"));
										String reading2 = nullToEmpty(obj2.optString("reading2"));
										String responsory2 = nullToEmpty(obj2.optString("responsory2"));

										String tedeumyn = nullToEmpty(obj2.optString("tedeumyn"));
										String tedeum = nullToEmpty(obj2.optString("tedeum"));
										String concluding = nullToEmpty(obj2.optString("concluding"));
										String dismissal = nullToEmpty(obj2.optString("dismissal"));


										strSQL = "INSERT INTO TBL_DIVINE_READING (code,intro,hymn,ant1,title1,psalm1,ant2,title2,psalm2,ant3,title3,psalm3,psalmprayer," +
												"title_reaing1,reading1,responsory1" +
												",title_reaing2,reading2,responsory2,tedeumyn,tedeum,concluding,dismissal) VALUES ";


										// 23 placeholders, one for each column listed above, in
										// the same order as the bind array.
										strSQL = strSQL + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

									 		Log.d("ISLOG-독서기도=", String.valueOf(strSQL));

											db.execSQL(strSQL, new Object[] {code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3,
													psalmprayer, title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2,
													tedeumyn, tedeum, concluding, dismissal});

									}catch(Exception e){
										Log.d("ISLOG-Exception", String.valueOf(e));
										e.printStackTrace();
									}

								}
							}
						}

						/*아침기도*/
						JSONArray array3 = null;

						if(!(jsonData.isNull("Morning"))){
							// Morning rows written here are what the count check at the top of the
							// loop finds on later runs.
							array3 = jsonData.getJSONArray("Morning");
						}
						Log.d("ISLOG-array=",String.valueOf(array3));



						if(array3 != null){
							if(array3.length() > 0){
								int arrLnegth = array3.length();
								JSONObject obj3;


								for(int k = 0; k < arrLnegth; k ++){
									try {
										obj3 = array3.getJSONObject(k);
										String code = nullToEmpty(obj3.optString("code"));
										String intro = nullToEmpty(obj3.optString("intro"));
										String hymn = nullToEmpty(obj3.optString("hymn"));
										String ant1 = nullToEmpty(obj3.optString("ant1"));
										String title1 = nullToEmpty(obj3.optString("title1"));
										String psalm1 = nullToEmpty(obj3.optString("psalm1"));
										String ant2 = nullToEmpty(obj3.optString("ant2"));
										String title2 = nullToEmpty(obj3.optString("title2"));
										String psalm2 = nullToEmpty(obj3.optString("psalm2"));
										String ant3 = nullToEmpty(obj3.optString("ant3"));
										String title3 = nullToEmpty(obj3.optString("title3"));
										String psalm3 = nullToEmpty(obj3.optString("psalm3"));
										String psalmprayer = nullToEmpty(obj3.optString("psalmprayer"));
										String title_reaing1 = nullToEmpty(obj3.optString("title_reaing1"));
										String reading1 = nullToEmpty(obj3.optString("reading1"));
										String responsory1 = nullToEmpty(obj3.optString("responsory1"));
										String antcanticle1 = nullToEmpty(obj3.optString("antcanticle1"));
										String canticle_title = nullToEmpty(obj3.optString("canticle_title"));
										String canticle = nullToEmpty(obj3.optString("canticle"));
										String intercessions = nullToEmpty(obj3.optString("intercessions"));
										String loardprayer = nullToEmpty(obj3.optString("loardprayer"));
										String concluding = nullToEmpty(obj3.optString("concluding"));
										String dismissal = nullToEmpty(obj3.optString("dismissal"));


										strSQL = "INSERT INTO TBL_DIVINE_MORNING (code,intro,hymn,ant1,title1,psalm1,ant2,title2,psalm2,ant3,title3,psalm3,psalmprayer," +
												"title_reaing1,reading1,responsory1" +
												",antcanticle1,canticle_title,canticle,intercessions,loardprayer,concluding,dismissal) VALUES ";


										// 23 placeholders. The morning layout swaps the second
										// reading and Te Deum fields of the reading table for
										// canticle, intercessions and loardprayer.
										strSQL = strSQL + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

									Log.d("ISLOG-아침기도=",String.valueOf(strSQL));

									db.execSQL(strSQL, new Object[] {code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3,
											psalmprayer, title_reaing1, reading1, responsory1, antcanticle1, canticle_title, canticle,
											intercessions, loardprayer, concluding, dismissal});
									}catch(Exception e){
										Log.d("ISLOG-Exception",String.valueOf(e));
										e.printStackTrace();
									}

								}
							}
						}


						JSONArray array4 = null;

                        /*낮기도*/
						if(!(jsonData.isNull("Midday"))){
							// Midday is the widest table, with three hymns, three reading triples
							// and three concluding fields.
							array4 = jsonData.getJSONArray("Midday");
						}
						Log.d("ISLOG-array=",String.valueOf(array4));



						if(array4 != null){
							if(array4.length() > 0){
								int arrLnegth = array4.length();
								JSONObject obj4;



								for(int k = 0; k < arrLnegth; k ++){
									try {
										obj4 = array4.getJSONObject(k);
										String code = nullToEmpty(obj4.optString("code"));
										String intro = nullToEmpty(obj4.optString("intro"));
										String hymn1 = nullToEmpty(obj4.optString("hymn1"));
										String hymn2 = nullToEmpty(obj4.optString("hymn2"));
										String hymn3 = nullToEmpty(obj4.optString("hymn3"));
										String ant1 = nullToEmpty(obj4.optString("ant1"));
										String title1 = nullToEmpty(obj4.optString("title1"));
										String psalm1 = nullToEmpty(obj4.optString("psalm1"));
										String ant2 = nullToEmpty(obj4.optString("ant2"));
										String title2 = nullToEmpty(obj4.optString("title2"));
										String psalm2 = nullToEmpty(obj4.optString("psalm2"));
										String ant3 = nullToEmpty(obj4.optString("ant3"));
										String title3 = nullToEmpty(obj4.optString("title3"));
										String psalm3 = nullToEmpty(obj4.optString("psalm3"));

										String title_reaing1 = nullToEmpty(obj4.optString("title_reaing1"));
										String reading1 = nullToEmpty(obj4.optString("reading1"));
										String responsory1 = nullToEmpty(obj4.optString("responsory1"));

										String title_reaing2 = nullToEmpty(obj4.optString("title_reaing2"));
										String reading2 = nullToEmpty(obj4.optString("reading2"));
										String responsory2 = nullToEmpty(obj4.optString("responsory2"));

										String title_reaing3 = nullToEmpty(obj4.optString("title_reaing3"));
										String reading3 = nullToEmpty(obj4.optString("reading3"));
										String responsory3 = nullToEmpty(obj4.optString("responsory3"));

										String concluding = nullToEmpty(obj4.optString("concluding"));
										String concluding2 = nullToEmpty(obj4.optString("concluding2"));
										String concluding3 = nullToEmpty(obj4.optString("concluding3"));
										String dismissal = nullToEmpty(obj4.optString("dismissal"));


										strSQL = "INSERT INTO TBL_DIVINE_MIDDAY (code,intro,hymn1,hymn2,hymn3,ant1,title1,psalm1,ant2,title2,psalm2,ant3,title3,psalm3 ";

										strSQL = strSQL + ", title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2, title_reaing3, reading3, responsory3, concluding, concluding2, concluding3, dismissal) VALUES"

														+ " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

													Log.d("ISLOG-낮기도=",String.valueOf(strSQL));


													db.execSQL(strSQL, new Object[] {code, intro, hymn1, hymn2, hymn3, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3,
															psalm3, title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2,
															title_reaing3, reading3, responsory3, concluding, concluding2, concluding3, dismissal});
												}catch(Exception e){
													Log.d("ISLOG-Exception",String.valueOf(e));
												e.printStackTrace();
												}
											}
										}
									}

									JSONArray array5 = null;

                                    /*저녁기도*/
									if(!(jsonData.isNull("Evening"))){
										// Evening uses the same 23-column layout as morning, but a
										// different table and JSON key.
										array5 = jsonData.getJSONArray("Evening");
									}
									Log.d("ISLOG-array=",String.valueOf(array5));

									if(array5 != null){
										if(array5.length() > 0){
											int arrLnegth = array5.length();
											JSONObject obj5;


											for(int k = 0; k < arrLnegth; k ++){
												try {
													obj5 = array5.getJSONObject(k);
													String code = nullToEmpty(obj5.optString("code"));
													String intro = nullToEmpty(obj5.optString("intro"));
													String hymn = nullToEmpty(obj5.optString("hymn"));
													String ant1 = nullToEmpty(obj5.optString("ant1"));
													String title1 = nullToEmpty(obj5.optString("title1"));
													String psalm1 = nullToEmpty(obj5.optString("psalm1"));
													String ant2 = nullToEmpty(obj5.optString("ant2"));
													String title2 = nullToEmpty(obj5.optString("title2"));
													String psalm2 = nullToEmpty(obj5.optString("psalm2"));
													String ant3 = nullToEmpty(obj5.optString("ant3"));
													String title3 = nullToEmpty(obj5.optString("title3"));
													String psalm3 = nullToEmpty(obj5.optString("psalm3"));
													String psalmprayer = nullToEmpty(obj5.optString("psalmprayer"));
													String title_reaing1 = nullToEmpty(obj5.optString("title_reaing1"));
													String reading1 = nullToEmpty(obj5.optString("reading1"));
													String responsory1 = nullToEmpty(obj5.optString("responsory1"));
													String antcanticle1 = nullToEmpty(obj5.optString("antcanticle1"));
													String canticle_title = nullToEmpty(obj5.optString("canticle_title"));
													String canticle = nullToEmpty(obj5.optString("canticle"));
													String intercessions = nullToEmpty(obj5.optString("intercessions"));
													String loardprayer = nullToEmpty(obj5.optString("loardprayer"));
													String concluding = nullToEmpty(obj5.optString("concluding"));
													String dismissal = nullToEmpty(obj5.optString("dismissal"));


													strSQL = "INSERT INTO TBL_DIVINE_EVENING (code,intro,hymn,ant1,title1,psalm1,ant2,title2,psalm2,ant3,title3,psalm3,psalmprayer,title_reaing1,reading1" + ",responsory1,antcanticle1,canticle_title,canticle,intercessions,loardprayer,concluding,dismissal)VALUES ";


													strSQL = strSQL + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

													Log.d("ISLOG-저녁기도=",String.valueOf(strSQL));


													db.execSQL(strSQL, new Object[] {code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3,
															psalmprayer, title_reaing1, reading1, responsory1, antcanticle1, canticle_title, canticle,
															intercessions, loardprayer, concluding, dismissal});

												}catch(Exception e){
													Log.d("ISLOG-Exception",String.valueOf(e));
													e.printStackTrace();
												}
											}


										}
									}

									JSONArray array6 = null;

                                    /*끝기도*/
									if(!(jsonData.isNull("Night"))){
										// Night has only two psalm slots and adds salveregina and
										// actuspaenitentialis, for 19 columns.
										array6 = jsonData.getJSONArray("Night");
									}
									Log.d("ISLOG-array=",String.valueOf(array6));

									if(array6 != null){
										if(array6.length() > 0){
											int arrLnegth = array6.length();
											JSONObject obj6;


											for(int k = 0; k < arrLnegth; k ++){
												try {
													obj6 = array6.getJSONObject(k);
													String code = nullToEmpty(obj6.optString("code"));
													String intro = nullToEmpty(obj6.optString("intro"));
													String hymn = nullToEmpty(obj6.optString("hymn"));
													String ant1 = nullToEmpty(obj6.optString("ant1"));
													String title1 = nullToEmpty(obj6.optString("title1"));
													String psalm1 = nullToEmpty(obj6.optString("psalm1"));
													String ant2 = nullToEmpty(obj6.optString("ant2"));
													String title2 = nullToEmpty(obj6.optString("title2"));
													String psalm2 = nullToEmpty(obj6.optString("psalm2"));
													String title_reaing1 = nullToEmpty(obj6.optString("title_reaing1"));
													String reading1 = nullToEmpty(obj6.optString("reading1"));
													String responsory1 = nullToEmpty(obj6.optString("responsory1"));
													String antcanticle1 = nullToEmpty(obj6.optString("antcanticle1"));
													String canticle_title = nullToEmpty(obj6.optString("canticle_title"));
													String canticle = nullToEmpty(obj6.optString("canticle"));
													String concluding = nullToEmpty(obj6.optString("concluding"));
													String dismissal = nullToEmpty(obj6.optString("dismissal"));
													String salveregina = nullToEmpty(obj6.optString("salveregina"));
													String actuspaenitentialis = nullToEmpty(obj6.optString("actuspaenitentialis"));


													strSQL = "INSERT INTO TBL_DIVINE_NIGHT (code,intro,hymn,ant1,title1,psalm1,ant2,title2,psalm2,title_reaing1,reading1,responsory1,antcanticle1" + ",canticle_title,canticle,concluding,dismissal,salveregina,actuspaenitentialis) VALUES ";


													// 19 placeholders, in the order of the columns and
													// of the bind array.
													strSQL = strSQL + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

													Log.d("ISLOG-독서기도=", String.valueOf(strSQL));


													db.execSQL(strSQL, new Object[] {code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, title_reaing1, reading1,
															responsory1, antcanticle1, canticle_title, canticle, concluding, dismissal, salveregina,
															actuspaenitentialis});
												}catch(Exception e){
													Log.d("ISLOG-Exception",String.valueOf(e));
													e.printStackTrace();
												}
											}
										}
									}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						Log.d("ISLOG-Exception", String.valueOf(e));
						e.printStackTrace();
					}


				}

				}catch(Exception e) {
					e.printStackTrace();
				}

 		}

		// 그저께 이전 데이터 삭제
		{
			// Codes are fixed-width strings of the form yyyyMMdd01XX, so comparing them as strings
			// follows date order. The cutoff code for two days ago equals that day's own codes and
			// is not less than them, so that day is kept and only earlier days are deleted.
			strSQL = "delete  from TBL_DIVINE_MORNING"
					+ " where code < '" + getPrayerCode(-2, "MO") + "' " ;

			Log.d("ISLOG-strSQL11122=", String.valueOf(strSQL));

			db.execSQL(strSQL);
		}

		// Each table is compared against a cutoff with its own suffix. Same-date codes then match
		// the cutoff exactly instead of sorting on either side of it.
		strSQL = "delete  from TBL_DIVINE_INVITATORY"
				+ " where code < '" + getPrayerCode(-2, "IN") + "' " ;

		db.execSQL(strSQL);

		strSQL = "delete  from TBL_DIVINE_MIDDAY"
				+ " where code < '" + getPrayerCode(-2, "MI") + "' " ;

		db.execSQL(strSQL);

		strSQL = "delete  from TBL_DIVINE_READING"
				+ " where code < '" + getPrayerCode(-2, "RE") + "' " ;

		db.execSQL(strSQL);

		strSQL = "delete  from TBL_DIVINE_EVENING"
				+ " where code < '" + getPrayerCode(-2, "EV") + "' " ;

		db.execSQL(strSQL);

		strSQL = "delete  from TBL_DIVINE_NIGHT"
				+ " where code < '" + getPrayerCode(-2, "NI") + "' " ;

		db.execSQL(strSQL);

		{
			// The calendar table is pruned by cdate against a yyyy-MM-dd string. This follows date
			// order only while cdate uses the same zero-padded format.
			strSQL = "delete  from TBL_DIVINE_ROMAN_CAL"
					+ " where cdate < '" + getFormatDate(-2) + "' " ;

			Log.d("ISLOG-strSQL11122=", String.valueOf(strSQL));

			db.execSQL(strSQL);
		}

		// The database is closed before its helper, at the very end, after both the insert loop
		// and the purge.
		db.close();
		databaseHelper.close();

	}

	/**
	 * Returns "" for null and otherwise the same string, so no null reaches a bind argument.
	 */
	private String nullToEmpty(String comeString){
		String resultString = "";

		if(comeString != null){
			resultString = comeString;
		}
	return resultString;
	}

	/**
	 * Both branches call the same openConnection; the https branch only casts the result to
	 * HttpsURLConnection. The prefix check is case-sensitive, so "HTTPS" takes the plain branch.
	 */
	public HttpURLConnection openConnection(String uri) throws IOException {
		HttpURLConnection httpCon = null;

		if (uri.startsWith("https")) {
			URL url = new URL(uri);
			httpCon = (HttpsURLConnection) url.openConnection();
		}else{
			URL url = new URL(uri);

			httpCon = (HttpURLConnection) url.openConnection();

		}

		// The value is in milliseconds: 1,000,000 ms is about 16.7 minutes. Only the connect
		// timeout is set here.
		httpCon.setConnectTimeout(1000000);

		return httpCon;
	}

	// 오늘 기준 days일 뒤 날짜 (yyyy-MM-dd)
	private String getFormatDate(int days) {
		// Today's date is formatted and then parsed back, so the calendar starts at midnight
		// before the offset is added.
		String strDate = "";
		String strToDay = getToday();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar Tcalendar = Calendar.getInstance();
		try {
			Tcalendar.setTime(format.parse(strToDay)); // 오늘 날자를 넣어둔다.
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.add carries over month and year ends. For example, days = -2 on the first of a
		// month gives the second-to-last day of the previous month.
		Tcalendar.add(Calendar.DATE, days);

		strDate = format.format(Tcalendar.getTime());

		return strDate;
	}

	// 기도 코드: yyyyMMdd + "01" + 기도 구분
	private String getPrayerCode(int days, String hour) {
		String strDate = "";

		Calendar Tcalendar = Calendar.getInstance();

		SimpleDateFormat DBformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		Tcalendar.setTime(new Date());

		Tcalendar.add(Calendar.DATE, days);

		strDate = DBformat.format(Tcalendar.getTime()) +	"01" + hour;
		Log.d("getPrayerDate", strDate);
		return strDate;
	}

	/**
	 * Uses the device clock and default time zone, so the whole window shifts with the device's
	 * local date.
	 */
	private String getToday() {
		String strDate = "";

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		Calendar tcalendar = Calendar.getInstance();

		tcalendar.setTime(date);
		strDate = format.format(tcalendar.getTime());

		return strDate;
	}

}
