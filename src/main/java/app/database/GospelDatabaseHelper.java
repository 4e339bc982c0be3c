/*
 * Keeps a prebuilt SQLite database that ships in the app's assets and reads its gospel table into
 * ordered maps of GospelRecord. getInstance returns one shared helper. Its constructor finds the
 * databases directory, copies the bundled file there if it is absent, and then opens it, which can
 * fire onUpgrade. onUpgrade only sets a static flag, and a later call to recreateIfNeeded replaces
 * the file with a fresh bundled copy. The three query methods build the same twelve-column record
 * and return null, not an empty map, when nothing is found.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import app.model.GospelRecord;

import kr.or.zaltanix.goodnews.GoodnewsApplication;

public class GospelDatabaseHelper extends SQLiteOpenHelper {
	private static String dbPath = "";
	private final Context context;
	private SQLiteDatabase database;
	/**
	 * Static so that the decision made in onUpgrade when the file is opened is still there when
	 * recreateIfNeeded runs later; recreateIfNeeded clears it.
	 */
	private static boolean needsUpgrade = false;
	private static String dbName = "goodnews.db";

	public static GospelDatabaseHelper getInstance(Context context, String name) {
		if (instance == null) {
			dbName = name;
			instance = new GospelDatabaseHelper(context, name);
		}

		// dbName is reassigned on every call, so databaseExists and the copy code follow the
		// latest name even though the existing helper stays open on the name it was built with.
		dbName = name;
		return instance;
	}

	private static GospelDatabaseHelper instance;

	public GospelDatabaseHelper(Context context, String dbName) {
		// Version 37 is the expected schema version. If a stored file reports 36, opening it calls
		// onUpgrade(db, 36, 37), which sets needsUpgrade.
		super(context, dbName, null, 37);
		if (Build.VERSION.SDK_INT >= 17) {
			dbPath = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			dbPath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.context = context;
		// The copy has to come before the open, so that the open finds the bundled file rather
		// than a new empty one; the open below is also what can trigger onUpgrade.
		copyIfMissing();
		this.getReadableDatabase();
	}

	private boolean databaseExists() {
		return new File(dbPath + dbName).exists();
	}

	/**
	 * Streams the asset in 1 KB chunks over any file already at the path, then calls the
	 * application object's saveNoticesFromPrayerAlarm, so that call follows each fresh copy.
	 */
	private void copyDatabaseFromAssets() throws IOException {
		InputStream myInput = context.getAssets().open(dbName);
		OutputStream myOutput = new FileOutputStream(dbPath + dbName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
		((GoodnewsApplication)context.getApplicationContext()).saveNoticesFromPrayerAlarm();
	}

	private void copyIfMissing() {
		if (!databaseExists()) {
			// Opening creates the databases directory, which FileOutputStream needs before it can
			// write the path; the helper is closed before the file is overwritten.
			this.getReadableDatabase();
			this.close();
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// The unchecked Error carries the failure out of the constructor or
				// recreateIfNeeded.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The bundled copy is replaced later in recreateIfNeeded()
		if (newVersion > oldVersion) {
			needsUpgrade = true;
		}
	}

	/**
	 * Call this after the helper exists. The flag is cleared only once copyIfMissing returns, so
	 * if the copy throws, the next call tries again.
	 */
	public void recreateIfNeeded() throws IOException {
		if (needsUpgrade) {
			File oldDatabaseFile = new File(dbPath + dbName);
			if (oldDatabaseFile.exists()) {
				oldDatabaseFile.delete();
			}
			copyIfMissing();
			needsUpgrade = false;
		}
	}

    @SuppressWarnings("rawtypes")
    public LinkedHashMap loadAllGospels() {
        LinkedHashMap mapGospel = null;
        String strSQL = " select nSerial, vcTitle, vcBookTitle, cPeriodType,cJenreType,vcMusicAuth,vcSongAuth,vcBeginLine,vcFileName1998,vcFileName2004,vcFileNameMP3,vcContent from gospel ";
        Log.d("strSQL = ", strSQL);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null & cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    mapGospel = new LinkedHashMap();
                    do {
                        GospelRecord gospel = new GospelRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11));
						mapGospel.put(gospel.getKey(), gospel);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return mapGospel;
    }

    @SuppressWarnings("rawtypes")
    public LinkedHashMap queryBySerial(int nSerial) {
        LinkedHashMap mapGospel = null;
        String strSQL = "select nSerial, vcTitle, vcBookTitle, cPeriodType, cJenreType, vcMusicAuth"
                + ", vcSongAuth, vcBeginLine, vcFileName1998, vcFileName2004, vcFileNameMP3, vcContent from gospel"
                + " where nSerial like '" + nSerial
                + "%' ORDER BY nSerial ASC ";
        Log.d("strSQLserial=", strSQL);
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(strSQL, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                mapGospel = new LinkedHashMap();
                do {
                    GospelRecord gospel = new GospelRecord(cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11));
					mapGospel.put(gospel.getKey(), gospel);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception exception) {
            // If a row fails partway through, the map built so far is returned, which may be
            // partial or null.
            return mapGospel;
        }

        return mapGospel;
    }

    @SuppressWarnings("rawtypes")
    public LinkedHashMap searchGospel(String keyword) {
        LinkedHashMap mapGospel = null;
        String sql1 = "select nSerial, vcTitle, vcBookTitle, cPeriodType, cJenreType, vcMusicAuth"
                + ", vcSongAuth, vcBeginLine, vcFileName1998, vcFileName2004, vcFileNameMP3, vcContent from gospel"
                + " where vcTitle like ? or vcContent like ?";
        // The keyword is bound as a parameter and wrapped in % for substring matching in title or
        // content; % or _ inside it still act as wildcards, and a null keyword searches for the
        // text "null".
        String pattern = "%" + keyword + "%";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql1, new String[] {pattern, pattern});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        mapGospel = new LinkedHashMap();
                        do {
							GospelRecord gospel = new GospelRecord(cursor.getInt(0), cursor.getString(1),
									cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
									cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
									cursor.getString(10), cursor.getString(11));
							mapGospel.put(gospel.getKey(), gospel);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }
        } catch (Exception exception) {
            return mapGospel;
        }
        return mapGospel;
    }

    @Override
    public synchronized void close() {
        if (this.database != null) {
			this.database.close();
		}

        // Closes the connection that getReadableDatabase or getWritableDatabase opened.
        super.close();
    }
}
