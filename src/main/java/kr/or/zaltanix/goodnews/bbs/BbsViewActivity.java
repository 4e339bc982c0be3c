/*
 * Shows one bulletin-board post in a web view. The activity reads the BbsPost stored by
 * putItemExtra, shortens its title for the action bar, and on first creation adds BbsViewFragment.
 * The fragment gets the same post through its arguments in onAttach, configures the web view, sets
 * member cookies from app preferences and loads the post page. UrlWebViewClient routes links: PDFs
 * and off-board pages go to external apps, Office documents go through an online viewer, and phone
 * links open the dialer. PopupChromeClient lays pages opened by window.open over the content, and
 * JsBridge lets page script log in, open the login screen, open a browser or pick a file.
 */
package kr.or.zaltanix.goodnews.bbs;

import android.content.Context;
import android.content.Intent;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.base.BaseFragment;
import app.bbs.BbsPost;
import androidx.appcompat.app.AppCompatActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.LoginWebViewActivity;
import kr.or.zaltanix.goodnews.R;
import chooser.FileChooserHelper;

import org.json.JSONObject;

public class BbsViewActivity extends FinishOnExitActivity {

    /**
     * Stores the post under the "item" key that onCreate reads, and returns the same intent so
     * calls can be chained.
     */
    public static Intent putItemExtra(Intent intent, BbsPost item) {
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry this extra: a missing one yields null, and getTitle below throws.
        final BbsPost item = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_container);

        int subTitleLength = 25;
        String title = item.getTitle();

        // Titles longer than 25 characters are cut: a 30-character title shows its first 25
        // characters plus "...", 28 in all.
        if(title.length() > subTitleLength) {
            setActionBarTitle(title.substring(0, subTitleLength)+"...");
        } else {
            setActionBarTitle(title);
        }

        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, BbsViewFragment.newInstance(item), BbsViewFragment.LOG_TAG).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static class BbsViewFragment extends BaseFragment {
        public static final String             LOG_TAG = "BbsViewActivity$b";
        private Context                        context;
        private BbsPost                         item;
        private WebView                        webView;
        /**
         * Refers to the most recent window opened by page script; each onCreateWindow call
         * replaces it.
         */
        private WebView                        popupWebView;
        // login and openBrowser answer only the board's own pages over https, not a cleartext
        // page or another site's page (the Office viewer) shown in this web view.
        private volatile boolean               bridgeAllowed;

        private CookieManager                  cookieManager;

        /**
         * Clears every stored cookie, so a page sees only the member cookies that
         * loadUrlWithCookies adds afterwards. On 5.1 and later it also allows third-party cookies
         * for the main web view; older releases go through CookieSyncManager instead.
         */
        private     void    syncCookies() {
            // Android 5.1 이상에서 설정해야하는 부분
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);

                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this.context);
                cookieSyncMngr.startSync();

                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();   // session 쿠기 삭제

                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }

        /**
         * Order matters: the cookie manager must be fetched before syncCookies uses it, and the
         * clearing must come before the two setCookie calls, or it would wipe them.
         */
        private     void    loadUrlWithCookies(String url) {
            cookieManager  = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            syncCookies();

            // The member id and uid come from the preferences that JsBridge.login writes, so after
            // a login in this view the next page load carries them.
            String cookieGoodnews  = "gnmemberid=" + getApp().getPreference("MyMember") + "; Domain=parish.example";
            getApp().getPreference("goodnewsToken");
            // Without a Domain attribute this cookie is host-only, tied to the host of the url it
            // is set for.
            String cookieUid       = "gnuid="      + getApp().getPreference("MyUID");
            Log.d("BbsViewActivity" ,"cookies : " + cookieGoodnews);

            cookieManager.setCookie(url, cookieGoodnews); //api사용시 cookie추가작업
            cookieManager.setCookie(url, cookieUid); //api사용시 cookie추가작업

            CookieSyncManager.createInstance(this.context).sync();

            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Cookie" , cookieGoodnews);

            webView.loadUrl(url);
        }

        /**
         * The post goes into the fragment's arguments, which onAttach reads back; the system
         * restores arguments when it recreates the fragment.
         */
        public static final BbsViewActivity.BbsViewFragment newInstance(BbsPost data) {
            BbsViewActivity.BbsViewFragment f = new BbsViewActivity.BbsViewFragment();
            final Bundle b = new Bundle();
            b.putParcelable("item", data);
            f.setArguments(b);
            return f;
        }

        /**
         * The single button has no listener, so pressing it only dismisses the dialog.
         */
        private void showAlert(String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setNegativeButton("다시시도",null)
                    .create().show();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

            webView = view.findViewById(R.id.webView);

            /* WebSettings 셋팅 */
            webView.getSettings().setJavaScriptEnabled(true);
            // Pages are always fetched from the network, never from the web view's cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.getSettings().setUseWideViewPort(true);
            // Together these two settings let window.open in page script reach
            // PopupChromeClient.onCreateWindow instead of loading in place.
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

           /* 줌 관련 셋팅 */
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);

            String DefaultUserAgent = webView.getSettings().getUserAgentString();
            // Every request from this view carries the marker after the standard user-agent text.
            webView.getSettings().setUserAgentString(DefaultUserAgent + " " + "parish_android");

            /* WebViewClient 지정 */
            webView.setWebChromeClient(new BbsViewActivity.BbsViewFragment.PopupChromeClient());
            webView.setWebViewClient(new BbsViewActivity.BbsViewFragment.UrlWebViewClient());

            // JS Interface
            webView.addJavascriptInterface(new JsBridge(this.context), "android");

            // 웹콘텐츠 호출
            String ContentURL = "https://portal.parish.example/app/bbs/bbsView2022.asp?app=goodnews&seqid=" + String.valueOf(item.getSeqId()) +"&menunum=" + String.valueOf(item.getMenuNum());
            Log.d("상세url", ContentURL);
            loadUrlWithCookies(ContentURL);

            super.onViewCreated(view, savedInstanceState);

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // context and item are set only for an AppCompatActivity host with arguments;
            // otherwise both stay null, and onViewCreated fails when it reads item.
            if(context instanceof AppCompatActivity) {
                final Bundle b = getArguments();
                if(b != null) {
                    item = b.getParcelable("item");
                    this.context = context;
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_news_view, container, false);
        }

        private class PopupChromeClient extends WebChromeClient {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("test","test");

                // Each popup is a new web view with JavaScript and zoom, but without the main
                // view's cache, user-agent or multi-window settings and without the JS bridge. It
                // shares the same clients, so its links follow the same routing.
                popupWebView = new WebView(getActivity());
                popupWebView.setVisibility(View.VISIBLE);
                popupWebView.getSettings().setJavaScriptEnabled(true);
                popupWebView.getSettings().setSupportZoom(true);
                popupWebView.getSettings().setBuiltInZoomControls(true);
                popupWebView.getSettings().setDisplayZoomControls(false);
                popupWebView.setWebChromeClient(new BbsViewActivity.BbsViewFragment.PopupChromeClient());
                popupWebView.setWebViewClient(new BbsViewActivity.BbsViewFragment.UrlWebViewClient());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Full size and added over the activity's content, so it covers the post until the
                // page closes it.
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                popupWebView.setLayoutParams(layoutParams);

                getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());


                // Passing the new view back through the message's transport is how WebView
                // attaches the new window; returning true reports that it was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popupWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                ((ViewGroup) window.getParent()).removeView(window);
                window.destroy();
            }
        }

        private class UrlWebViewClient extends WebViewClient {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the main view updates the flag: popup loads never change it, and any page
                // outside the two https prefixes, the Office viewer included, turns it off until
                // the next page starts.
                if (view == webView) bridgeAllowed = url.startsWith("https://portal.parish.example/") || url.startsWith("https://bbs.parish.example/");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(url.indexOf("facebook.com") > -1) {
                } else if(url.indexOf("twitter.com") > -1) {
                } else if(url.indexOf("pinterest.com") > -1) {
                } else if(url.indexOf("google.com") > -1) {
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("URL ========> ", url);
                try {
                    // The extension is everything after the last dot, upper-cased: a url ending in
                    // .pdf gives PDF, but file.pdf?x=1 gives PDF?X=1 and matches nothing; a url
                    // without a dot yields the whole url.
                    String ext = url.substring(url.lastIndexOf(".")+1 , url.length()).toUpperCase();
                    Log.d("URL 확장자=", ext);
                    if (ext.equals("PDF")) {
                        String documentPath = url;
                        Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + documentPath);

                        // PDFs open in an external app through ACTION_VIEW; the viewer address
                        // above is only logged.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startExternalIntent(i);
                        return true;
                    } else if (ext.equals("DOC") || ext.equals("DOCX") || ext.equals("PPT") || ext.equals("PPTX") || ext.equals("XLS") || ext.equals("XLSX")) {
                        String documentPath = url;
                        Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + documentPath);
                        // Office files load in this same view through the Office viewer, with the
                        // document url appended to the src parameter as is.
                        view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + documentPath);
                        return true;
                    }

                    if (url.startsWith("tel:")) {
                        // ACTION_DIAL fills in the number in the dialer without placing the call;
                        // the reload afterwards refreshes the current page.
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startExternalIntent(i);
                        view.reload();
                        return true;
                    }

                    // Every http or https link outside the board host, portal pages included, goes
                    // to an external app; board links and other schemes fall through to return
                    // false and load in this view.
                    if((url.startsWith("http:") || url.startsWith("https:")) && !url.startsWith("http://bbs.parish.example") && !url.startsWith("https://bbs.parish.example")) {

                        Log.d("웹뷰 홈페이지 url=", url);
                        Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                        startExternalIntent(i);

                        return true;
                    }
                } catch (Exception e) {
                    // Any exception while routing is printed, and the link then loads in this
                    // view.
                    e.printStackTrace();
                }
                return false;
            }
        }

        /**
         * Page script calls these bridge methods on a WebView background thread, not the UI
         * thread.
         */
        public class JsBridge {

            String memberId = "";

            Context context;

            JsBridge(Context c)
            {
                context = c;
            }

            @JavascriptInterface
            public void closeWindow(String param) {
                Log.d("BbsViewActivity", "close window message : " + param);

                // Uses the host activity's framework fragment manager, which is separate from the
                // support manager that added this fragment.
                getActivity().getFragmentManager().popBackStack();
            }

            @JavascriptInterface
            public void openLoginWebview() {
                String LoginUrl = "https://login.parish.example/";
                Log.d("url-login", LoginUrl);

                Intent webIntent = new Intent(getApp(), LoginWebViewActivity.class);
                webIntent.putExtra("url", LoginUrl);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startExternalIntent(webIntent);
            }

            @JavascriptInterface
            public int getSdkVersion() {
                return Build.VERSION.SDK_INT;
            }

            @JavascriptInterface
            public void openBrowser(String url) {
                if (!bridgeAllowed) return;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startExternalIntent(i);

            }

            @JavascriptInterface
            public void login(String param) {
                if (!bridgeAllowed) return;
                try {

                    // param must be a JSON object string with a "result" key; malformed JSON or a
                    // missing key throws and ends in the failure alert below.
                    JSONObject jsonParams = new JSONObject(param);
                    Log.d(LOG_TAG , "jsonParams : " + jsonParams);

                    String login_result = jsonParams.getString("result");

                    if(login_result.equals("SUCCESS")) {

                        // isNull is true both for a missing key and for JSON null, so either
                        // becomes an empty string instead of getString throwing.
                        String name         = jsonParams.isNull("name")         ? "" :  jsonParams.getString("name").trim();
                        memberId            = jsonParams.isNull("member")       ? "" :  jsonParams.getString("member").trim();
                        String christen     = jsonParams.isNull("christen")     ? "" :  jsonParams.getString("christen").trim();
                        String u_id         = jsonParams.isNull("u_id")         ? "" :  jsonParams.getString("u_id").trim();
                        String church       = jsonParams.isNull("church")       ? "" :  jsonParams.getString("church").trim();
                        String father       = jsonParams.isNull("father")       ? "" :  jsonParams.getString("father").trim();
                        String orgnum       = jsonParams.isNull("orgnum")       ? "" :  jsonParams.getString("orgnum").trim();
                        String gyoguCode    = jsonParams.isNull("gyoguCode")    ? "" :  jsonParams.getString("gyoguCode").trim();

                        // MyMember and MyUID are the values loadUrlWithCookies later reads for its
                        // cookies.
                        getApp().putPreference("MyName", name);
                        getApp().putPreference("MyMember", memberId);
                        getApp().putPreference("MyChristan", christen);
                        getApp().putPreference("MyUID", u_id);
                        getApp().putPreference("MyChurch", church);
                        getApp().putPreference("MyFather", father);

                        getApp().refreshRegistration();

                        // changeChurch runs only with a non-empty orgnum other than "0" and a
                        // non-empty gyoguCode; an orgnum of "0" skips it even when gyoguCode is
                        // set.
                        if((!orgnum.equals("")) && (!orgnum.equals("0")) && (!gyoguCode.equals(""))) {
                            getApp().changeChurch(orgnum, gyoguCode);
                        }
                    } else {
                        Log.d("BbsViewActivity" , "Login result failure");
                        showAlert("로그인에 실패하였습니다.");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "Exception : " + e.toString());
                    showAlert("로그인에 실패하였습니다.");
                }
            }

            @JavascriptInterface
            public void openFileChooser()
            {
                Log.d("BbsViewActivity" , "openFileChooser!!!!!!!!!! : ");

                // On Android 4.4 the helper opens the chooser. Other releases click the page's
                // #upload-img element instead, posted to the view because bridge calls arrive off
                // the UI thread and WebView calls belong on it.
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
        }
    }
}
