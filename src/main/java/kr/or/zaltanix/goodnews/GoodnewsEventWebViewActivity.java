/*
 * Shows an event web page in a WebView, signs the user in by setting cookies built from stored
 * preferences, and exposes a JavaScript bridge named "android" through which the page can close
 * the screen, store login results, open the browser or the login screen, and start an image
 * upload. onCreate either passes the url on to MainActivity when MainActivity isn't running, or
 * builds the WebView, the close button and the error views and then calls loadPageUrl. An upload
 * goes from onShowFileChooser through openImagePicker to onActivityResult, which returns the
 * picked or captured Uri to the stored callback. Load errors set hasLoadError, and onPageFinished
 * reads it to show or hide the error view. Pop-up windows the page opens each get their own
 * WebView laid over the content.
 */
package kr.or.zaltanix.goodnews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import chooser.FileChooserHelper;

public class GoodnewsEventWebViewActivity extends BaseActionBarActivity {
	private WebView webView;
	private LinearLayout errorView;
	private TextView errorRefreshButton;
	private TextView errorCloseButton;
	private WebView popupWebView;
	private AlertDialog closeDialog;

	/**
	 * Callback from onShowFileChooser that waits for the chosen files. It is set to null after it
	 * receives a value, so it is never answered twice.
	 */
	public ValueCallback filePathCallbacks;
	/**
	 * Single-Uri callback. It receives the data of a request code 2001 result, or null when a 2002
	 * request fails.
	 */
	public ValueCallback fileCallback;
	private CookieManager cookieManager;
	/**
	 * Page address taken from the launching intent or from the latest onNewIntent. The error
	 * view's refresh button reloads it.
	 */
	private String url;
	/**
	 * Read from the "viewClose" extra. When it is true, the close icon is shown at reduced
	 * opacity.
	 */
	private boolean closeButtonVisible = false;
	/**
	 * Target file the camera writes the photo to. onActivityResult uses it as the result when the
	 * camera returns no data.
	 */
	private Uri cameraImageUri = null;
	/**
	 * Reset on every page start and set by onReceivedError, so when onPageFinished reads it, it
	 * reflects only the current load.
	 */
	private boolean hasLoadError = false;

	@SuppressWarnings("deprecation")
	private void clearCookies() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Needs webView to exist, so setupWebView must run before the first loadPageUrl.
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			cookieManager.removeAllCookies(null);
			cookieManager.flush();
		}
		else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
			cookieSyncMngr.startSync();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	/**
	 * Must run after setContentView, because it looks up the error layout. Refresh reloads the
	 * current url field and close ends the activity.
	 */
	private void initErrorViews() {
		errorView = findViewById(R.id.view_error);
		errorRefreshButton = findViewById(R.id.btn_error_refresh);
		errorRefreshButton.setPaintFlags(errorRefreshButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		errorCloseButton = findViewById(R.id.btn_error_close);
		errorCloseButton.setPaintFlags(errorCloseButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		errorRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPageUrl(url);
			}
		});

		errorCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Order matters here: accept cookies, wipe them, set the member and uid cookies read from
	 * preferences, sync, then load. For example, a stored MyMember of "m1" becomes the cookie
	 * "gnmemberid=m1" with an explicit Domain attribute, set for pageUrl.
	 */
	private void loadPageUrl(String pageUrl) {

		// 쿠키 설정 & 로딩
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Must come before setCookie. Otherwise it would erase the new cookies, while any left
		// from a previous account would survive.
		clearCookies();

		// This cookie carries a Domain attribute, so it is stored for that whole domain. The gnuid
		// cookie has none and stays tied to the page's own host.
		String memberId = "gnmemberid=" + getApp().getPreference("MyMember") + "; Domain=portal.example";
		String uID = "gnuid=" + getApp().getPreference("MyUID");
		Log.d("EventWebView", "cookies : " + memberId);
		cookieManager.setCookie(pageUrl, memberId);
		cookieManager.setCookie(pageUrl, uID);

		// Flushes the new cookies on versions that use CookieSyncManager. onCreate creates the
		// manager there before the first load.
		CookieSyncManager.getInstance().sync();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", memberId);
		webView.loadUrl(pageUrl);
	}

	/**
	 * Opens the system details screen for this app, so the user can turn on permissions they
	 * denied earlier.
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	/**
	 * The camera intent writes to goodnews.png in the app's internal files directory, replacing
	 * any earlier photo there. When isCameraOnly is false, a gallery pick is wrapped in a chooser
	 * that also offers the camera. Either way the result returns with request code 2002.
	 */
	private void openImagePicker(boolean isCameraOnly) {
		// Only checks the permissions and may show a toast. It never requests them, so the intent
		// below starts whatever the outcome.
		checkPermissions();
		Intent takePictureIntent;
		takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File photo;

// 사진을 저장할 파일 생성
		photo = new File(this.getFilesDir(), "goodnews.png");

// 임시로 사용할 파일의 경로를 생성
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From N on, a file Uri can't be handed to another app, so the photo is shared through
			// a FileProvider. Its authority is the package name plus ".provider", which must match
			// a provider declared for the app.
			cameraImageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photo);
		}else {
			cameraImageUri = Uri.fromFile(photo);
		}
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

		if (!isCameraOnly) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			String pickTitle = "사진 가져올 방법을 선택하세요.";
			Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

			// 카메라 intent 포함시키기..
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePictureIntent });

			startActivityForResult(chooserIntent, 2002);

		} else {
			startActivityForResult(takePictureIntent, 2002);
		}


	}

	/**
	 * Asks before leaving. Yes dismisses the dialog and finishes, No only dismisses it. The shown
	 * dialog is kept in closeDialog.
	 */
	private void confirmClose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("현재 진행중인 창을 닫으시겠습니까?");
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		closeDialog = builder.show();
	}

	/**
	 * The dialog's single button has no listener, so it only dismisses the dialog; nothing is
	 * retried.
	 */
	private void showErrorDialog(final String message) {
		// The page's bridge calls come on a background thread; the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new androidx.appcompat.app.AlertDialog.Builder(GoodnewsEventWebViewActivity.this)
						.setMessage(message)
						.setNegativeButton("다시시도", null)
						.create()
						.show();
			}
		});
	}

	/**
	 * Nothing happens when all six permissions are granted. When any is missing and the system
	 * says a rationale is due for storage or camera, a toast explains that the camera features
	 * need permission. It returns nothing and requests nothing.
	 */
	public void checkPermissions(){

		if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CONTACTS ) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission( this, Manifest.permission.INTERNET ) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission( this ,Manifest.permission.ACCESS_NETWORK_STATE ) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED){
			// 모두 허용 상태
		}
		else{
			// 권한 거절 상태
			if (ActivityCompat.shouldShowRequestPermissionRationale( this ,Manifest.permission.WRITE_EXTERNAL_STORAGE )
				|| ActivityCompat.shouldShowRequestPermissionRationale( this ,Manifest.permission.CAMERA ) ) {
				Toast.makeText( getApplicationContext(), "권한 관련 요청을 허용해 주셔야 카메라 캡처이미지 사용등의 서비스를 이용가능합니다.", Toast.LENGTH_SHORT ).show();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setupWebView() {
		webView = findViewById(R.id.webview);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setTextZoom( 100 );

		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		String userAgent = webView.getSettings().getUserAgentString();
		// Appends a marker to the default user agent, so the server can tell the page is running
		// inside this app.
		webView.getSettings().setUserAgentString(userAgent + " catholic_android_native");

		webView.setWebChromeClient(new EventWebChromeClient());
		webView.setWebViewClient(new EventWebViewClient());

		// The page reaches EventJsInterface as window.android. Only its methods annotated with
		// @JavascriptInterface are visible to the page.
		webView.addJavascriptInterface(new EventJsInterface(this), "android");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FileChooserHelper.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri rst = null;
				if (intent != null && resultCode == RESULT_OK) {
					rst = intent.getData();
				}
				// A cancelled pick sends nothing to the helper.
				FileChooserHelper.getInstance(this, webView).deliverResult(rst);
			}
		} else if (requestCode == 2001) {
			if (resultCode == RESULT_OK) {
				if(fileCallback == null) {
					return;
				}
				Uri rst = null;
				if (intent != null && resultCode == RESULT_OK) {
					rst = intent.getData();
				}

				fileCallback.onReceiveValue(rst);
				fileCallback = null;
			}
		} else if (requestCode == 2002) {

			// The 2002 branch answers only on Lollipop and later with RESULT_OK. Cancellation,
			// failure and older versions fall to the else branch.
			if (resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				if(filePathCallbacks == null) {
					return;
				}
				if(intent == null) {
					// The camera may return a null intent. A fresh one lets the saved photo Uri be
					// attached below.
					intent = new Intent();
				}

				// 카메라 촬영 결과는 data 없이 돌아오므로 저장 경로를 넘김
				if(intent.getData() == null){
					// Example: the camera returns no data, so the intent carries cameraImageUri
					// and parseResult yields an array holding just that Uri.
					intent.setData(cameraImageUri);
				}

				Log.d("EventWebView", "FILECHOOSER_LOLLIPOP_REQ_CODE : " + intent);
				filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				filePathCallbacks = null;

			} else {
				// Each waiting callback receives null, so the page's file input is released and
				// can open a chooser again.
				if(filePathCallbacks != null) {
					filePathCallbacks.onReceiveValue(null);
					filePathCallbacks = null;
				}

				if(fileCallback != null) {
					fileCallback.onReceiveValue(null);
					fileCallback = null;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			webView.reload();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().getStringExtra("url") != null) {

			this.url = getIntent().getStringExtra("url");
			if(GoodnewsApplication.isActivityRunning(this, MainActivity.class) == false) {
				//재시작이라면/..
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("url", this.url);
				intent.putExtra("service", "WEB");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

				overridePendingTransition(0, 0);
				return;
			}
		}
		this.closeButtonVisible = getIntent().getBooleanExtra("viewClose", false);
		// Also covers launches with no url extra, since url then stays null.
		if(TextUtils.isEmpty(this.url)) {
			finish();
			return ;
		}
		setContentView(R.layout.activity_event_webview);
		setupWebView();

		// Before Lollipop, CookieSyncManager must be created before loadPageUrl calls getInstance.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}

		if (closeButtonVisible) {
			ImageView closeButton = findViewById(R.id.close);
			// Alpha 90 of 255 is about 35% opacity.
			closeButton.getDrawable().setAlpha(90);
			closeButton.setVisibility(View.VISIBLE);
		}

		// The listener is attached even when the button stays hidden. A hidden view gets no taps.
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmClose();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initErrorViews();

		loadPageUrl(url);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// With no url extra, the current page stays as it is.
		super.onNewIntent(intent);

		String url = intent.getStringExtra("url");
		if(url!=null) {
			// Kept, so the error page's refresh reloads this page.
			this.url = url;
			loadPageUrl(url);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the CookieSyncManager created in onCreate on the same older versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("FILECHOOSER-requestcode", String.valueOf(requestCode));
		// Only request code 1 is handled. The first denied permission shows one dialog that can't
		// be cancelled and then returns, so several denials still produce a single dialog. Its
		// close button only dismisses it, and its other button opens the app settings.
		if (requestCode == 1 && grantResults.length > 0) {
			for (int i = 0; i < grantResults.length; i++) {
				// 권한 체크(허용, 비허용)
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

					new androidx.appcompat.app.AlertDialog.Builder(this)
							.setTitle("알림")
							.setMessage("권한을 허용해주셔야 앱을 이용할 수 있습니다.")
							.setPositiveButton("종료", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setNegativeButton("권한 설정", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									openAppSettings();
								}
							}).setCancelable(false).show();
					return;
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the history saved by onSaveInstanceState. This runs after onCreate, so webView
		// already exists.
		webView.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	/**
	 * The page calls these methods as window.android.*. They run on a WebView background thread,
	 * so UI work is posted to the WebView or goes through runOnUiThread.
	 */
	public class EventJsInterface {
		Context context;
		/**
		 * Member value from the last successful login. It is also saved as MyMember, which
		 * loadPageUrl puts in the cookie.
		 */
		String memberId = "";

		EventJsInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void closeWindow(String str) {

			Log.d("EventWebView", "close window message : " + str);
			GoodnewsEventWebViewActivity.this.finish();
		}

		@JavascriptInterface
		public int getSdkVersion() {
			return Build.VERSION.SDK_INT;
		}

		@JavascriptInterface
		public void eventLogin(String params) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				Log.d("EventLogin", "jsonParams : " + jsonParams);
				String result = jsonParams.getString("result");

				if (result.equals("SUCCESS")) {

					// isNull is true for both a missing key and a JSON null, and either one gives
					// an empty string.
					String myEventMember = (jsonParams.isNull("myEventMember") == true ? "" : jsonParams.getString("myEventMember").trim());

					getApp().putPreference("MyEventMember", myEventMember);
					String church = (jsonParams.isNull("orgnum") == true ? "" : jsonParams.getString("orgnum").trim());
					String gyogu = (jsonParams.isNull("gyoguCode") == true ? "" : jsonParams.getString("gyoguCode").trim());

					if (church.equals("") == false && church.equals("0") == false && gyogu.equals("") == false) {
						getApp().changeChurch(church, gyogu);
					}
				} else {
					Log.d("EventLogin", "Result Failure");
					showErrorDialog("이벤트 참가에 실패하였습니다.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EventLogin", "Exception : " + e.toString());
				showErrorDialog("이벤트 참가에 실패하였습니다.");
			}
		}

		@JavascriptInterface
		public void login(String params) {
			try {
				JSONObject jsonParams = new JSONObject(params);
				Log.d("Event WebView Login", "jsonParams : " + jsonParams);
				String result = jsonParams.getString("result");

				if (result.equals("SUCCESS")) {
					String myName = (jsonParams.isNull("name") == true ? "" : jsonParams.getString("name").trim());
					this.memberId = (jsonParams.isNull("member") == true ? "" : jsonParams.getString("member").trim());
					String myChristan = (jsonParams.isNull("christen") == true ? "" : jsonParams.getString("christen").trim());
					String myUid = (jsonParams.isNull("u_id") == true ? "" : jsonParams.getString("u_id").trim());
					String church = (jsonParams.isNull("church") == true ? "" : jsonParams.getString("church").trim());
					String father = (jsonParams.isNull("father") == true ? "" : jsonParams.getString("father").trim());

					getApp().putPreference("MyName", myName);
					getApp().putPreference("MyMember", this.memberId);
					getApp().putPreference("MyChristan", myChristan);
					getApp().putPreference("MyUID", myUid);
					getApp().putPreference("MyChurch", church);
					getApp().putPreference("MyFather", father);

					getApp().refreshRegistration();
					String churchNo = (jsonParams.isNull("orgnum") == true ? "" : jsonParams.getString("orgnum").trim());
					String gyogu = (jsonParams.isNull("gyoguCode") == true ? "" : jsonParams.getString("gyoguCode").trim());

					if (churchNo.equals("") == false && churchNo.equals("0") == false && gyogu.equals("") == false) {
						getApp().changeChurch(churchNo, gyogu);
					}
				} else {
					Log.d("EventWebView", "Login result failure");
					showErrorDialog("로그인에 실패하였습니다.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Event WebView Login", "Exception : " + e.toString());
				showErrorDialog("로그인에 실패하였습니다.");
			}
		}

		@JavascriptInterface
		public void openBrowser(String pageUrl) {
			Intent browse = new Intent(Intent.ACTION_VIEW);
			browse.setData(Uri.parse(pageUrl));
			startActivity(browse);
		}

		@JavascriptInterface
		public void openFileChooser() {
			Log.d("EventWebView", "openFileChooser!!!!!!!!!! : ");
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				FileChooserHelper.getInstance(context, webView).openChooser();
			} else {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:$('#upload-img').click();");
					}
				});

			}
		}

		@JavascriptInterface
		public void openLoginWebview(){
			String loginUrl = "https://login.portal.example/";
			Log.d("url-login", loginUrl);

			Intent loginWebview = new Intent(getApp(), LoginWebViewActivity.class);
			loginWebview.putExtra("url", loginUrl);
			loginWebview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(loginWebview);
		}
	}

	private class EventWebChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			window.setVisibility(View.GONE);
			ViewManager vmg = (ViewManager) window.getParent();
			vmg.removeView(window);
			window.destroy();

			super.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
			Log.d("test", "test");

			// A new window each time: a WebView handed to one window can't take another.
			GoodnewsEventWebViewActivity.this.popupWebView = new WebView(GoodnewsEventWebViewActivity.this);

			GoodnewsEventWebViewActivity.this.popupWebView.setVisibility(View.VISIBLE);
			GoodnewsEventWebViewActivity.this.popupWebView.getSettings().setJavaScriptEnabled(true);
			GoodnewsEventWebViewActivity.this.popupWebView.getSettings().setSupportZoom(true);
			GoodnewsEventWebViewActivity.this.popupWebView.getSettings().setBuiltInZoomControls(true);
			GoodnewsEventWebViewActivity.this.popupWebView.getSettings().setDisplayZoomControls(false);
			GoodnewsEventWebViewActivity.this.popupWebView.setWebChromeClient(new EventWebChromeClient());
			GoodnewsEventWebViewActivity.this.popupWebView.setWebViewClient(new EventWebViewClient());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = (Gravity.BOTTOM | Gravity.RIGHT); // 오른쪽 하단 배치
			GoodnewsEventWebViewActivity.this.popupWebView.setLayoutParams(params);

			GoodnewsEventWebViewActivity.this.addContentView(GoodnewsEventWebViewActivity.this.popupWebView, GoodnewsEventWebViewActivity.this.popupWebView.getLayoutParams());

			// resultMsg carries the WebViewTransport. sendToTarget, called after setWebView,
			// completes the hand-off, and the new window's content then loads into popupWebView.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

			transport.setWebView(GoodnewsEventWebViewActivity.this.popupWebView);
			resultMsg.sendToTarget();

			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
					.setTitle("Alert")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setCancelable(false)
					.create()
					.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
					.setTitle("Confirm")
					.setMessage(message)
					.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
					.setNegativeButton("No",  new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
					.setCancelable(false)
					.create()
					.show();

			return true;
		}



		// For Android > 5.0
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser (WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){

            Log.d("FileChooser-show", String.valueOf(Build.VERSION_CODES.LOLLIPOP));

            // An earlier callback still waiting gets null first, so that input isn't left hanging
            // when a new chooser opens.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
            filePathCallbacks = filePathCallback;
            // Capture is enabled when the page's input asks for it, and then only the camera is
            // offered.
            final boolean isCameraOnly = fileChooserParams.isCaptureEnabled();
            Log.d("FileChooser- : ", String.valueOf(isCameraOnly));
            openImagePicker(isCameraOnly);

			// Returning true means this activity will answer filePathCallback, either in
			// onActivityResult or with null above.
			return true;
		}
	}

	private class EventWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("EventWebView", "onPageFinished ========> " + url);

			// Shows the error overlay for a failed load and hides it again after a successful one,
			// such as a refresh.
			if (hasLoadError) {
				errorView.setVisibility(View.VISIBLE);
			}
			else {
				errorView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			hasLoadError = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d("EventWebView", "onReceivedError ========> errorCode : " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
			hasLoadError = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("EventWebView", "shouldOverrideUrlLoading ========> " + url);
			// A link from the page to a site other than its own or the portal opens in the browser,
			// so the outside page doesn't get the "android" bridge.
			String host = Uri.parse(url).getHost();
			// Example: on a page from one host, an https link to a different host that isn't the
			// portal domain or one of its subdomains opens in the browser and returns true.
			// Non-http schemes, same-host links and pop-up views return false and load in place.
			// If the view has no url yet, the comparison host is null, so every other host counts
			// as outside.
			if (view == webView && (url.startsWith("http:") || url.startsWith("https:")) && host != null
					&& !host.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())
					&& !host.equalsIgnoreCase("portal.example") && !host.toLowerCase(Locale.ROOT).endsWith(".portal.example")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}
	}
}
