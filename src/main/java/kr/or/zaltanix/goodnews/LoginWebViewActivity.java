/*
 * Hosts a web login page in a WebView and copies the account data that page reports into the app's
 * preferences. onCreate either forwards the requested url to MainActivity when that activity isn't
 * running, or builds the screen and calls loadUrlWithCookies, which wipes all WebView cookies and
 * sets member and uid cookies from stored preferences before loading. Page scripts call back
 * through JsBridge, registered as "android", to store login fields, switch church, close the
 * screen or start a file pick. ChromeClient, startFileChooser and onActivityResult share
 * filePathCallback, uploadMessage and cameraImageUri: the chooser stores the callback and camera
 * target, and the result handler answers it once and clears it.
 */
package kr.or.zaltanix.goodnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import chooser.FileChooserHelper;

public class LoginWebViewActivity extends BaseActionBarActivity {
    /**
     * Read only in onCreate, where it decides whether the close icon is made visible.
     */
    private boolean showCloseButton = false;
    private LinearLayout errorLayout;
    private TextView errorRefreshButton;
    private TextView errorCloseButton;
    private WebView webView;
    private AlertDialog exitDialog;
    private String url;
    private CookieManager cookieManager;
    /**
     * Where the camera app is told to write its photo; set by startFileChooser before the capture
     * starts and read in onActivityResult request 2002 when the returned intent carries no data
     * URI.
     */
    private Uri cameraImageUri = null;
    /**
     * Set by onReceivedError and reset by onPageStarted, so an error reported during one load is
     * still set when onPageFinished decides whether to show the error layout.
     */
    private boolean hasPageError = false;

    /**
     * Single-URI upload callback, answered by onActivityResult for request 2001 and nulled
     * afterwards so it fires at most once.
     */
    public ValueCallback uploadMessage;
    /**
     * Pending callback from onShowFileChooser; every path in onActivityResult request 2002 either
     * answers it with the picked URIs or with null, then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public class JsBridge {
        Context context;
        /**
         * Last member id stored by login or loginNative; starts empty.
         */
        String member = "";

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openBrowser(String url){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void openFileChooser() {
            Log.d("LoginWebViewActivity", "openFileChooser!!!!!!!!!! : ");
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                FileChooserHelper.getInstance(context, webView).openChooser();
            }
            else {
                // loadUrl must run on the UI thread, and this bridge method is not called on it,
                // so the click script is posted to the view.
                webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:$('#upload-img').click();");
                    }
                });
            }
        }

        @JavascriptInterface
        public int getSdkVersion() {
            return Build.VERSION.SDK_INT;
        }

        @JavascriptInterface
        public void closeWindow(String message) {
            Log.d("LoginWebViewActivity", "close window message : " + message);
            finish();
        }

        @JavascriptInterface
        public void login(String params) {
            try {
                JSONObject jsonParams = new JSONObject(params);

                Log.d("LoginWebViewActivity", "jsonParams : " + jsonParams);
                if (jsonParams.getString("result").equals("SUCCESS")) {
                    // isNull is true for both an absent key and JSON null, so each field becomes
                    // "" in those cases; present values are trimmed.
                    String name = (jsonParams.isNull("name") == true ? "" : jsonParams.getString("name").trim());
                    member = (jsonParams.isNull("member") == true ? "" : jsonParams.getString("member").trim());
                    String christen = (jsonParams.isNull("christen") == true ? "" : jsonParams.getString("christen").trim());
                    String u_id = (jsonParams.isNull("u_id") == true ? "" : jsonParams.getString("u_id").trim());
                    String church = (jsonParams.isNull("church") == true ? "" : jsonParams.getString("church").trim());
                    String father = (jsonParams.isNull("father") == true ? "" : jsonParams.getString("father").trim());

                    getApp().putPreference("MyName", name);
                    getApp().putPreference("MyMember", member);
                    getApp().putPreference("MyChristan", christen);
                    getApp().putPreference("MyUID", u_id);
                    getApp().putPreference("MyChurch", church);
                    getApp().putPreference("MyFather", father);
                    // Runs only after all six preferences are written.
                    getApp().refreshRegistration();

                    String orgnum = (!jsonParams.isNull("orgnum") ? jsonParams.getString("orgnum").trim() : "");
                    String gyoguCode = (!jsonParams.isNull("gyoguCode") ? jsonParams.getString("gyoguCode").trim() : "");

                    // The church switch needs a non-empty orgnum other than "0" and a non-empty
                    // gyoguCode; for example orgnum "0" with gyoguCode "A1" keeps the current
                    // church.
                    if ( orgnum.equals("") == false && orgnum.equals("0") == false && gyoguCode.equals("") == false) {
                        getApp().changeChurch(orgnum, gyoguCode);
                    }
                }
                else {
                    Log.d("LoginWebViewActivity", "Login result failure");
                    showMessageDialog("로그인에 실패하였습니다.1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LoginWebViewActivity", "Exception : " + e.toString());
                showMessageDialog("로그인에 실패하였습니다.2");
            }
        }

        @JavascriptInterface
        public void logoutGlobal() {
            getApp().clearLoginInfo();
            finish();

            Intent intent = new Intent(getApp(), MenuActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void loginNative(String params) {
            try {
                JSONObject jsonParams = new JSONObject(params);

                // only the keys are logged; the payload carries the login token
                Log.d("LoginWebViewActivity", "signGoodnews-jsonparams : " + jsonParams.names());

                String token = (jsonParams.isNull("token") == true ? "" : jsonParams.getString("token").trim());
                
                if (!token.equals("")) {
                    String name = (jsonParams.isNull("name") == true ? "" : jsonParams.getString("name").trim());
                    member = (jsonParams.isNull("member") == true ? "" : jsonParams.getString("member").trim());
                    // Falls back to the "id" key when "member" is absent or blank; for example
                    // {"token":"t","id":"u7"} stores MyMember "u7".
                    if (member.equals("")) {
                        member = (jsonParams.isNull("id") == true ? "" : jsonParams.getString("id").trim());
                    }
                    String christen = (jsonParams.isNull("christen") == true ? "" : jsonParams.getString("christen").trim());
                    String u_id = (jsonParams.isNull("u_id") == true ? "" : jsonParams.getString("u_id").trim());
                    String church = (jsonParams.isNull("church") == true ? "" : jsonParams.getString("church").trim());
                    String father = (jsonParams.isNull("father") == true ? "" : jsonParams.getString("father").trim());

                    getApp().putPreference("goodnewsToken", token);
                    getApp().putPreference("MyName", name);
                    getApp().putPreference("MyMember", member);
                    getApp().putPreference("MyChristan", christen);
                    getApp().putPreference("MyUID", u_id);
                    getApp().putPreference("MyChurch", church);
                    getApp().putPreference("MyFather", father);
                    getApp().refreshRegistration();

                    Log.d("LoginWebViewActivity", "jsonParamsLogin Member : " + member);

                    String orgnum = (!jsonParams.isNull("orgnum") ? jsonParams.getString("orgnum").trim() : "");
                    String gyoguCode = (!jsonParams.isNull("gyoguCode") ? jsonParams.getString("gyoguCode").trim() : "");
                    String parish = (!jsonParams.isNull("parish") ? jsonParams.getString("parish").trim() : "");

                    if ( orgnum.equals("") == false && orgnum.equals("0") == false && gyoguCode.equals("") == false) {
                        getApp().changeChurch(orgnum, gyoguCode);
                    }

                    finish();
                    startActivity(new Intent(getBaseContext(), MenuActivity.class));

                }
                else {
                    Log.d("LoginWebViewActivity", "Login result failure");
                    showMessageDialog("로그인에 실패하였습니다.3");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("LoginWebViewActivity", "Exception : " + e.toString());
                showMessageDialog("로그인에 실패하였습니다.4");
            }
        }

        @JavascriptInterface
        public void eventLogin(String params) {
            try {
                JSONObject jsonParams = new JSONObject(params);

                Log.d("EventLogin", "jsonParams : " + jsonParams);
                if (jsonParams.getString("result").equals("SUCCESS")) {
                    String myEventMember = (jsonParams.isNull("myEventMember") == true ? "" : jsonParams.getString("myEventMember").trim());

                    getApp().putPreference("MyEventMember", myEventMember);

                    String orgnum = (!jsonParams.isNull("orgnum") ? jsonParams.getString("orgnum").trim() : "");
                    String gyoguCode = (!jsonParams.isNull("gyoguCode") ? jsonParams.getString("gyoguCode").trim() : "");

                    if ( orgnum.equals("") == false && orgnum.equals("0") == false && gyoguCode.equals("") == false) {
                        getApp().changeChurch(orgnum, gyoguCode);
                    }
                }
                else {
                    Log.d("EventLogin", "Result Failure");
                    showMessageDialog("이벤트 참가에 실패하였습니다.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EventLogin", "Exception : " + e.toString());
                showMessageDialog("이벤트 참가에 실패하였습니다.");
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false lets the WebView show its default alert dialog for window.alert.
            return false;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            final WebView childView = new WebView(view.getContext());

            childView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            childView.getSettings().setJavaScriptEnabled(true);

            view.addView(childView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d("LoginWebViewActivity", "FileChooser 5.0+");

            // A request still pending is answered with null before it is replaced, so the earlier
            // one is settled and the page's file input is not left waiting.
            if (LoginWebViewActivity.this.filePathCallback != null) {
                LoginWebViewActivity.this.filePathCallback.onReceiveValue(null);
                LoginWebViewActivity.this.filePathCallback = null;
            }

            LoginWebViewActivity.this.filePathCallback = filePathCallback;
            // The page's capture hint picks between the camera and the gallery in
            // startFileChooser; returning true claims the request, which onActivityResult request
            // 2002 later answers.
            boolean isCapture = fileChooserParams.isCaptureEnabled();
            startFileChooser(isCapture);

            return true;
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("LoginWebViewActivity", "onPageFinished ========> " + url);

            // Runs once per finished load, so the error layout reflects whether onReceivedError
            // fired since the matching onPageStarted.
            errorLayout.setVisibility(hasPageError ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("LoginWebViewActivity", "onPageStarted ========> " + url);

            hasPageError = false;
            if (url.indexOf("main.asp") > 0 || url.indexOf("main2.asp") > 0) {
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error reported through this callback marks the current load failed; the flag is
            // cleared again at the next onPageStarted.
            Log.d("LoginWebViewActivity", "onReceivedError ========> errorCode : " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
            hasPageError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("LoginWebViewActivity", "shouldOverrideUrlLoading ========> " + url);

            if (url != null && url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null) {
                        view.loadUrl(fallbackUrl);
                        return true;
                    }
                } catch (URISyntaxException e) {
                    Log.e("LoginWebViewActivity", "Invalid intent request", e);
                }
            }
            return false;
        }
    }

    /**
     * Clears every stored WebView cookie rather than syncing them; on API 22 and later it also
     * allows third-party cookies for this view and flushes, while older versions use
     * CookieSyncManager. cookieManager must already be set, which loadUrlWithCookies does first.
     */
    private void syncCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieSyncManager.startSync();

            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * Must run after setContentView because it looks up R.id.webview. The marker is appended to
     * the default user agent rather than replacing it, and the bridge name "android" is what page
     * scripts use to reach JsBridge.
     */
    public void initWebView() {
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
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        String userAgent = webView.getSettings().getUserAgentString();
        userAgent += " catholic_native_android";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.addJavascriptInterface(new JsBridge(this), "android");
    }

    /**
     * Every load through here starts from an empty cookie store and then sets two cookies for nUrl
     * built from preferences; for example MyMember "m1" yields a cookie beginning "gnmemberid=m1".
     * The login state the page sees therefore comes only from these preference values.
     */
    private void loadUrlWithCookies(String nUrl) {
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        syncCookies();

        String cookies = "gnmemberid=" + getApp().getPreference("MyMember") + "; Domain=portal.example";
        String uidCookie = "gnuid=" + getApp().getPreference("MyUID") + "; Domain=portal.example";

        Log.d("LoginWebViewActivity", "cookies : " + cookies);
        cookieManager.setCookie(nUrl, cookies);
        cookieManager.setCookie(nUrl, uidCookie);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", cookies);
        webView.loadUrl(nUrl);
    }

    /**
     * Both branches start request 2002 so onActivityResult routes the outcome to filePathCallback.
     * Without capture the user picks an image from the media store through a chooser; with capture
     * the camera writes to fokCamera.png in the app's internal files directory.
     */
    private void startFileChooser(boolean isCapture) {
        if (!isCapture) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            Intent chooserIntent = Intent.createChooser(intent, "사진 가져올 방법을 선택하세요.");
            startActivityForResult(chooserIntent, 2002);
        }
        else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File filePath = getFilesDir();
            File newfile = new File(filePath, "fokCamera.png");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = getApplicationContext().getPackageName();
                String authority = packageName + ".fileprovider";

                cameraImageUri = FileProvider.getUriForFile(this, authority, newfile);
            }
            else {
                cameraImageUri = Uri.fromFile(newfile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            if (!isCapture) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                Intent chooserIntent = Intent.createChooser(galleryIntent, "사진 가져올 방법을 선택하세요.");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent});
                startActivityForResult(chooserIntent, 2002);
            }
            else {
                startActivityForResult(intent, 2002);
            }
        }
    }
    
    /**
     * "No" only dismisses; "yes" closes this screen and opens MenuActivity. The shown dialog is
     * kept in exitDialog.
     */
    private void confirmClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("현재 진행중인 창을 닫으시겠습니까?");

        builder.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                        startActivity(new Intent(getBaseContext(), MenuActivity.class));
                    }
                });

        exitDialog = builder.show();
    }

    private void showMessageDialog(final String message) {
        // The page's bridge calls come on a background thread; the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // A null listener on the positive button means pressing it simply dismisses the
                // dialog.
                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(LoginWebViewActivity.this)
                        .setMessage(message)
                        .setPositiveButton("다시시도", null);


                dialog.create().show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        Uri result = null;
        switch (requestCode) {
            // KitKat file chooser
            case FileChooserHelper.REQUEST_CODE:
                // deliverResult is called only on RESULT_OK; a cancelled KitKat pick delivers
                // nothing here.
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        if (resultCode == RESULT_OK) {
                            result = intent == null ? null : intent.getData();
                        }
                    }
                    FileChooserHelper.getInstance(this, webView).deliverResult(result);
                }
                break;

            // single-file upload callback
            case 2001:
                // On success the picked URI, or null when the result intent is null, goes to
                // uploadMessage, which is then cleared.
                if (resultCode == RESULT_OK) {
                    if (null == uploadMessage) return;
                    if (intent != null) {
                        if (resultCode == RESULT_OK) {
                            result = intent == null ? null : intent.getData();
                        }
                    }
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;

                }
                break;

            // gallery or camera chooser (Lollipop and later)
            case 2002:
                // When the result intent is null or has no data, as after a camera capture with
                // EXTRA_OUTPUT, the camera URI is put in its place; for example a camera returning
                // RESULT_OK with no intent ends with filePathCallback receiving an array holding
                // only cameraImageUri.
                if (resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (filePathCallback == null) return;
                    if (intent == null) {
                        intent = new Intent();
                    }
                    if (intent.getData() == null) {
                        intent.setData(cameraImageUri);
                    }
                    Log.d("LoginWebViewActivity", "FILECHOOSER_LOLLIPOP_REQ_CODE : " + intent);

                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    filePathCallback = null;
                }
                else {
                    // A cancelled or failed pick answers both pending callbacks with null, so
                    // neither is left open.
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
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            webView.reload();
        }
        else {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");

            if (GoodnewsApplication.isActivityRunning(this, MainActivity.class) == false) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                overridePendingTransition(0, 0);

                return;
            }
        }
        
        showCloseButton = getIntent().getBooleanExtra("viewClose", false);
        showCloseButton = true;

        // Also true when the intent had no url extra, since url is set only inside the branch
        // above.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_login_webview);

        initWebView();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        if (showCloseButton) {
            ImageView closeView = findViewById(R.id.close);
            // Alpha 90 out of 255 draws the close icon partly transparent.
            closeView.getDrawable().setAlpha(90);
            closeView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    confirmClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        errorLayout = findViewById(R.id.view_error);
        errorRefreshButton = findViewById(R.id.btn_error_refresh);
        // OR-ing the flag keeps the existing paint flags and adds an underline.
        errorRefreshButton.setPaintFlags(errorRefreshButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        errorCloseButton = findViewById(R.id.btn_error_close);
        errorCloseButton.setPaintFlags(errorCloseButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the url this activity was created with, with fresh cookies, not the page
                // that failed.
                loadUrlWithCookies(url);
            }
        });

        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadUrlWithCookies(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String url = intent.getStringExtra("url");
        if (url != null) {
            loadUrlWithCookies(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only before Lollipop is the CookieSyncManager created in onCreate stopped here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView's back/forward history saved in onSaveInstanceState.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history into the same bundle that onRestoreInstanceState reads.
        webView.saveState(outState);
    }
}
