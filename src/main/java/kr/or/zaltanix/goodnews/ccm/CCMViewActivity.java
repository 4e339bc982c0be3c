/*
 * An activity that shows one song. It reads the song from its intent, puts the song title in the
 * action bar and hosts a nested fragment in its container. The fragment shows a web page for the
 * song in a WebView and plays the song's MP3 stream with a MediaPlayer, controlled by a check-box
 * toggle. Turning the toggle on sends a play log over Volley, sets the stream and prepares it in
 * the background. onPrepared starts playback and a loop that runs once a second to move the seek
 * bar and the elapsed and remaining labels. onDestroy ends that loop before it releases the
 * player.
 */
package kr.or.zaltanix.goodnews.ccm;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.ccm.CcmSong;

import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both ways back, the system back key and the action bar's back button, clear currentItem and
 * remove the player fragment before the activity leaves. Removing the fragment runs its onDestroy,
 * which stops and releases the player.
 */
public class CCMViewActivity extends FinishOnExitActivity {

	/**
	 * The song read from the intent in onCreate, and cleared to null when the user goes back.
	 */
	private CcmSong currentItem;
	/**
	 * Kept so that both back handlers can remove the fragment that onCreate added.
	 */
	private CCMViewFragment playerFragment;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onBackPressed() {
		currentItem=null;
		if(playerFragment!=null) {
			getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
		}
		// The fragment removal is committed before super finishes the activity.
		super.onBackPressed();
	}
	
	/**
	 * Stores the song under the "item" key, which onCreate reads with getParcelableExtra. Returns
	 * the same intent so callers can chain the call.
	 */
	public static Intent withItem(Intent intent, CcmSong itemCcm) {
		intent.putExtra("item",itemCcm); 
		return intent;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);

		// The intent must carry "item", normally set through withItem. Without it this is null,
		// and the title line below throws a NullPointerException.
		currentItem = getIntent().getParcelableExtra("item");

		setActionBarTitle("  "+currentItem.getTitle() );

		// The action bar's back button does the same teardown as onBackPressed, but calls finish
		// directly.
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentItem=null;
				if(playerFragment!=null) {
					getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
				}
				finish();
			}
		});

		FragmentTransaction tr=getSupportFragmentManager().beginTransaction();
		// The assignment inside the call stores the new fragment in playerFragment. The fragment
		// receives the same song through its arguments.
		tr.add(R.id.container, playerFragment= CCMViewFragment.newInstance(currentItem), CCMViewFragment.TAG);
		tr.commit();

	}

	/**
	 * Implements the three MediaPlayer listeners so that the player created in onViewCreated
	 * reports buffering, preparation and completion back to this fragment.
	 */
	public static class CCMViewFragment extends BaseFragment implements
			MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener,
			MediaPlayer.OnPreparedListener {

		/**
		 * Arguments are restored along with the fragment, so onAttach reads the song back from the
		 * "item" key on each attach.
		 */
		public static CCMViewFragment newInstance(CcmSong item) {
			CCMViewFragment f = new CCMViewFragment();
			Bundle b = new Bundle();
			b.putParcelable("item", item);
			f.setArguments(b);
			return f;
		}
		
		/**
		 * Used both for the main page and for every popup created in onCreateWindow, so popups can
		 * also open and close further windows.
		 */
		private class CustomWebChromeClient extends WebChromeClient {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onCloseWindow(android.webkit.WebView window) {
				Log.d("test", "test");
				super.onCloseWindow(window);
				Log.d("TEST", "Window trying to close");
				((ViewGroup) window.getParent()).removeView(window);
				window.destroy();
			}

			/**
			 * Reached through window.open, because onViewCreated enables multiple windows and
			 * automatic JavaScript windows. Passing the new view through the transport and sending
			 * resultMsg completes the request. The new view is laid over the page until
			 * onCloseWindow removes it; the webView field keeps the page.
			 */
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				Log.d("test", "test");
				WebView popup = new WebView(getActivity());
				popup.setVisibility(View.VISIBLE);

				WebSettings webSettings = popup.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setDisplayZoomControls(false);

				popup.setWebChromeClient(new CustomWebChromeClient());
				popup.setWebViewClient(new CustomWebViewClient());

				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				popup.setLayoutParams(param);
				getActivity().addContentView(popup, popup.getLayoutParams());
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popup);
				resultMsg.sendToTarget();

				return true;
			}

		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.d("소리미사", "onBufferingUpdate" + String.valueOf(percent));
			mSeekBar.setSecondaryProgress(percent);
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d("소리미사", "onCompletion");
			playButton.setChecked(false);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.d("소리미사", "onPrepared");
			// The duration is in milliseconds. updateProgress, startProgressUpdates and the seek
			// listener all read it, and it stays 0 until this runs.
			duration = mediaPlayer.getDuration(); // 총 시간
			// Unchecking while the stream was still buffering leaves it unstarted.
			if (playButton.isChecked()) {
				mediaPlayer.start();
				startProgressUpdates();
			}
		}

		/**
		 * Sends PDF and Office document links to hosted online viewers and tel: links to the
		 * dialer. Any other URL is loaded by the WebView itself.
		 */
		private class CustomWebViewClient extends WebViewClient {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.indexOf("facebook.com") > -1) {

				}

				else if (url.indexOf("twitter.com") > -1) {

				}

				else if (url.indexOf("pinterest.com") > -1) {

				} else if (url.indexOf("google.com") > -1) {

				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				Log.d("URL ========> ", url);

				try {

					// The extension is the text after the last dot, in upper case, so
					// ".../a/b.pdf" gives "PDF". If the URL has no dot, lastIndexOf returns -1 and
					// the whole URL is taken.
					String ext = url.substring(url.lastIndexOf(".") + 1,
							url.length()).toUpperCase();
					Log.d("URL 확장자=", ext);

					if (ext.equals("PDF")) {
						Log.d("주보pdfurl=",
								"https://docs.google.com/viewer?url=" + url);
						view.loadUrl("https://docs.google.com/viewer?url="
								+ url);
						// Returning true tells the WebView this navigation is handled, so the
						// document URL itself is not loaded.
						return true;
					}
					if (ext.equals("DOC") || ext.equals("DOCX")
							|| ext.equals("PPT") || ext.equals("PPTX")
							|| ext.equals("XLS") || ext.equals("XLSX")) {

						Log.d("웹뷰 url=",
								"https://view.officeapps.live.com/op/view.aspx?src="
										+ url);

						view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="
								+ url);
						return true;
					}

					if (url.startsWith("tel:")) {

						// ACTION_DIAL opens the dialer with the number filled in; no call is
						// placed until the user acts. The page is then reloaded.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
						view.reload();
						return true;
					}

				} catch (Exception e) {
					// Any exception, such as no activity being able to handle the dial intent, is
					// printed and falls through to false.
					e.printStackTrace();
				}
				return false;
			}
		}

		/**
		 * The tag under which the activity adds this fragment; it is also used in log output.
		 */
		public static final String TAG = "CCMViewActivity$b";
		private WebView webView;

		// ccm 플레이 관련
		private CheckBox playButton;
		/**
		 * Set from the song in onViewCreated. onDestroy stops the player only when this is
		 * non-empty.
		 */
		private String audioUrl;
		private int duration;
		private double speed = 1.0d;
		private boolean started = false;
		private GoodnewsApplication app;
		private View loadingbar;
		private SeekBar mSeekBar;
		private TextView passtime, duetime;
		private LinearLayout soundArea;
		private MediaPlayer mediaPlayer;
		private CcmSong item;

		/**
		 * Multiplied by 2500 in sendPlayLog, giving a Volley timeout of 50,000 ms.
		 */
		private final int timeoutSeconds = 20;
		private final int retryCount = 15;
		private final int retryDelay = 5;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			if (context instanceof Activity) {
				Bundle b = getArguments();
				if (b != null) {
					item = b.getParcelable("item");
				}
			}
		}

		/**
		 * remaining is the time left and elapsed equals the current position. With a duration of
		 * 180,000 and a position of 60,000, the display reads "1:00" and "- 2:00". Only a position
		 * beyond the stored duration takes the reset branch.
		 */
		private void updateProgress() {
			int currentPos = mediaPlayer.getCurrentPosition(); // 곡 시간 정보 가져오기

			int remaining = duration - currentPos;

			int elapsed = duration - remaining;

			Log.d("소리미사", " pass : " + String.valueOf(elapsed));
			Log.d("소리미사", " due : " + String.valueOf(remaining));

			if (remaining < 0) {
				mediaPlayer.stop();
				playButton.setChecked(false);
				mSeekBar.setProgress(0);
				passtime.setText(formatTime(0));
				duetime.setText("- " + formatTime(duration));
			} else {
				passtime.setText(formatTime(elapsed));
				duetime.setText("- " + formatTime(remaining));
			}

		}

		/**
		 * Example: 125,000 ms gives 125 s, which is 2 min and 5 s, so "2:05". 3,725,000 ms also
		 * gives "2:05", because 3725 % 3600 is 125.
		 */
		private String formatTime(int millis) {
			int seconds = millis / 1000;
			// minutes within the hour; whole days and hours are dropped
			int minutes = (seconds % 86400 % 3600) / 60;
			seconds = seconds % 60;

			String ss = String.valueOf(seconds);
			if (seconds < 10) {
				ss = "0" + ss;
			}

			return String.valueOf(minutes) + ":" + ss;
		}

		/**
		 * Sets the seek bar to the position as a percentage. For example, 45,000 of 180,000 ms
		 * gives 25. While the player is playing, it reschedules itself every 1000 ms together with
		 * updateProgress; pausing ends the loop at its next run.
		 */
		private void startProgressUpdates() {
			int currentPos = mediaPlayer.getCurrentPosition(); // 곡 시간 정보 가져오기
			int progress = (int) (((float) currentPos / duration) * 100);
			mSeekBar.setProgress(progress); // 플레이바에 정보 표시

			if (mediaPlayer.isPlaying()) { // 음악이 재생되고 있다면
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startProgressUpdates();
						updateProgress();
					}
				}, 1000);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_ccm_webview, container,
					false);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// app is set before super.onCreate. The Toast in sendPlayLog and the request
			// parameters both use it.
			app = getApp();
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onStop() {
			super.onStop();

			if (!audioUrl.equals("")) {

				if (mediaPlayer.isPlaying()) {

				}
			}

		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			if (!audioUrl.equals("")) {

				// The player is stopped only when it is playing, but it is released in every case.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
			// The progress updates read the player, so they end before it is released.
			handler.removeCallbacksAndMessages(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		/**
		 * ccm 플레이 사용 기록 보냄
		 */
		private void sendPlayLog() {
			// Called on every check of the toggle that reaches the try block, resumes included,
			// because it runs before setDataSource.
			String url = "https://api.songs.example/app/sori/sendCCMPLay.asp";
			Log.d("ccm:", url);
			RequestQueue requestQueue = getApp().getRequestQueue();

			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							JSONObject jObj;
							
							try {
								jObj = new JSONObject(response);

								Log.d(TAG, response);

								// A response without "RESULT", or a body that is not JSON, throws
								// JSONException and is only printed. Any result other than
								// "success" is shown as a toast.
								String result = jObj.getString("RESULT");

								Log.d(TAG, result);

								if (!result.equals("success")) {

									Toast.makeText(app, result,
											Toast.LENGTH_SHORT).show();

								}

							} catch (JSONException e) {

								e.printStackTrace();

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "[ErrorListener" + error.getMessage()
									+ "]");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					// The member value comes from the app preference "MyMember". The song's seq
					// identifies what was played.
					params.put("member", app.getPreference("MyMember"));
					params.put("seq", String.valueOf(item.getPcSeq()));
					params.put("app", "goodnews");
					params.put("from", "android");

					Log.d(TAG + "ccm:", String.valueOf(params));

					return params;
				}

				@Override
				protected String getParamsEncoding() {
					return "utf-8";
				}
			};

			// 20 × 2500 gives a 50,000 ms timeout with one retry. A backoff multiplier of 1.0
			// keeps the retry at the same timeout.
			request.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 2500,
					1, 1.0f));

			requestQueue.add(request);
		}

		@Override
		public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

			// item must already be set by onAttach, because the page URL and the audio URL both
			// come from it.
			webView = view.findViewById(R.id.ccmWebView);

			WebSettings settings = webView.getSettings();
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setSupportMultipleWindows(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);

			webView.setWebChromeClient(new CustomWebChromeClient());
			webView.setWebViewClient(new CustomWebViewClient());

			webView.setWebViewClient(new CustomWebViewClient());

			// The page URL carries the song's seq as a query parameter.
			String url = "https://web.songs.example/app/sori/viewCCM.asp?app=goodnews&seq="
					+ item.getPcSeq();
			Log.d("ccmurl=", url);

			webView.loadUrl(url);
			loadingbar = view.findViewById(R.id.loadingbar);
			loadingbar.setVisibility(View.INVISIBLE);
			soundArea = view.findViewById(R.id.soundArea);
			soundArea.setVisibility(View.VISIBLE);
			audioUrl = item.getMp3Url();

			// The player is created once per fragment instance and registers this fragment for all
			// three callbacks. A recreated view reuses the existing player.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
			}

			loadingbar = view.findViewById(R.id.loadingbar);
			loadingbar.setVisibility(View.INVISIBLE);

			mSeekBar = view.findViewById(R.id.audio_seek);
			// startProgressUpdates can compute 100 at the very end; SeekBar clamps any value above
			// the max of 99.
			mSeekBar.setMax(99);
			mSeekBar.setProgress(0);// playBar
			passtime = view.findViewById(R.id.audio_pass);// 지나간 시간 표시해주는 textView
			duetime = view.findViewById(R.id.audio_due);// 남은 시간 표시해주는 textView
			mSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							if (mediaPlayer != null && fromUser) {

								if (mediaPlayer.isPlaying()) {
									// Example: a duration of 180,000 ms and a progress of 30 give
									// 1800 × 30 = 54,000 ms. Drags are ignored while the player is
									// paused, and programmatic changes are ignored because
									// fromUser is false.
									int playPosition = (duration / 100)
											* mSeekBar.getProgress();
									mediaPlayer.seekTo(playPosition);

									updateProgress();
								}

							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}
					});

			final Animation animFadeIn = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);

			playButton = view.findViewById(R.id.audio_button);
			playButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {

						// Without Wi-Fi, the mobile-data alert is shown; without any network, the
						// error alert is shown. Playback is attempted in both cases.
						if (BaseActionBarActivity.isNetworkAvailable(getActivity())) {

							if (!isWifiConnected(getActivity())) {
								showAlert(getString(R.string.app_name),
										getString(R.string.dialog_network_alert));
							}

						} else {
							// getString needs the fragment to be attached, which isAdded confirms.
							if (isAdded()) {
								showAlert(getString(R.string.app_name),
										getString(R.string.dialog_network_err));
							}
						}
						if (loadingbar != null) {
							if (!(loadingbar.getVisibility() == View.VISIBLE)) {
								// The loading bar fades in and is made visible after 500 ms. It is
								// only hidden again by an uncheck.
								loadingbar.startAnimation(animFadeIn);
								new Handler()
										.postDelayed(
												new Runnable() {
													@Override
													public void run() { // 시작 로딩화면 설정
														loadingbar
																.setVisibility(View.VISIBLE);
													}
												}, 500);

							}
						}

						try {
							sendPlayLog();
							mediaPlayer.setDataSource(audioUrl);
							// The stream buffers in the background; onPrepared starts it.
							mediaPlayer.prepareAsync();

							// The toggle is already checked at this point, so this call does not
							// fire the listener again.
							playButton.setChecked(true);
							return;
						} catch (IllegalStateException e) {
							// The source was set by an earlier check: the player is paused or has
							// finished, and the start below resumes it.
						} catch (Exception e) {
							e.printStackTrace();
							playButton.setChecked(false);
							return;
						}

						// The same check toggles playback: it starts the player if it is not playing
						// and pauses it otherwise.
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();

						} else {
							mediaPlayer.pause();
						}
						// Restarts the progress loop after a resume. After a pause, the loop runs
						// once and stops because the player is not playing.
						startProgressUpdates();

					} else { // 멈출 때
						Log.d("소리미사", "stop 멈춤");
						playButton.setChecked(false);
						// A pause keeps the player's position, so the next check resumes from the
						// same point through the IllegalStateException path.
						mediaPlayer.pause();
						loadingbar.setVisibility(View.INVISIBLE); // 멈출때 loadingbar visibility 설정
					}

					// Re-enables the toggle 1000 ms after an uncheck or a resume; a first play or a
					// failed one returns above.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							buttonView.setEnabled(true);
						}
					}, 1000);

				}
			});

			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
					}
					super.run();
				}
			}.start();

			String isbuffering = "isbuffering...";

			// Records "0" under the key "isbuffering..." each time the view is created.
			saveSetting(isbuffering, "0");

			super.onViewCreated(view, savedInstanceState);
		}

		/**
		 * Writes to the private preferences file "PrefFile". commit writes synchronously, on the
		 * calling thread.
		 */
		public void saveSetting(String key, String value) {
			SharedPreferences pref = getApp().getSharedPreferences("PrefFile",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, value);
			editor.commit();
		}

	}

}
