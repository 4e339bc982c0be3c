/*
 * A bound and started service whose lifecycle callbacks only log and defer to Service. onBind
 * returns the same LocalBinder on each call.
 */
package kr.or.zaltanix.goodnews.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class GoodnewsService extends Service {
	private IBinder binder = new LocalBinder();
	public int code = 777;
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("ServiceLOG", "onBind()"); 
		return binder;
	}

	@Override
	public void onCreate() {
		Log.d("ServiceLOG", "onCreate()"); 
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent,
			int flags, int startId) {
		Log.d("ServiceLOG", "onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	@Override
	public void onDestroy() {
		Log.e("ServiceLOG", "Servece-onDestroy()"); 
		super.onDestroy();
		
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		Log.e("ServiceLOG", "onUnbind()"); 
		return super.onUnbind(intent);
		
	}
	
	/**
	 * Declares no members, so a client that binds gets this object but no reference to the service
	 * through it.
	 */
	public class LocalBinder extends Binder {
	}

}
