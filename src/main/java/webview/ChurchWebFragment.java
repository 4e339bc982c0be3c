/*
 * Shows the user's chosen church page in a WebView, or a prompt to pick a church when none is
 * saved. The church record is read from the app object on create, on view creation and on every
 * resume. loadChurchPage builds the page URL from the org number, resets cookies so they carry the
 * member id, and loads the page. The page reloads when a resume finds the changed flag set or when
 * the refresh broadcast arrives. The custom clients send documents, phone links and outside sites
 * to other apps or viewers, show popup windows as extra views, and swap in a local error page when
 * a load fails.
 */
package webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;
import app.parish.ParishItem;

public class ChurchWebFragment extends BaseFragment
{

    private static final String CLASS_NAME = ChurchWebFragment.class.getSimpleName();
    /**
     * The action of the broadcast that triggers refreshReceiver, prefixed with this class's simple
     * name.
     */
    public static final String ACTION_DATA_HOME = CLASS_NAME + ".ACTION_DATA_HOME";

    /**
     * The saved church record from the app; it is read again in onViewCreated and onResume and is
     * only used when hasChurch is true.
     */
    private ParishItem churchInfo;
    /**
     * The last page URL built; the error pages also paste it in place of their placeholder.
     */
    private String currentUrl;
    private WebView webView;
    private CookieManager cookieManager;

    /**
     * True when the saved church JSON is anything other than an empty object; only
     * refreshChurchState sets it.
     */
    private boolean hasChurch;
    private RelativeLayout noneAreaLayout;
    private RelativeLayout churchAreaLayout;
    private ImageButton selectButton;

    /**
     * Links that start with this prefix stay in the WebView; shouldOverrideUrlLoading sends other
     * http and https links to outside apps.
     */
    private String baseUrl = "https://app.parish.example";
    /**
     * Built from baseUrl once, when the instance is created, so a later change to baseUrl does not
     * reach it.
     */
    private String bondangUrl =  baseUrl +"/mobile/church/bondang_view.asp";


    private void hideSelectButton() {
        String memberId = getApp().getPreference("MyMember");
        memberId.equals("");
        selectButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no church is saved. Otherwise the URL is the page path plus the org number
     * and a job flag; for example, org number 123 gives ...&orgnum=123&acting=job.
     */
    private void loadChurchPage()
    {
        if (hasChurch)
        {
            StringBuilder tempUrl = new StringBuilder();
            tempUrl.append(bondangUrl);
            tempUrl.append("?app=goodnews&orgnum=").append(churchInfo.getOrgNum()).append("&acting=job");
            currentUrl = tempUrl.toString();
            Log.d("churchurlsee5=", currentUrl);
            // If this runs while the field is still unset, the WebView is looked up in the
            // activity's views and configured the same way as in onViewCreated.
            if (webView == null)
            {
                webView = this.getActivity().findViewById(R.id.webView);
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUseWideViewPort(true);

                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                String tempUserAgent = webView.getSettings().getUserAgentString();
                // A fixed tag is appended to the default user agent, and the server sees it on
                // every request from this view.
                webView.getSettings().setUserAgentString(tempUserAgent + " catholic_android");

                webView.setWebChromeClient(new CustomWebChromeClient());
                webView.setWebViewClient(new CustomWebViewClient());
                // Pages reach the JsBridge methods through the global object named android.
                webView.addJavascriptInterface(new JsBridge(this.getActivity()), "android");
            }

            if (cookieManager == null)
                cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            // All stored cookies are removed before the single member cookie is written.
            clearCookies();

            StringBuilder cookieMember = new StringBuilder();
            String memberId = getApp().getPreference("MyMember");
            cookieMember.append("gnmemberid=");
            // Example: member id 42 gives gnmemberid=42 followed by the domain attribute.
            cookieMember.append(memberId).append("; Domain=parish.example");
            String cookieString = cookieMember.toString();

            cookieManager.setCookie("parish.example", cookieString);
            Map<String, String> headerMap = new HashMap<String, String>();
            // The same cookie string is also sent as a request header on this load.
            headerMap.put("Cookie", cookieString);
            Log.d("cookie2 = ", cookieString);

            webView.loadUrl(currentUrl, headerMap);
        }
    }

    /**
     * The arguments are empty; the fragment takes everything it shows from the app object.
     */
    public static final ChurchWebFragment newInstance()
    {
        ChurchWebFragment fragment = new ChurchWebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the church picker for a result under request code 10001 and plays a slide-up
     * transition.
     */
    private void openChurchSelect()
    {
        Intent i = GyoguSelectActivity.asIntent(new Intent(getActivity(), GyoguSelectActivity.class));
        startActivityForResult(i, 10001);
        this.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * A church counts as saved unless its JSON is exactly {}; any other text, even {} with spaces,
     * counts as saved.
     */
    private void refreshChurchState()
    {
        String rawChurchInfo = getApp().getChurchInfo().getJson();
        hasChurch = !rawChurchInfo.equals("{}");
    }

    /**
     * hasChurch is refreshed first, so the areas shown match the record just read.
     */
    private void updateAreaVisibility()
    {
        refreshChurchState();
        if (hasChurch)
        {
            noneAreaLayout.setVisibility(View.GONE);
            churchAreaLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noneAreaLayout.setVisibility(View.VISIBLE);
            churchAreaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sync is only stopped before Lollipop, the versions where CookieSyncManager is used here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d("cookie2=cookie2", "onPause");
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The record and the visible area are read again on every resume.
        churchInfo = getApp().getChurchInfo();
        updateAreaVisibility();
        Log.d("churchurl55=", String.valueOf(hasChurch));
        // The page reloads only when the changed flag holds the exact marker value; the flag is
        // then cleared, so the next resume does not reload again.
        if (getApp().getPreference("churchChanged").equals("변경됨"))
        {
            loadChurchPage();
            getApp().putPreference("churchChanged", "");
        }
        if (selectButton != null)
        {
            hideSelectButton();
        }

        // From Android O the three-argument form marks the receiver as exported, so broadcasts
        // from other apps can also reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getActivity().registerReceiver(refreshReceiver, new IntentFilter(ACTION_DATA_HOME), Context.RECEIVER_EXPORTED);
        }else{
            this.getActivity().registerReceiver(refreshReceiver, new IntentFilter(ACTION_DATA_HOME));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
            this.noneAreaLayout = view.findViewById(R.id.noneArea);
            this.churchAreaLayout = view.findViewById(R.id.churchArea);
            this.churchInfo = getApp().getChurchInfo();
            updateAreaVisibility();

            // With no church, only the select button is wired; with one, a URL is prepared here,
            // and loadChurchPage below rebuilds it with the job flag.
            if (!hasChurch)
            {
                view.findViewById(R.id.selectChurch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openChurchSelect();
                    }

                });
            }
            else
            {
                 StringBuilder tempUrl = new StringBuilder();
                 tempUrl.append(bondangUrl);
                 tempUrl.append("?app=goodnews&orgnum=").append(churchInfo.getOrgNum());
                 currentUrl = tempUrl.toString();
                 Log.d("churchurl1=", currentUrl);
            }
            // Set up from the fragment's own view, so loadChurchPage finds it set and skips its
            // own setup.
            webView = ((WebView) view.findViewById(R.id.webView));
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setUseWideViewPort(true);

            this.webView.getSettings().setSupportMultipleWindows(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setDisplayZoomControls(false);
            String tempUserAgent = this.webView.getSettings().getUserAgentString();
            this.webView.getSettings().setUserAgentString(tempUserAgent + " catholic_android");
            this.webView.addJavascriptInterface(new JsBridge(this.getActivity()), "android");
            this.webView.setWebChromeClient(new CustomWebChromeClient());
            this.webView.setWebViewClient(new CustomWebViewClient());

            // Does nothing when no church is saved.
            loadChurchPage();
            super.onViewCreated(view, savedInstanceState);
    }



    /**
     * Needs cookieManager and webView to be set first, as loadChurchPage does. From Lollipop MR1,
     * third-party cookies are allowed for webView and all cookies are removed and flushed to
     * storage. Older versions start a CookieSyncManager, remove all and session cookies, stop it
     * and then sync.
     */
    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.setAcceptThirdPartyCookies(webView,true);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this.getContext());
            cookieSyncMngr.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }


    /**
     * Before Lollipop, CookieSyncManager has to be created before getInstance is used, as it is in
     * onPause and onPageFinished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            refreshChurchState();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this.getActivity());
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d("churchurlCreateView=", "onCreateView");
        return inflater.inflate(R.layout.fragment_church, container, false);
    }

    /**
     * Unregisters the receiver that onResume registered, while the activity is still attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(getActivity() != null)
            getActivity().unregisterReceiver(refreshReceiver);

        if(getView() != null) {
            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles windows the page opens: each one becomes a full-size WebView laid over the activity
     * content, and it is removed again when the page closes it.
     */
    private class CustomWebChromeClient extends WebChromeClient
    {
        private CustomWebChromeClient() {}

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("test", "test");
            super.onCloseWindow(window);
            Log.d("TEST", "Window trying to close");
            // Only a window the page opened is taken off the screen; the page's own view stays.
            if (window != webView) {
                ((ViewGroup) window.getParent()).removeView(window);
                window.destroy();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            Log.d("test", "test");
            // The popup gets the same clients and bridge as the main view, so links, errors and
            // bridge calls behave alike in it; it does not get the cache mode or the user agent
            // tag.
            WebView popup = new WebView(getActivity());
            popup.setVisibility(View.VISIBLE);

            popup.getSettings().setJavaScriptEnabled(true);
            popup.getSettings().setSupportZoom(true);
            popup.getSettings().setBuiltInZoomControls(true);
            popup.getSettings().setDisplayZoomControls(false);

            popup.setWebChromeClient(new CustomWebChromeClient());
            popup.setWebViewClient(new ChurchWebFragment.CustomWebViewClient());
            popup.addJavascriptInterface(new ChurchWebFragment.JsBridge(getActivity()), "android");

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            popup.setLayoutParams(params);
            // Added straight to the activity's content, on top of everything, not into the
            // fragment's layout.
            getActivity().addContentView(popup, params);

            // Handing the new view back through the transport and sending the message is what lets
            // the new window's page load into it; returning true reports that a window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popup);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result)
        {

            return super.onJsAlert(view, url, message, result);
        }
    }

    private class CustomWebViewClient
            extends WebViewClient
    {
        public CustomWebViewClient() {}

        @Override
        public void onPageFinished(WebView view, String url)
        {

            super.onPageFinished(view, url);
            // Both branches do the same thing: cookies are written to storage after every page,
            // with CookieSyncManager before Lollipop and flush from Lollipop on.
            if ((url.indexOf("facebook.com") > -1) || (url.indexOf("twitter.com") > -1) || (url.indexOf("pinterest.com") > -1) || (url.indexOf("google.com") > -1))
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Log.d("URL ========> ", url);

            super.onPageStarted(view, url, favicon);
        }

        /**
         * The older error callback: it stops the load, steps back if it can, and then shows the
         * local error page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {


            try {
                view.stopLoading();
            } catch (Exception localException) {}
            if (view.canGoBack()) {
                view.goBack();
            }
            try
            {
                if (ChurchWebFragment.this.getActivity().getAssets() != null)
                {
                    InputStream is = ChurchWebFragment.this.getActivity().getAssets().open("default.html");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String errorHtml = new String(buffer);
                    // Example: with currentUrl set to X, every /url/ in the asset becomes X, and
                    // two line breaks are added at the end.
                    errorHtml = errorHtml.replace("/url/", currentUrl);
                    errorHtml = errorHtml + "<br><br>";
                    // Using the asset's own URL as the base lets relative links in the error page
                    // resolve against the app's assets.
                    view.loadDataWithBaseURL("file:///android_asset/" + "default.html", errorHtml, "text/html", "utf-8", null);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            Log.d("onReceivedError", String.valueOf(request.getUrl().toString()));
            Log.d("onReceivedError", error.getDescription().toString());
            // A picture or script that fails to load leaves the page as it is; only a page that
            // fails gets the error page.
            if (!request.isForMainFrame()) return;
            try {
                view.stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view.canGoBack()) {
                view.goBack();
            }
            try
            {
                if (ChurchWebFragment.this.getActivity().getAssets() != null)
                {
                    InputStream is = ChurchWebFragment.this.getActivity().getAssets().open("default.html");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    String errorHtml = new String(buffer);
                    errorHtml = errorHtml.replace("/url/", currentUrl);
                    errorHtml = errorHtml + "<br><br>";
                    view.loadDataWithBaseURL("file:///android_asset/" + "default.html", errorHtml, "text/html", "utf-8", null);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }


            // The default handler runs last, after the error page has been loaded.
            super.onReceivedError(view, request, error);
        }

        /**
         * Returning true means this method handled the link and the WebView does not load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.d("URL========> ", url);
            try
            {
                // The extension is everything after the last dot, upper-cased, so a query after it
                // counts too: a link ending in report.pdf gives PDF, while one ending in
                // view.asp?id=1 gives ASP?ID=1 and matches no type.
                String extension = url.substring(url.lastIndexOf(".") + 1, url.length()).toUpperCase();
                Log.d("URL 확장자=", extension);
                if (extension.equals("PDF"))
                {
                    // PDFs open in an outside app through the public Google Docs viewer, with the
                    // raw link appended as is.
                    String pdfUrl = "https://docs.google.com/viewer?url=" + url;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pdfUrl));
                    Log.d("주보pdfurl2=", pdfUrl);
                    startActivity(intent);
                    return true;
                }
                // Office documents stay in this WebView, shown through the public Office online
                // viewer.
                if ((extension.equals("DOC")) || (extension.equals("DOCX")) || (extension.equals("PPT")) || (extension.equals("PPTX")) || (extension.equals("XLS")) || (extension.equals("XLSX")))
                {
                    Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                    return true;
                }
                if (url.startsWith("tel:"))
                {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any web link outside the app's own site and its http photo host opens in an
                // outside app; links on those hosts go on to the next check.
                if (((url.startsWith("http:")) || (url.startsWith("https:"))) && (!url.startsWith(baseUrl)) && (!url.startsWith("https://app.parish.example")) && (!url.startsWith("http://photos.parish.example/")))
                {

                    Log.d("웹뷰 홈페이지 url=", url);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Only http links on the photo host reach this check, because https ones were
                // already sent out above.
                if (url.startsWith("http://photos.parish.example/albumm/photoWrite.asp"))
                {
                    Log.d("웹뷰 홈페이지 url 링크", url);
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // false lets the WebView load the URL itself; an exception while checking also ends
            // here.
            return false;
        }
    }


    /**
     * Any ACTION_DATA_HOME broadcast reloads the church page; errors are printed and not rethrown,
     * so a broadcast that arrives while the view is gone does not reach the app as an exception.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                loadChurchPage();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Methods the page can call through the android object; they run on a WebView background
     * thread, and each one opens WebViewActivity with a title and a URL.
     */
    public class JsBridge
    {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void callWebActivity(String title, String url)
        {
            Intent i = new Intent(ChurchWebFragment.this.getApp(), WebViewActivity.class);
            i.putExtra("title", title);
            i.putExtra("url", url);
            Log.d("url callWebActivity", url);
            startActivity(i);
        }
        @JavascriptInterface
        public void callPhotoWrite() {
            Intent i = new Intent(ChurchWebFragment.this.getApp(), WebViewActivity.class);
            // The title is the church title plus a fixed suffix, and the URL repeats the org
            // number as both menuid and orgnum; for example, 123 gives menuid=123&orgnum=123.
            i.putExtra("title",churchInfo.getTitle() + " 사진 등록");
            String pwUrl = "https://photos.parish.example/albumApp/photoWrite.asp?menu=4&menuid="+churchInfo.getOrgNum()+"&orgnum="+churchInfo.getOrgNum();
            i.putExtra("url",pwUrl);
            Log.d("사진등록url",pwUrl);
            ChurchWebFragment.this.startActivity(i);
        }
    }
}
