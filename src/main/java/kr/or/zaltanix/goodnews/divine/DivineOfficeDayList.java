/*
 * Downloads twenty days of prayer texts from a JSON web service and stores them in local SQLite
 * tables, while showing progress and a cancel button. onCreate starts DownloadTask only when the
 * launching intent asks for a download and the network is available. onPreExecute then opens the
 * database, and doInBackground advances the shared currentDay counter through downloadDay, one day
 * per call. onProgressUpdate updates the bar and text on the UI thread, and onPostExecute closes
 * the database and finishes with result code 999. Separately, two back presses within two seconds
 * finish the activity and call restartApp.
 */
package kr.or.zaltanix.goodnews.divine;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import app.database.GospelDatabaseHelper;
import state.StateHolder;
import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivineOfficeDayList extends FinishOnExitActivity{

	StateHolder holder = new StateHolder();

	private ProgressBar progressBar;
	private ImageButton cancelButton;
	GospelDatabaseHelper dbHelper;
	SQLiteDatabase database;
	ProgressDialog progressDialog;
		
	JSONArray pendingArray = new JSONArray();
	JSONObject pendingObject = new JSONObject();
	/**
	 * Refers to this activity; onBackPressed reads the toast string resource through it.
	 */
	Context context = this;
	
	/**
	 * Calls ActivityManager.restartPackage for this app in one of two ways. Below API 8 (FROYO) it
	 * calls it at once. Otherwise it hands the call to a thread that waits until this process
	 * reports background importance or lower. The call made right after finish() in onBackPressed
	 * therefore waits until the activity has left the screen.
	 */
	private void restartApp() {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the comparison
		// with the integer constant.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    am.restartPackage(getPackageName());
		} else {
            // background thread that restarts the package once the app's process is no longer in the foreground
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    String pkgName = getApplicationInfo().processName;
                    // The loop has no sleep and its only exit is the return after restartPackage.
                    // Until then every pass reads the running process list again.
                    while (true) {
                        for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
                            if (pi.processName.equals(pkgName)) {
                                // IMPORTANCE_BACKGROUND is 400. Larger
                                // values mean less important processes, so the restart happens
                                // only once the process has dropped to background or lower.
                                if (pi.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { am.restartPackage(getPackageName()); return; }
                                // yield lets other threads run. break leaves only the for loop, so
                                // the outer while fetches a fresh process list for the next check.
                                Thread.yield();
                                break;
                            } 
                        }
                    }
                }
            }, "Process Killer").start();
		}
	}
    
	/**
	 * Set by the first back press. It is cleared by the second press or by exitHandler two seconds
	 * later.
	 */
	private boolean backPressed = false;
	/**
	 * Time in milliseconds of the press that set backPressed; a second press is measured against
	 * it.
	 */
	private long firstBackTime=0;
	
	/**
	 * Message 1, posted by startExitTimer, clears backPressed and ends the window in which a
	 * second press exits. The handler is created with the activity, so it runs on the UI thread.
	 */
	private Handler exitHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1:
					backPressed = false;
			}
		}
	};
	
	private void startExitTimer() {
		// The 2000 ms delay matches the 2000 added in the check in onBackPressed, so both values
		// must change together.
		exitHandler.sendEmptyMessageDelayed(1, 2000);
	}
	
	/**
	 * Day counter shared with DownloadTask. onCreate sets it to 1 before starting the task, and
	 * after that only doInBackground reads and changes it, on the worker thread. It runs from 1 up
	 * to the count passed to execute.
	 */
	Integer currentDay=1;
	
	/**
	 * Two-press exit. Say the first press at time t shows the toast and schedules the reset for
	 * t+2000. A second press at t+1500 passes the check, since 1500 <= 2000, and exits. A second
	 * press at t+2500 comes after the handler has cleared the flag, so it counts as a new first
	 * press. If the flag is still set but the time has passed, the press only clears the flag.
	 */
	@Override
	public void onBackPressed() {
		if (backPressed == false) {
			backPressed = true;
			firstBackTime = Calendar.getInstance().getTimeInMillis();
			Toast.makeText(this, context.getResources().getString(R.string.back_end), Toast.LENGTH_SHORT).show();			
			startExitTimer();
		} else {
			backPressed = false;
			long current = Calendar.getInstance().getTimeInMillis();
			if (current <= firstBackTime+2000) {
				// finish() comes first so the activity leaves the foreground, which is what the
				// polling thread in restartApp waits for.
				finish();
				restartApp();
			}
		} 
	}
	    
	/**
	 * Shows the waiting message, then the percentage, then the task's result string.
	 */
	TextView outputView;

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_download);

		progressBar = findViewById(R.id.progressBar);		
	    outputView = findViewById(R.id.output);

	    // 20 matches the day count passed to execute and the total used in onProgressUpdate, so
	    // the bar is full when the last day is published.
	    progressBar.setMax(20);
	    
	    if(this.getIntent().getExtras().get("gb").equals("download")) {	    	
	    	if (!BaseActionBarActivity.isNetworkAvailable(DivineOfficeDayList.this)) {
	    		Toast.makeText(this, "네트워크 연결이 필요합니다. ", Toast.LENGTH_SHORT).show();
	    		// super.onCreate is still called before returning, because the framework requires
	    		// every onCreate to call it.
	    		super.onCreate(savedInstanceState);
	    		return;
	    	}    				
			// Reset before each start so the task begins with the first day.
			currentDay=1;
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			// Must be looked up before execute. execute runs onPreExecute at once on this thread,
			// and that method attaches the cancel listener to this button.
			cancelButton = findViewById(R.id.cancelDownload);
			// The argument is the number of days to fetch; doInBackground reads it as urls[0].
			new DownloadTask().execute(20);
	    }

	    super.onCreate(savedInstanceState);
	    
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		if (progressDialog != null)
			progressDialog.dismiss();
	}
 	
	/**
	 * Background downloader. The parameter is the number of days, progress is the day just
	 * finished, and the result is the status text shown at the end. All callbacks except
	 * doInBackground run on the UI thread. doInBackground and downloadDay use the database opened
	 * in onPreExecute and the activity's currentDay.
	 */
	public class DownloadTask extends AsyncTask<Integer, Integer, String>{
				
		/**
		 * Holds the task so the anonymous click listener in onPreExecute can cancel it, since
		 * inside that listener 'this' means the listener.
		 */
		private AsyncTask<Integer, Integer, String> self = null;

		// also doubles single quotes so the value can be embedded in a SQL string literal
		private String nonNull(String s) { return (s == null ? "" : s.replace("'", "''")); }
		
		/**
		 * Returns today's date shifted by offset days, as yyyy-MM-dd, which is the form sent as
		 * the mdate query value. Today is formatted and parsed back so the calendar starts at
		 * local midnight. Calendar.add then rolls across month and year ends, so an offset of -1
		 * on the first of a month gives the last day of the previous month. If parsing failed, the
		 * calendar would keep the current time, which formats to the same date.
		 */
		private String formatDayOffset(int offset) {
			String today = getToday();
			
			DateFormat 	df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    		Calendar cal = Calendar.getInstance();
    		try {
				cal.setTime(df.parse(today));
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		cal.add(Calendar.DATE, offset);
    		
    		return df.format(cal.getTime());
		}
		
		/**
		 * Builds the code used to look up morning prayer rows: the date as yyyyMMdd, then "01",
		 * then hourCode. With "MO" this gives eight digits followed by "01MO", 12 characters in all.
		 * The date is taken from the current time and shifted by offset days.
		 */
		private String buildPrayerCode(int offset, String hourCode) {
    		DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    		Calendar cal = Calendar.getInstance();
    		cal.setTime(new Date());
    		cal.add(Calendar.DATE, offset);
    		// The count query in downloadDay finds a match only when the stored Morning codes use
    		// this exact layout.
    		String sdate = df.format(cal.getTime())+"01"+hourCode;    		
    		Log.d("getPrayerDate", sdate);
    		
    		return sdate;
		}
		
		/**
		 * The current local date as yyyy-MM-dd, using the default locale.
		 */
		private String getToday() {
			Date date = new Date();
			
			DateFormat 	df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    		Calendar cal = Calendar.getInstance();
    		cal.setTime(date);
    		return df.format(cal.getTime());
		}
		
		/**
		 * Creates the connection object but does not connect; the caller calls connect. Https URLs
		 * are cast to HttpsURLConnection. A malformed URL throws MalformedURLException, which is
		 * an IOException.
		 */
		public HttpURLConnection openConnection( String _url ) throws IOException 
	    { 
	        HttpURLConnection conn =null;

        	if(_url.startsWith("https")) {
        		URL url = new URL(_url);
        		conn = (HttpsURLConnection)url.openConnection();      	
        	} else {
        		URL url = new URL( _url );
        		conn = (HttpURLConnection)url.openConnection();
        	}
	        	
        	// The value is in milliseconds, so 1,000,000 ms is about 16.7 minutes.
        	conn.setConnectTimeout(1000000); 


	        return conn;
	    }
		
		@Override
		protected String doInBackground(Integer... urls) 
		{		
			// Runs until the day count from execute is passed or the task is cancelled.
			// cancel(true) also interrupts the sleep below, and that exception is caught, so the
			// loop still reaches this check.
			while (currentDay <= urls[0] && !isCancelled()) {

				
				try {					
					// day 1 is yesterday; a failed day is retried
					int result = downloadDay(currentDay-2);	
					Log.d("ISLOG===result==", String.valueOf(result));
					// Progress is published for every day that returns 1. That includes days
					// skipped because they were already stored and days whose download failed.
					if (result == 1) {
						publishProgress(currentDay);					
					} else  {
						// The retry works by letting this decrement cancel the increment at the
						// end of the loop. If day 5 returns 0, currentDay becomes 4 and then 5
						// again, so day 5 is tried once more after a one-second pause. There is no
						// limit, so a day that keeps returning 0 repeats until the task is
						// cancelled.
						currentDay = currentDay - 1;
						Thread.sleep(1000);
					}
					
					Log.d("ISLOG===", String.valueOf(currentDay));
					
				} catch (Exception e) {
					// An exception here, such as an interrupted sleep, still reaches the increment
					// below.
					e.printStackTrace();
				}

				currentDay++;
			}
						
			// Returned even when some days failed. onPostExecute shows it only if the task was not
			// cancelled.
			return "다운로드 완료";
		}		

		/**
		 * Returns 0 only when the count query or the code around it throws. Every failure inside
		 * the network and JSON block returns 1, so the caller counts that day as done and moves
		 * on. A day is retried only on a 0 result, after a second. A day whose morning prayer is
		 * already stored returns 1 without a download.
		 */
		private int downloadDay(int dayOffset) {
			
			
		    // The date in the query uses the same offset as the count check below, so both refer
		    // to the same day.
		    String url = "https://prayer-api.example/app/divine_office/prayer.asp?mdate="+formatDayOffset(dayOffset);
		    Log.d("ISLOG-url", String.valueOf(url));
		    
			try {
			    // Checks whether the day's morning prayer row already exists. The code comes from
			    // buildPrayerCode and is quoted inside the SQL text.
			    String countSQL="select count(code) from TBL_DIVINE_MORNING where code = '"+buildPrayerCode(dayOffset,"MO")+"'";
			    Cursor results = DivineOfficeDayList.this.database.rawQuery(countSQL, null);
			    Log.d("ISLOG-strSQL111=", String.valueOf(countSQL));
			    
			    // moveToFirst is false only for an empty cursor; in that case the count is taken
			    // as 0.
			    int count = results.moveToFirst() ? results.getInt(0) : 0;
			    Log.d("ISLOG-count1=", String.valueOf(count));
			    
			    results.close();
			    // A day that is already stored returns before any network call.
			    if (count > 0) return 1;

		        // Stays empty unless the response is HTTP 200.
		        StringBuffer buffer = new StringBuffer();
		        
		        
			    try {				        	
		            HttpURLConnection conn = openConnection(url);
		            conn.connect();

		            BufferedReader bufreader = null;

		        	// Any other status leaves the buffer empty. Parsing empty text below throws
		        	// JSONException, whose handler returns 1, so the day is not retried.
		        	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		        		bufreader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        		
		        		String line;
		            	while((line = bufreader.readLine()) != null) {
		        			// readLine strips line endings and they are not put back; JSON text
		        			// parses without them.
		        			buffer.append(line);
		            	}
		   				Log.d("ISLOG-buffer", String.valueOf(buffer));
		        	}	        		
		        	
		        	// bufreader is null when the status was not 200, hence the check.
		        	if (bufreader != null) { bufreader.close(); }
		        	conn.disconnect();	        		
		        	
		        	try {		        		
		        		// The response is parsed once. The sections are then stored in a fixed
		        		// order: Cal, Invitatory, Reading, Morning, Midday, Evening, Night. Every
		        		// section follows the same steps: null check, then for each row a try, a
		        		// delete by key and an insert.
		        		JSONObject jsonResponse = new JSONObject(buffer.toString());			        					        		
		        		// A missing or null "Cal" key gives a null array, and the section is
		        		// skipped. getJSONArray throws JSONException if the value is not an array;
		        		// that skips every remaining section and returns 1.
		        		JSONArray array = jsonResponse.isNull("Cal") ? null : jsonResponse.getJSONArray("Cal"); 
				        Log.d("ISLOG-array=", String.valueOf(array));
			        
				        if(array != null && array.length() > 0) {
				        	int len = array.length();	        	
				            for(int i=0; i<len; i++)
					        { 
				            	// Each row has its own try, so one bad row is logged and skipped
				            	// while the rest of the section is still stored.
				            	try {		        		
				            		
					            	JSONObject che = array.getJSONObject(i);
					            		
					            	// optInt returns 0 when seq is missing or not a number. All
					            	// such rows therefore share seq 0 and replace one another.
					            	int seq = che.optInt("seq");
					            		
					            	String code = nonNull(che.optString("code"));
					            	String title = nonNull(che.optString("title"));
					            	String cdate = nonNull(che.optString("cdate"));
					            	String grade = nonNull(che.optString("grade"));
					            	String feast = nonNull(che.optString("feast"));					            	
					            	String priority = nonNull(che.optString("priority"));
					            	String useyn = nonNull(che.optString("useyn"));
					            	String ev1 = nonNull(che.optString("ev1"));
					            	String ni1 = nonNull(che.optString("ni1"));
					            	String inv = nonNull(che.optString("inv"));
					            	String re = nonNull(che.optString("re"));
					            			
					            	String mo = nonNull(che.optString("mo"));
					            	String mi = nonNull(che.optString("mi"));
					            	String ev = nonNull(che.optString("ev"));
					            	String ni = nonNull(che.optString("ni"));
					            		
					            	// Deleting before inserting keeps one row per seq, so
					            	// downloading the same day again replaces rows instead of
					            	// adding duplicates.
					            	String dSQL = " DELETE FROM TBL_DIVINE_ROMAN_CAL where seq = "+String.valueOf(seq);  
					            	DivineOfficeDayList.this.database.execSQL(dSQL);

					            	// Every value is placed in single quotes. nonNull has already
					            	// doubled any quote inside it, so it's is written as 'it''s'.
					            	// The column list and the value list must match one to one.
					            	String strSQL="INSERT INTO TBL_DIVINE_ROMAN_CAL (seq,code,title,cdate,grade,feast,priority,useyn,ev1,ni1,inv,re,mo,mi,ev,ni) "
				            				+ "VALUES  "
					            			+ "('"+String.valueOf(seq)+"','"+code+"','"+title+"','"
					        				+cdate+"','"+grade+"','"+feast+"','"+priority+"','"
					        				+useyn+"','"+ev1+"'"; 					            		
						            		strSQL = strSQL + ",'"+ni1+"','"+inv+"','"+re+"','"
					        				+mo+"','"+mi+"','"+ev+"','"+ni+"') ";
					            	
						            Log.d("ISLOG-strSQL=", String.valueOf(strSQL));
						            DivineOfficeDayList.this.database.execSQL(strSQL);
						            
					        	} catch(Exception e) {
					        		Log.d("ISLOG-Exception",String.valueOf(e));
					        		e.printStackTrace();
					        	}
			            
				        	}
				        }
					        
			            // Invitatory rows are keyed by code: the delete removes any row with the
			            // same code before the insert.
			            array = jsonResponse.isNull("Invitatory") ? null : jsonResponse.getJSONArray("Invitatory"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            		
					            		String code = nonNull(pasts.optString("code"));
					            		String intro = nonNull(pasts.optString("intro"));
					            		String ant1 = nonNull(pasts.optString("ant1"));
					            		String title1 = nonNull(pasts.optString("title1"));

					            		String psalm1 = nonNull(pasts.optString("psalm1"));	
					            		
				            			String dSQL = " DELETE FROM TBL_DIVINE_INVITATORY where code = '"+code+"' ";
				            			DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            		String strSQL="INSERT INTO TBL_DIVINE_INVITATORY "
					            					  +"(code,intro,ant1,title1,psalm1) VALUES "
					            					  +" ('"+code+"','"+intro+"','"+ant1+"',"
					            					  +"'"+title1+"',"
					            					  +"'"+psalm1+"') ";
					            		
					            		Log.d("ISLOG-초대송=", String.valueOf(strSQL));
					            		DivineOfficeDayList.this.database.execSQL(strSQL);
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
					    
			            
			            // Reading rows are keyed by code, the same way as Invitatory. The JSON
			            // keys read here are the same as the table's column names.
			            array = jsonResponse.isNull("Reading") ? null : jsonResponse.getJSONArray("Reading"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            		String code = nonNull(pasts.optString("code"));
					            		String intro = nonNull(pasts.optString("intro"));
					            		
					            		String hymn = nonNull(pasts.optString("hymn"));	
					            		
					            		String ant1 = nonNull(pasts.optString("ant1"));
					            		String title1 = nonNull(pasts.optString("title1"));
					            		String psalm1 = nonNull(pasts.optString("psalm1"));	
					            		String ant2 = nonNull(pasts.optString("ant2"));
					            		String title2 = nonNull(pasts.optString("title2"));
					            		String psalm2 = nonNull(pasts.optString("psalm2"));	
					            		String ant3 = nonNull(pasts.optString("ant3"));
					            		String title3 = nonNull(pasts.optString("title3"));
					            		String psalm3 = nonNull(pasts.optString("psalm3"));
					            		
					            		String psalmprayer = nonNull(pasts.optString("psalmprayer"));	
					            		
					            		String title_reaing1 = nonNull(pasts.optString("title_reaing1"));	
					            		String reading1 = nonNull(pasts.optString("reading1"));
					            		String responsory1 = nonNull(pasts.optString("responsory1"));
					            		String title_reaing2 = nonNull(pasts.optString("title_reaing2"));
					            		String reading2 = nonNull(pasts.optString("reading2"));
					            		String responsory2 = nonNull(pasts.optString("responsory2"));
					            		
					            		String tedeumyn = nonNull(pasts.optString("tedeumyn"));	

					            		String tedeum = nonNull(pasts.optString("tedeum"));
					            		String concluding = nonNull(pasts.optString("concluding"));
					            		String dismissal = nonNull(pasts.optString("dismissal"));
					            		
				            			String dSQL = " DELETE FROM TBL_DIVINE_READING where code = '"+code+"' ";
				            			DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            		String strSQL="INSERT INTO TBL_DIVINE_READING "
					            					  + "(code,intro"
					            					  + ",hymn"
					            					  + ",ant1,title1"
					            					  + ",psalm1"
					            					  + ",ant2,title2"
					            					  + ",psalm2"
					            					  + ",ant3,title3"
					            					  + ",psalm3"
					            					  + ",psalmprayer"
					            					  + ",title_reaing1"
					            					  + ",reading1,responsory1"
					            					  + ",title_reaing2"
					            					  + ",reading2,responsory2"
					            					  + ",tedeumyn"
					            					  +",tedeum"
					            					  + ",concluding,dismissal)"
					            					  +" VALUES "
					            					  +" ('"+code+"','"+intro+"'"
					            					  	+",'" + hymn + "'"					            					  
					            					  	+",'"+ant1+"','"+title1+"'"+",'"+psalm1+"'"
					            					  	+",'"+ant2+"','"+title2+"'"+",'"+psalm2+"'"	
					            					  	+",'"+ant3+"','"+title3+"'"+",'"+psalm3+"'"	
				            							+",'"+psalmprayer+"'"
					            					  	+",'"+title_reaing1+"'"+", '"+reading1+"'"+", '"+responsory1+"'"
					            					  	+", '"+title_reaing2+"'"+", '"+reading2+"'"+", '"+responsory2+"'"
					            					  	+", '" + tedeumyn + "'";

					            		strSQL += ",'"+tedeum+"', '" + concluding + "', '" + dismissal + "') ";
					            		Log.d("ISLOG-독서기도=", String.valueOf(strSQL));
					            		DivineOfficeDayList.this.database.execSQL(strSQL);
					            		
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
			            
			            // TBL_DIVINE_MORNING is the table the count query at the start of
			            // downloadDay checks. Morning is stored before Midday, Evening and Night.
			            // A day whose Morning rows were saved is therefore skipped on a later run,
			            // even if a later section was not stored.
			            array = jsonResponse.isNull("Morning") ? null : jsonResponse.getJSONArray("Morning"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            		String code = nonNull(pasts.optString("code"));
					            		
					            		String intro = nonNull(pasts.optString("intro"));
					            		
					            		String hymn = nonNull(pasts.optString("hymn"));
					            		
					            		String ant1 = nonNull(pasts.optString("ant1"));
					            		String title1 = nonNull(pasts.optString("title1"));
					            		String psalm1 = nonNull(pasts.optString("psalm1"));	
					            		String ant2 = nonNull(pasts.optString("ant2"));
					            		String title2 = nonNull(pasts.optString("title2"));
					            		String psalm2 = nonNull(pasts.optString("psalm2"));	
					            		String ant3 = nonNull(pasts.optString("ant3"));
					            		String title3 = nonNull(pasts.optString("title3"));
					            		String psalm3 = nonNull(pasts.optString("psalm3"));	
					            		String psalmprayer = nonNull(pasts.optString("psalmprayer"));
					            		String title_reaing1 = nonNull(pasts.optString("title_reaing1"));									            		
					            		String reading1 = nonNull(pasts.optString("reading1"));
					            		String responsory1 = nonNull(pasts.optString("responsory1"));
					            		
					            		String antcanticle1 = nonNull(pasts.optString("antcanticle1"));
					            		String canticle_title = nonNull(pasts.optString("canticle_title"));
					            		String canticle = nonNull(pasts.optString("canticle"));

					            		String intercessions = nonNull(pasts.optString("intercessions"));
					            		String loardprayer = nonNull(pasts.optString("loardprayer"));

					            		String concluding = nonNull(pasts.optString("concluding"));
					            		String dismissal = nonNull(pasts.optString("dismissal"));
					            		
				            			String dSQL = " DELETE FROM TBL_DIVINE_MORNING where code = '"+code+"' ";
				            			DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            		String strSQL="INSERT INTO TBL_DIVINE_MORNING "
					            					  + "(code,intro"
					            					  + ",hymn"
					            					  + ",ant1,title1"
					            					  + ",psalm1"
					            					  + ",ant2,title2"
					            					  + ",psalm2"
					            					  + ",ant3,title3"
					            					  + ",psalm3"
					            					  + ",psalmprayer"
					            					  +",title_reaing1"
					            					  +",reading1,responsory1"
					            					  + ",antcanticle1"
					            					  + ",canticle_title"
					            					  + ",canticle"
					            					  + ",intercessions"
					            					  + ",loardprayer"
					            					  + ",concluding"
					            					  + ",dismissal)"
					            					  +" VALUES "
					            					  +" ('"+code+"','"+intro+"'"
					            					  + ",'" + hymn + "'"
				            					  	  +",'"+ant1+"','"+title1+"',"
				            					  	  +"'"+psalm1+"',"
				            					  	  +"'"+ant2+"','"+title2+"',"
				            					  	  +"'"+psalm2+"',"	
				            					  	  +"'"+ant3+"','"+title3+"',"
				            					  	  +"'"+psalm3+"',"
				            					  	  +"'"+psalmprayer+"'"
					            					  +",'"+title_reaing1+"'"+", '"+reading1+"'"+", '"+responsory1+"'"
					            					  +", '"+antcanticle1+"'"+", '"+canticle_title+"'"
					            					  +", '"+canticle+"'"+", '"+intercessions+"'"
					            					  +", '"+loardprayer+"'"+", '"+concluding+"'"+", '"+dismissal+"') ";

					            		Log.d("ISLOG-아침기도=", String.valueOf(strSQL));
					            		DivineOfficeDayList.this.database.execSQL(strSQL);
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
					    
			            // Midday has three hymns, three readings with responsories and three
			            // concluding texts, so its insert lists 27 columns. The values are
			            // appended in the same order.
			            array = jsonResponse.isNull("Midday") ? null : jsonResponse.getJSONArray("Midday"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            	String code = nonNull(pasts.optString("code"));
					            		
					            	String intro = nonNull(pasts.optString("intro"));					            		
					            	String hymn1 = nonNull(pasts.optString("hymn1"));
					            	String hymn2 = nonNull(pasts.optString("hymn2"));
					            	String hymn3 = nonNull(pasts.optString("hymn3"));
					            		
					            	String ant1 = nonNull(pasts.optString("ant1"));					            	
					            	String title1 = nonNull(pasts.optString("title1"));
					            	String psalm1 = nonNull(pasts.optString("psalm1"));
					            	String ant2 = nonNull(pasts.optString("ant2"));					            		
					            	String title2 = nonNull(pasts.optString("title2"));
					            	String psalm2 = nonNull(pasts.optString("psalm2"));
					            	String ant3 = nonNull(pasts.optString("ant3"));
					            	String title3 = nonNull(pasts.optString("title3"));
					            	String psalm3 = nonNull(pasts.optString("psalm3"));					            	
					            	String title_reaing1 = nonNull(pasts.optString("title_reaing1"));
					            	String reading1 = nonNull(pasts.optString("reading1"));
					            	String responsory1 = nonNull(pasts.optString("responsory1"));
					            	String title_reaing2 = nonNull(pasts.optString("title_reaing2"));
					            	String reading2 = nonNull(pasts.optString("reading2"));
					            	String responsory2 = nonNull(pasts.optString("responsory2"));
					            	String title_reaing3 = nonNull(pasts.optString("title_reaing3"));									            		
					            	String reading3 = nonNull(pasts.optString("reading3"));
					            	String responsory3 = nonNull(pasts.optString("responsory3"));

					            	String concluding = nonNull(pasts.optString("concluding"));
					            	String concluding2 = nonNull(pasts.optString("concluding2"));
					            	String concluding3 = nonNull(pasts.optString("concluding3"));
					            	String dismissal = nonNull(pasts.optString("dismissal"));
				            			
				            		String dSQL = " DELETE FROM TBL_DIVINE_MIDDAY where code = '"+code+"' ";
				            		DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            		String strSQL="INSERT INTO TBL_DIVINE_MIDDAY "
					            					  + "(code,intro,"
					            					  + "hymn1,hymn2,hymn3,"
					            					  +"ant1,title1,psalm1,"
					            					  +"ant2,title2,psalm2,"
					            					  +"ant3,title3,psalm3 "
					            					  +", title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2, title_reaing3, reading3, responsory3, concluding, concluding2, concluding3, dismissal) "
					            					  +"VALUES"
					            					  +" ('"+code+"','"+intro+"'"+",'"+hymn1+"','"+hymn2+"','"+hymn3+"'"
					            					  +",'"+ant1+"','"+title1+"','"+psalm1+"'"
					            					  +",'"+ant2+"','"+title2+"','"+psalm2+"'"
					            					  +",'"+ant3+"','"+title3+"','"+psalm3+"'"
					            					  +", '"+title_reaing1+"', '"+reading1+"', '"+responsory1+"', '"+title_reaing2+"', '"+reading2+"', '"+responsory2+"'"
					            					  +", '"+title_reaing3+"', '"+reading3+"' "
					            					  		+",'"+responsory3+"', '"+concluding+"', '"+concluding2+"', '"+concluding3+"', '"+dismissal+"') ";

					            		Log.d("ISLOG-낮기도=", String.valueOf(strSQL));
					            		DivineOfficeDayList.this.database.execSQL(strSQL);
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
			            
			            // Evening reads the same 23 fields as Morning and writes them to its own
			            // table, keyed by code.
			            array = jsonResponse.isNull("Evening") ? null : jsonResponse.getJSONArray("Evening"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            	String code = nonNull(pasts.optString("code"));
					            		
					            	String intro = nonNull(pasts.optString("intro"));					            		
					            	String hymn = nonNull(pasts.optString("hymn"));
					            		
					            	String ant1 = nonNull(pasts.optString("ant1"));					            	
					            	String title1 = nonNull(pasts.optString("title1"));
					            	String psalm1 = nonNull(pasts.optString("psalm1"));
					            	String ant2 = nonNull(pasts.optString("ant2"));					            		
					            	String title2 = nonNull(pasts.optString("title2"));
					            	String psalm2 = nonNull(pasts.optString("psalm2"));
					            	String ant3 = nonNull(pasts.optString("ant3"));
					            	String title3 = nonNull(pasts.optString("title3"));
					            	String psalm3 = nonNull(pasts.optString("psalm3"));
					            	String psalmprayer = nonNull(pasts.optString("psalmprayer"));
					            	String title_reaing1 = nonNull(pasts.optString("title_reaing1"));									            		
					            	String reading1 = nonNull(pasts.optString("reading1"));
					            	String responsory1 = nonNull(pasts.optString("responsory1"));
					            	String antcanticle1 = nonNull(pasts.optString("antcanticle1"));
					            	String canticle_title = nonNull(pasts.optString("canticle_title"));
					            	String canticle = nonNull(pasts.optString("canticle"));
					            	String intercessions = nonNull(pasts.optString("intercessions"));
					            	String loardprayer = nonNull(pasts.optString("loardprayer"));
					            	String concluding = nonNull(pasts.optString("concluding"));
					            	String dismissal = nonNull(pasts.optString("dismissal"));
				            			
				                	String dSQL = " DELETE FROM TBL_DIVINE_EVENING where code = '"+code+"' ";
				                	DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            		
					            	String strSQL="INSERT INTO TBL_DIVINE_EVENING "
					            					  + "(code,intro"
					           					  	  + ",hymn"							           					  
					           					  + ",ant1,title1,psalm1"
					           					  + ",ant2,title2,psalm2"
					           					  + ",ant3,title3,psalm3,psalmprayer"
					           					  +",title_reaing1,reading1,responsory1,antcanticle1,canticle_title,canticle,intercessions,loardprayer,concluding,dismissal)"				            					  
					           					  +"VALUES "
					           					  +" ('"+code+"','"+intro+"','"+hymn+"','"+ant1+"','"+title1+"'"
					           					  +",'"+psalm1+"','"+ant2+"','"+title2+"'"
					           					  +",'"+psalm2+"','"+ant3+"','"+title3+"'"
					           					  +",'"+psalm3+"','"+psalmprayer+"'"
					           					  +",'"+title_reaing1+"', '"+reading1+"', '"+responsory1+"', '"+antcanticle1+"', '"+canticle_title+"', '"+canticle+"', '"+intercessions+"', '"+loardprayer+"', '"+concluding+"', '"+dismissal+"') ";

					            	Log.d("ISLOG-저녁기도=", String.valueOf(strSQL));
					            	DivineOfficeDayList.this.database.execSQL(strSQL);
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
			            
			            // Night has two psalms instead of three and no psalm prayer, intercessions
			            // or loardprayer. It adds salveregina and actuspaenitentialis, for 19
			            // columns in all.
			            array = jsonResponse.isNull("Night") ? null : jsonResponse.getJSONArray("Night"); 
			            Log.d("ISLOG-array=", String.valueOf(array));
			        
			            if(array != null && array.length() > 0) {
			            	int len = array.length();	        	
			            	for(int i=0; i<len; i++)
			            	{ 
			            		try {
					            	JSONObject pasts = array.getJSONObject(i);
					            		
					            	String code = nonNull(pasts.optString("code"));
					            	String intro = nonNull(pasts.optString("intro"));					            		
					            	String hymn = nonNull(pasts.optString("hymn"));				            	
					            	String ant1 = nonNull(pasts.optString("ant1"));					            	
					            	String title1 = nonNull(pasts.optString("title1"));
					            	String psalm1 = nonNull(pasts.optString("psalm1"));
					            	String ant2 = nonNull(pasts.optString("ant2"));					            		
					            	String title2 = nonNull(pasts.optString("title2"));
					            	String psalm2 = nonNull(pasts.optString("psalm2"));
					            	String title_reaing1 = nonNull(pasts.optString("title_reaing1"));									            		
					            	String reading1 = nonNull(pasts.optString("reading1"));
					            	String responsory1 = nonNull(pasts.optString("responsory1"));
					            	String antcanticle1 = nonNull(pasts.optString("antcanticle1"));
					            	String canticle_title = nonNull(pasts.optString("canticle_title"));
					            	String canticle = nonNull(pasts.optString("canticle"));
					            	String concluding = nonNull(pasts.optString("concluding"));
					            	String dismissal = nonNull(pasts.optString("dismissal"));
					            	String salveregina = nonNull(pasts.optString("salveregina"));									            		
					            	String actuspaenitentialis = nonNull(pasts.optString("actuspaenitentialis"));
					            		
				            		String dSQL = " DELETE FROM TBL_DIVINE_NIGHT where code = '"+code+"' ";
				            		DivineOfficeDayList.this.database.execSQL(dSQL);
					            		
					            	String strSQL="INSERT INTO TBL_DIVINE_NIGHT "
					            					  + "(code,intro"
				            					  	  + ",hymn"						           					  	  
				            					  	  + ",ant1,title1,psalm1"
				            					  	  + ",ant2,title2,psalm2"
					            					 + ",title_reaing1,reading1,responsory1"
					            					 + ",antcanticle1,canticle_title,canticle,concluding,dismissal,salveregina,actuspaenitentialis)"
					            					 + " VALUES "
					            					  + " ('"+code+"','"+intro+"'"
					            					  +",'" + hymn + "'"
					            					  +",'"+ant1+"','"+title1+"',"
					            					  +"'"+psalm1+"',"
					            					  +"'"+ant2+"','"+title2+"',"
					            					  +"'"+psalm2+"',"
					            					  +"'"+title_reaing1+"','"+reading1+"','"+responsory1+"'"
					            					  +",'"+antcanticle1+"','"+canticle_title+"',"
					            					  +" '"+canticle+"', '"+concluding+"'"
					            					  +", '"+dismissal+"'"
					            					  +", '"+salveregina+"'"
					            					  +", '"+actuspaenitentialis+"' ) ";
					            		
									Log.d("ISLOG-독서기도=", String.valueOf(strSQL));
									DivineOfficeDayList.this.database.execSQL(strSQL);
			            		}catch (Exception e) { 
			            			Log.d("ISLOG-Exception",String.valueOf(e));
			            			e.printStackTrace();
			            		}
			            	}
			            }
			            
			            // Reached after all seven sections, even if some rows failed; row errors
			            // are only logged.
			            return 1;
			            
			        } catch (JSONException e) {
			            e.printStackTrace();
			            // Reached on empty or unparsable text, or when a section value is not an
			            // array. Rows written by earlier sections stay in place.
			            return 1;
			        } 
		          
		        } catch (Exception e) {
					// Exceptions that land here include an IOException from openConnection, from
					// connect or from reading the stream.
					Log.d("ISLOG-Exception",String.valueOf(e));

		            e.printStackTrace();
		            return 1;
		        }
			} catch (Exception e) {
	            // Examples are a closed database or a rawQuery that fails; the 0 makes
	            // doInBackground retry the same day.
	            e.printStackTrace();
	            return 0;
	        }			
		}
		
		/**
		 * Runs on the UI thread for each published day, and total must equal the day count passed
		 * to execute. For day 7 the text reads 35.00% (7 / 20 * 100), and the bar, whose max is
		 * 20, moves to 7. String.format uses the default locale, so the decimal separator may be a
		 * comma.
		 */
		protected void onProgressUpdate(Integer... progress) 
		{
			super.onProgressUpdate(progress);
			int total = 20;
			float fper = (progress[0].floatValue()/total)*100f; 
			String per = String.format(Locale.getDefault(),"%.2f", fper);
			outputView.setText("다운로드중..." +per+"%");
			progressBar.setProgress(progress[0]);
		}

		
		/**
		 * Runs on the UI thread only when doInBackground finished without being cancelled. It
		 * closes the database and helper opened in onPreExecute, then returns 999 to the caller,
		 * the same code the cancel button uses.
		 */
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
	        progressBar.setVisibility(View.GONE);
			outputView.setText(result);	        
	        
	        database.close();
			dbHelper.close();

			setResult(999);
	        finish();
		}
		
		
		/**
		 * Runs on the calling thread inside execute, before doInBackground starts, so the database
		 * is already open when the worker uses it. It relies on onCreate having looked up
		 * cancelButton first.
		 */
		protected void onPreExecute() 
		{
			self = this;
			
			Log.d("downdown", "DayList");
			// Opens goodnews.db for writing. Every downloadDay call uses this same handle until
			// onPostExecute or onCancelled closes it.
			dbHelper = new GospelDatabaseHelper(DivineOfficeDayList.this,"goodnews.db");
			database = dbHelper.getWritableDatabase();
			outputView.setText("다운로드 중입니다. 잠시만 기다려 주세요 ");
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {							
					// cancel(true) interrupts the worker, but the loop stops only at its next
					// isCancelled check. A downloadDay call already running goes on to its end
					// after the activity has finished.
					self.cancel(true);			
					setResult(999);			
					finish();
				}
			});			
		}
		
		
		protected void onCancelled()
		{
			// AsyncTask calls this on the UI thread only after doInBackground has returned, so the
			// worker is no longer using the database when it is closed below.
			super.onCancelled();
			// onPostExecute does not run after a cancel, so the database opened in onPreExecute
			// is closed here.
			database.close();
			dbHelper.close();
		}
	}
	    
}
