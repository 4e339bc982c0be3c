/*
 * Shows a portal page for an organization item in a WebView, and hands non-portal links to outside
 * apps. When MainActivity isn't running, it starts MainActivity with the url instead. onCreate
 * reads the url, item and viewClose extras, builds the WebView through initWebView and wires the
 * close and error buttons. It then calls loadPageWithCookie, which clears cookies and sets a
 * member-id cookie from saved preferences before loading. Page script calls back through
 * OrgJsInterface to store login data, close the screen, or open choosers and other activities.
 * File picks run from onShowFileChooser through launchImageChooser to onActivityResult, which
 * answers the stored callback.
 */
package kr.or.zaltanix.goodnews.holyplace;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.parish.ParishItem;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.MainActivity;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONObject;

import chooser.FileChooserHelper;

public class OrgWebViewActivity extends BaseActionBarActivity {

	public static final String TAG = "OrgWebViewActivity";

	/**
	 * Registered in initWebView under the name android, so page script reaches these methods as
	 * android.login(...), android.closeWindow(...) and so on.
	 */
	public class OrgJsInterface {

		/**
		 * Holds the member id from the last successful login and stays empty until one succeeds.
		 */
		String memberId = "";
		Context context;

		OrgJsInterface(Context pContext) {
			this.context = pContext;
		}

		@JavascriptInterface
		public void login(String pParams) {
			try {
				JSONObject jsonParams = new JSONObject(pParams);
				Log.d(TAG, "jsonParams : " + jsonParams);
				// Expects a JSON string with a result field. A missing result throws, and that
				// lands in the catch block. Each null or missing field is stored as an empty
				// string, and present fields are trimmed. refreshRegistration runs only after all
				// six preferences are written.
				if (jsonParams.getString("result").equals("SUCCESS")) {
					String strName = (jsonParams.isNull("name")) ? "" : jsonParams.getString("name").trim();
					memberId = (jsonParams.isNull("member")) ? "" : jsonParams.getString("member").trim();
					String strChristan = (jsonParams.isNull("christen")) ? "" : jsonParams.getString("christen").trim();
					String strUID = (jsonParams.isNull("u_id")) ? "" : jsonParams.getString("u_id").trim();
					String strChurch = (jsonParams.isNull("church")) ? "" : jsonParams.getString("church").trim();
					String strFather = (jsonParams.isNull("father")) ? "" : jsonParams.getString("father").trim();

					getApp().putPreference("MyName", strName);
					// MyMember is the value loadPageWithCookie later reads for the gnmemberid
					// cookie.
					getApp().putPreference("MyMember", memberId);
					getApp().putPreference("MyChristan", strChristan);
					getApp().putPreference("MyUID", strUID);
					getApp().putPreference("MyChurch", strChurch);
					getApp().putPreference("MyFather", strFather);
					getApp().refreshRegistration();
				} else {
					Log.d("OrgWebView", "Login result failure");
					showAlert("로그인에 실패하였습니다.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "Exception : " + e.toString());
				showAlert("로그인에 실패하였습니다.");
			}
		}
		
		@JavascriptInterface
		public void closeWindow(String pStrMessage) {
			Log.d("OrgWebView", "close window message : "+pStrMessage);
			// The message is only logged; any call ends the activity.
			finish();
		}
		
		@JavascriptInterface
		public void openBrowser(String pUrl) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(pUrl));
			startActivity(intent);
		}

		@JavascriptInterface
		public void openFileChooser() {
			Log.d("OrgWebView", "openFileChooser!!!!!!!!!! : ");
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				// android 4.4 인경우...
				FileChooserHelper.getInstance(context, webView).openChooser();
			} else {
				// WebView calls belong on its own thread, while interface calls arrive from page
				// script on another thread, so the click script is posted. Clicking #upload-img
				// makes the page open its file input, which reaches onShowFileChooser.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:$('#upload-img').click();");
					}
				});
			}
		}

		@JavascriptInterface
		public int getSdkVersion() {
			// Lets page script branch on the Android API level, for example to call
			// openFileChooser only on 4.4.
			return Build.VERSION.SDK_INT;
		}

		@JavascriptInterface
		public void eventLogin(String pParams) {
			try {
				JSONObject jsonParams = new JSONObject(pParams);
				Log.d("EventLogin", "jsonParams : " + jsonParams);
				// Same JSON contract as login, but only MyEventMember is stored.
				if (jsonParams.getString("result").equals("SUCCESS")) {
					String strEventMember = (jsonParams.isNull("myEventMember")) ? "" : jsonParams.getString("myEventMember").trim();
					getApp().putPreference("MyEventMember", strEventMember);
				} else {
					Log.d("EventLogin", "Result Failure");
					showAlert("이벤트 참가에 실패하였습니다.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("EventLogin", "Exception : " + e.toString());
				showAlert("이벤트 참가에 실패하였습니다.");
			}
		}

		@JavascriptInterface
		public void callPhotoWrite() {

			Intent intent = new Intent(getApp(), WebViewActivity.class);
			// orgInfo must have come from the item extra for this to work. Its org number fills
			// both menuid and orgnum in the photo page url.
			intent.putExtra("title", orgInfo.getTitle() + " 사진 등록");
			String url = "http://photo.portal.example/albumApp/photoWrite.asp?menu=4&menuid=" + orgInfo.getOrgNum() + "&orgnum=" + orgInfo.getOrgNum();
			intent.putExtra("url", url);
			Log.d("사진등록url", url);
			startActivity(intent);
		}
	}
	
	private ParishItem orgInfo;
	private String url;
	private TextView errorRefreshButton;
	private TextView errorCloseButton;
    private LinearLayout errorView;
    
	private WebView webView;
	/**
	 * Comes from the viewClose extra. When true, the close button is made visible.
	 */
	private boolean viewClose = false;
	/**
	 * launchImageChooser sets this before the camera starts. onActivityResult uses it when the
	 * camera result carries no data Uri.
	 */
	private Uri cameraImageUri = null;
	/**
	 * onReceivedError sets this and onPageStarted clears it. onPageFinished reads it to show or
	 * hide errorView.
	 */
	private boolean pageError = false;
	
	/**
	 * Single-Uri callback, answered and cleared under request code 2001.
	 */
	public ValueCallback uploadMessage;
	/**
	 * Array callback stored by onShowFileChooser. It is answered and set back to null in
	 * onActivityResult.
	 */
	public ValueCallback filePathCallback;

	private CookieManager cookieManager;

	@Override
	protected void onCreate (Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		if (getIntent() != null) {
			if (getIntent().getStringExtra("url") != null) {
				url = getIntent().getStringExtra("url");
				// App이 실행되어 있지 않으면 App Start
				if(!GoodnewsApplication.isActivityRunning(OrgWebViewActivity.this, MainActivity.class)) {
					Intent intent = new Intent(OrgWebViewActivity.this, MainActivity.class);
					intent.putExtra("url", url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(0,0);
					return;
				}
			}
		}

		Log.d("orgurl", url);
		// Stays null when no item extra is given. Only callPhotoWrite reads it.
		orgInfo = getIntent().getParcelableExtra("item");
		viewClose = getIntent().getBooleanExtra("viewClose", false);
		setContentView(R.layout.activity_org_webview);
		initWebView();
		// Before Lollipop, cookie syncing needs the CookieSyncManager singleton, and onPause later
		// stops it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}
		if (viewClose) {
			findViewById(R.id.close).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try {
                    finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		});
		
        // The error view is shown or hidden only from onPageFinished. Refresh reloads the current
        // page, and close ends the screen.
        errorView = findViewById(R.id.view_error);
        errorRefreshButton = findViewById(R.id.btn_error_refresh);
        errorRefreshButton.setPaintFlags(errorRefreshButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        errorCloseButton = findViewById(R.id.btn_error_close);
        errorCloseButton.setPaintFlags(errorCloseButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	webView.reload();
            }
        });
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        
        
        errorView = findViewById(R.id.view_error);
        errorRefreshButton = findViewById(R.id.btn_error_refresh);
        errorRefreshButton.setPaintFlags(errorRefreshButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        errorCloseButton = findViewById(R.id.btn_error_close);
        errorCloseButton.setPaintFlags(errorCloseButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	webView.reload();
            }
        });
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        // Runs last, so the WebView and the error view exist before the first page callback
        // arrives.
        loadPageWithCookie();
	}

	/**
	 * 새 인텐트에 url이 있으면 해당 url을 로드
	 */
	@Override
	protected void onNewIntent(Intent pIntent) {
		super.onNewIntent(pIntent);
		String url = pIntent.getStringExtra("url");
		// Only portal hosts load in place. Other http(s) links go to an outside app, and any other
		// scheme is ignored.
		if(url != null) {
			if (isPortalUrl(url)) {
				webView.loadUrl(url);
			} else if (isWebUrl(url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}

	private static boolean isWebUrl(String pUrl) {
		return pUrl != null && (pUrl.startsWith("http:") || pUrl.startsWith("https:"));
	}

	private static boolean isPortalUrl(String pUrl) {
		if (!isWebUrl(pUrl)) {
			return false;
		}
		String host = Uri.parse(pUrl).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.ROOT);
		return host.equals("portal.example") || host.endsWith(".portal.example");
	}

	private void loadPageWithCookie() {
		// A non-portal url never loads here. An http(s) one opens in an outside app, and the
		// screen closes either way, including when url is null.
		if (!isPortalUrl(url)) {
			if (isWebUrl(url)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			finish();
			return;
		}
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clearing first means the page sees only the gnmemberid cookie set next.
		clearCookies();

		// The Domain attribute covers the portal host and its subdomains, matching isPortalUrl.
		String cookies = "gnmemberid="+getApp().getPreference("MyMember")+"; Domain=portal.example";
        Log.d("OrgWebView", "cookies : "+cookies);
		cookieManager.setCookie(url, cookies);

		Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Cookie", cookies);
		webView.loadUrl(url);
	}

	/**
	 * Requires cookieManager to be set first. From Android 5.1, removal is flushed to storage;
	 * older versions remove cookies inside a CookieSyncManager sync.
	 */
	private void clearCookies() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			cookieManager.removeAllCookies(null);
			cookieManager.flush();
		} else {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
			cookieSyncManager.startSync();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncManager.stopSync();
			cookieSyncManager.sync();
		}
	}

	@Override
	public void onRequestPermissionsResult(int pRequestCode, String pPermissions[], int[] pGrantResults) {
		super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
		if (pGrantResults.length > 0 && pGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.i("태그", "Permission Already Granted");
		}
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		Uri ret = null;

		switch (pRequestCode) {
		// Only an OK result answers uploadMessage. It gets the picked Uri, or null when the result
		// has no data.
		case 2001: 
			if(pResultCode==RESULT_OK){
		        if (uploadMessage == null) return;
		        if(pIntent!=null && pResultCode==RESULT_OK){
		        	ret = pIntent.getData();
		        }
		        uploadMessage.onReceiveValue(ret);
		        uploadMessage = null;
		    }
			break;
		
		case 2002:
			// A camera capture written through EXTRA_OUTPUT returns no data Uri, so cameraImageUri
			// is put in its place. parseResult then turns it into the Uri array the WebView
			// expects.
			if(pResultCode==RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        if (filePathCallback == null) return;
                if(pIntent == null) {
                	pIntent = new Intent();
				}
                if (pIntent.getData() == null) {
                    pIntent.setData(cameraImageUri);
                }
                Log.d("OrgWebView", "FILECHOOSER_LOLLIPOP_REQ_CODE : " + pIntent);
                Uri[] response = WebChromeClient.FileChooserParams.parseResult(pResultCode, pIntent);
                filePathCallback.onReceiveValue(response);
                filePathCallback = null;
			} else {
				// On cancel, both pending callbacks get null. This ends the page's pick so that
				// its file input can be used again.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		    break;

		// Used by the 4.4 path. The picked Uri, or null, goes back through the same helper that
		// opened the chooser.
		case FileChooserHelper.REQUEST_CODE: 
			if(pResultCode==RESULT_OK){
		        if(pIntent!=null && pResultCode==RESULT_OK){
		        	ret = pIntent.getData();
		    	}
		        FileChooserHelper.getInstance(this, webView).deliverResult(ret);
		    }
			break;
		}
		super.onActivityResult(pRequestCode, pResultCode, pIntent);
	}

	@Override
	protected void onRestoreInstanceState (Bundle pSavedInstanceState) {
		super.onRestoreInstanceState(pSavedInstanceState);
		// Reads back the WebView back/forward list written into the bundle by onSaveInstanceState.
		webView.restoreState(pSavedInstanceState);
	}
	
	@Override
	protected void onResume () {
		super.onResume();
	}

	@Override
	protected void onPause () {
		super.onPause();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Pairs with the CookieSyncManager created in onCreate on those versions.
			CookieSyncManager.getInstance().stopSync();
		}
	}

	@Override
	protected void onSaveInstanceState (Bundle pSavedState) {
		super.onSaveInstanceState(pSavedState);
		webView.saveState(pSavedState);
	}
	
	public void initWebView() {
		// Must run after setContentView, because it looks up R.id.webview. Multiple windows plus
		// automatic window opening make window.open go through onCreateWindow. Text zoom 100 keeps
		// page text at its own size regardless of the system font scale.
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
		webView.getSettings().setTextZoom(100);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setWebChromeClient(new OrgWebChromeClient());
		webView.setWebViewClient(new OrgWebViewClient());
		webView.addJavascriptInterface(new OrgJsInterface(this), "android");
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press on an image returns true, which consumes it so no default action
				// follows. Other targets return false and fall through to the WebView's normal
				// handling.
				final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
				int iWebviewType = hitTestResult.getType();
				if ((iWebviewType==WebView.HitTestResult.IMAGE_TYPE) || (iWebviewType==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
					hitTestResult.getExtra();
					return true;
				} else {
					return false;
				}
			}
		});		
	}
	
	private void launchImageChooser(boolean captureEnabled) {
		// With capture enabled, the camera writes to fokCamera.png in app files. From Android 7
		// the file is shared through a FileProvider Uri whose authority is the package name plus
		// .fileprovider, because plain file Uris can't be passed to other apps there. Without
		// capture, an image gallery chooser opens instead. Both paths use request 2002.
		if (captureEnabled) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoFile = new File(getFilesDir(), "fokCamera.png");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String authority = getApplicationContext().getPackageName() + ".fileprovider";
				cameraImageUri = FileProvider.getUriForFile(this, authority, photoFile);

			} else {
				cameraImageUri = Uri.fromFile(photoFile);
			}

			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

			if (!captureEnabled) {
				Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType("vnd.android.cursor.dir/image");
				pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				Intent chooserIntent = Intent.createChooser(pickIntent, "사진 가져올 방법을 선택하세요.");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {takePictureIntent});
				startActivityForResult(chooserIntent, 2002);
			} else {
				startActivityForResult(takePictureIntent, 2002);
			}
		} else {
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("vnd.android.cursor.dir/image");
			pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			Intent chooserIntent = Intent.createChooser(pickIntent, "사진 가져올 방법을 선택하세요.");
			startActivityForResult(chooserIntent, 2002);
		}
	}

	private void showAlert(String pMsg) {
		// The single button only dismisses the dialog.
		new AlertDialog.Builder(this)
	    .setMessage(pMsg)
		.setNegativeButton("다시시도", null)
		.create()
		.show();
	}

	private class OrgWebChromeClient extends WebChromeClient {

		public OrgWebChromeClient() {
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Only a window the page opened is taken off the screen; the page's own view stays.
			if (window != webView) {
				((ViewGroup) window.getParent()).removeView(window);
				window.destroy();
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Returning false lets the WebView show its default alert dialog.
			return false;
		}

		@Override 
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { 
			// The child WebView is added inside the current view and handed back through the
			// transport message. It shares this chrome client, so when it closes itself
			// onCloseWindow removes and destroys it.
			WebView newWebView = new WebView(view.getContext());
			newWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			newWebView.getSettings().setJavaScriptEnabled(true);    	
			newWebView.setWebChromeClient(this);
			view.addView(newWebView);
			((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
			resultMsg.sendToTarget();
			return true; 
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

			Log.d("OrgWebView", "FileChooser 5.0+");

			// Double check that we don't have any existing callbacks
			if (OrgWebViewActivity.this.filePathCallback != null) {
				// A pending callback is answered with null before being replaced, so the WebView
				// never waits on a lost one. Returning true tells the WebView the chooser is
				// handled here.
				OrgWebViewActivity.this.filePathCallback.onReceiveValue(null);
				OrgWebViewActivity.this.filePathCallback = null;
			}

			OrgWebViewActivity.this.filePathCallback = filePathCallback;
			boolean captureEnabled = fileChooserParams.isCaptureEnabled();
			launchImageChooser(captureEnabled);

			return true;
		}
	}

	private class OrgWebViewClient extends WebViewClient{

		public OrgWebViewClient() {
			super();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
			Log.d("URL========> ", pUrl);
			try {
				String type = pUrl.substring(pUrl.lastIndexOf(".")+1, pUrl.length()).toUpperCase();
				Log.d("URL 확장자=", type);


				if (type.equals("PDF")){
					Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + pUrl);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
					startActivity(intent);
					return true;
				} else if (type.equals("DOC") || type.equals("DOCX") || type.equals("PPT") ||
						type.equals("PPTX") || type.equals("XLS") || type.equals("XLSX")){
					Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + pUrl);
					webView.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + pUrl);
					return true;
				}
				// tel: links open the dialer, and the page reloads. Outside http(s) links open in
				// another app, but board and portal urls stay. The photo-write page also opens
				// outside, even though its host is a portal host. Returning false keeps the load
				// in this WebView.
				if (pUrl.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(pUrl));
					startActivity(intent);
					pView.reload();
					return true;
				} else if ((pUrl.startsWith("http:") || pUrl.startsWith("https:")) && !pUrl.startsWith("https://board.portal.example") && !pUrl.startsWith("http://photo.portal.example/albumm/photoWrite.asp") && !isPortalUrl(pUrl)) {
					Log.d("웹뷰 홈페이지 url=", pUrl);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
					startActivity(intent);
					return true;
				}
				else if(pUrl.startsWith("http://photo.portal.example/albumm/photoWrite.asp")){
					Log.d("웹뷰 홈페이지 url 링크", pUrl);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
					startActivity(intent);
					return true;
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		public void onPageFinished(WebView pView, String pUrl) {
			Log.d("OrgWebView", "onPageFinished ========> " + pUrl);
			// Shows the error view only if onReceivedError fired since the last onPageStarted.
			errorView.setVisibility(pageError ? View.VISIBLE : View.GONE);

			if (pUrl.indexOf("facebook.com") > -1 || pUrl.indexOf("twitter.com") > -1 || pUrl.indexOf("pinterest.com") > -1 || pUrl.indexOf("google.com") > -1) {
			}
		}
		
		@Override
		public void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {
			Log.d("OrgWebView", "onPageStarted ========> " + pUrl);
			pageError = false;
		}

		@Override
		public void onReceivedError(WebView pView, int pErrorCode, String pDescription, String pFailingUrl) {
			Log.d("OrgWebView", "onReceivedError ========> errorCode : " + pErrorCode + ", description: " + pDescription + ", failingUrl: " + pFailingUrl);
			// Only flags the failure; the view itself changes in onPageFinished.
			pageError = true;
		}
	}
}
