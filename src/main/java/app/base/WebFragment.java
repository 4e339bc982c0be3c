/*
 * Hosts a WebView that opens a static homeUrl, which newInstance overwrites for every instance
 * whenever it receives a non-empty string. onViewCreated configures the view and its two clients.
 * onResume registers a receiver that reloads home and sets a member cookie from the MyMember
 * preference; it loads home with that cookie as a header only if the view has no page yet. onPause
 * unregisters the receiver. ViewClient sends PDF links to an external app, office documents to an
 * online viewer and tel: links to the dialer, and replaces a failed page with an asset page;
 * ChromeClient shows script-opened windows as full-size WebViews over the activity and removes
 * them when they close.
 */
package app.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.R;

public class WebFragment extends BaseFragment {
    public static final String actionDataHome
            = WebFragment.class.getSimpleName() + ".ACTION_DATA_HOME";
    /**
     * Static, so the value from the latest newInstance call applies to all instances, including
     * the reload receiver and the error pages.
     */
    public static String homeUrl = "https://www.parish.example/mobile/main";
    private WebView webView;
    private CookieManager cookieManager;
    /**
     * Registered in onResume and unregistered in onPause, so home reloads happen only while the
     * fragment is resumed.
     */
    private final BroadcastReceiver homeReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Loads home without the header that onResume sends. The cookie stored in
                // CookieManager still goes with the request.
                webView.loadUrl(homeUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final WebFragment newInstance(String homeURL) {
        WebFragment fragment = new WebFragment();

        Bundle bundle = new Bundle();
        // An empty string keeps whatever URL was set before.
        if (!homeURL.equals("")) WebFragment.homeUrl = homeURL;
        fragment.setArguments(bundle);

        return fragment;
    }

    private class ViewClient extends WebViewClient {


        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (url.contains("facebook.com") || url.contains("twitter.com") || url.contains("pinterest.com")) {
            }
            if (url.contains("google.com")) {
            }
            //쿠키를 저장소에 동기화
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below API 21 the sync manager must already exist; onCreate creates it before any page
                // can finish.
                CookieSyncManager.getInstance().sync();
            } else {
                // From API 21, flush writes the CookieManager's cookies to persistent storage.
                CookieManager.getInstance().flush();
            }

        }

        /**
         * Legacy error callback. It stops the failed load, steps back in history when there is a
         * page to return to, then loads a local asset page on top.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            try {
                webView.stopLoading();
            } catch (Exception e) {
                Log.d("error", e.toString());
                return;
            }

            if (webView.canGoBack()) {
                webView.goBack();
            }


            String fileName = "default.html";

            try {

                // A currentIndex of 16 picks the school asset page; any other index gets
                // default.html.
                if (getApp().currentIndex != 16)
                    fileName = "default.html";
                else
                    fileName = "school/spf.htm";


                AssetManager assetManager = getActivity().getAssets();

                InputStream in = assetManager.open(fileName);

                int size = in.available();

                byte[] buffer = new byte[size];

                in.read(buffer);

                in.close();

                // new String(buffer) decodes with the platform charset, which is UTF-8 on Android.
                String text = new String(buffer);
                // Every literal "/url/" in the asset text becomes the current homeUrl.
                text = text.replace("/url/", homeUrl);

                text = text + "<br><br>";

                // The asset base URL lets relative links, images and styles in the page resolve
                // inside the app's assets folder.
                webView.loadDataWithBaseURL("file:///android_asset/" + fileName, text, "text/html", "utf-8", null);

            } catch (IOException e) {

                e.printStackTrace();

                return;

            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("URL ========> ", url);
            try {
                // The extension is the text after the last dot, upper-cased. ".../a.pdf" gives
                // "PDF", while ".../a.pdf?x=1" gives "PDF?X=1" and matches nothing. A URL with no
                // dot yields the whole URL.
                String ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toUpperCase();
                Log.d("URL 확장자=", ext);

                if (ext.equals("PDF")) {
                    Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + url);
                    // Opened by whatever app handles the URL. Returning true keeps the WebView
                    // from loading it as well.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    startActivity(i);
                    return true;
                } else if (ext.equals("DOC") || ext.equals("DOCX") || ext.equals("PPT")
                        || ext.equals("PPTX") || ext.equals("XLS") || ext.equals("XLSX")) {
                    Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    // Office files load in this same view through an online viewer, with the raw
                    // URL appended as its src parameter.
                    view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    return true;
                }

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // If startActivity finds no app, the exception lands here and the method returns
                // false, so the WebView loads the URL itself.
                e.printStackTrace();
            }

            // false lets the WebView load every other URL itself.
            return false;
        }

        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed page swaps in the asset page; a failed image or other subresource does not.
            if (!request.isForMainFrame()) return;

            // Same recovery as the legacy callback: stop the load, step back if possible, then
            // show the asset page chosen by currentIndex.
            try {
                view.stopLoading();
            } catch (Exception e) {
                Log.d("error", e.toString());
                return;
            }

            if (view.canGoBack()) {
                view.goBack();
            }


            // Error Page 관련 파일 읽어와서 화면에 보여주기
            try {

                String fileName = "default.html";

                if (getApp().currentIndex != 16)
                    fileName = "default.html";
                else
                    fileName = "school/spf.htm";


                InputStream in = getActivity().getAssets().open(fileName);

                int size = in.available();

                byte[] buffer = new byte[size];

                in.read(buffer);

                in.close();

                String text = new String(buffer);
                text = text.replace("/url/", homeUrl);

                text = text + "<br><br>";

                view.loadDataWithBaseURL("file:///android_asset/" + fileName, text, "text/html", "utf-8", null);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }


            super.onReceivedError(view, request, error);
        }
    }

    private class ChromeClient extends WebChromeClient {

        /**
         * Keeps the default alert handling.
         */
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // Calls on javascript alerts.
            return super.onJsAlert(webView, url, message, result);
        }

        public void onCloseWindow(WebView window) {
            Log.d("test", "test");
            super.onCloseWindow(window);
            Log.d("TEST", "Window trying to close");
            // A popup made in onCreateWindow leaves the screen and is destroyed; the main view stays.
            if (window != webView) {
                ((ViewGroup) window.getParent()).removeView(window);
                window.destroy();
            }
        }

        /**
         * Runs only because onViewCreated enables multiple windows and lets script open them.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 새 창 요청 시 새로운 WebView를 생성하여 전달

            Log.d("test", "test");
            // A local view, not the webView field, so broadcast reloads and cookie loads still go
            // to the main view.
            WebView webView = new WebView(getActivity());     //새로운 WebView 생성
            // A popup gets JavaScript, pinch zoom and its own clients, so its links and errors
            // follow the same rules as the main view.
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebChromeClient(new ChromeClient());
            webView.setWebViewClient(new ViewClient());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            webView.setLayoutParams(params);
            // Laid over the activity's content at full size until onCloseWindow removes it.
            getActivity().addContentView(webView, params);

            // The WebView that asked for the window waits on this transport. Setting the new view
            // and sending the message makes the popup content load there, and returning true
            // reports that the window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);

            resultMsg.sendToTarget();
            return true;
        }

    }


    /**
     * Undoes the registration done in onResume. The two must stay paired, because unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(homeReloadReceiver);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pairs with startSync in onResume on API levels below 21.
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("curIndex", String.valueOf(getApp().currentIndex));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flags overload needs API 26; older releases use the two-argument form.
            getActivity().registerReceiver(homeReloadReceiver, new IntentFilter(actionDataHome), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(homeReloadReceiver, new IntentFilter(actionDataHome));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the member cookie is set again on each resume.
        cookieManager.removeSessionCookie();

        // The member id from the MyMember preference goes both into the cookie store for homeUrl
        // and into the Cookie header of the first load.
        String cookieString = "gnmemberid=" + getApp().getPreference("MyMember") + "; Domain=parish.example";
        cookieManager.setCookie(homeUrl, cookieString);

        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookieString);

        //url 로딩 시 쿠키 header 추가
        // Only a view with no page yet loads home, so coming back keeps the page being read.
        if (webView.getUrl() == null) webView.loadUrl(homeUrl, headers);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);

        // Cached resources are used even when stale; the network is used only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("goodnews_url", homeUrl);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // Must run before any CookieSyncManager.getInstance call in onResume or the page callbacks,
            // which otherwise throw IllegalStateException.
            CookieSyncManager.createInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }


}
