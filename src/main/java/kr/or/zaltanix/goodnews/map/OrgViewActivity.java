/*
 * Shows the detail web page for a parish or community item, passed in as a ParishItem, inside a
 * WebView held by a fragment that the activity adds to its container. The activity sets the title
 * from the item's gubun code. The fragment builds the page URL from that code and the org number,
 * clears all WebView cookies, stores a member cookie and loads the page. Windows the page opens
 * become full-screen WebViews laid over the activity's content, and the back button removes those
 * first. Link clicks are routed by extension and scheme to other apps, an online viewer or the
 * WebView itself.
 */
package kr.or.zaltanix.goodnews.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.parish.ParishItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.WebViewActivity;
import kr.or.zaltanix.goodnews.R;
import androidx.core.app.ActivityCompat;

public class OrgViewActivity extends FinishOnExitActivity {
        /**
         * Stores the item under the "item" key that onCreate reads back, and returns the same
         * intent so calls can be chained.
         */
        public static Intent withItem(Intent intent, ParishItem item) {
        intent.putExtra("item", item);
        return intent;
    }

    /**
     * Null until onCreate runs; onBackPressed dereferences it and its webView without a check.
     */
    private OrgViewFragment fragment;
    private String itemType;

    @Override
    public void onBackPressed() {
        // Closes the last window the page opened over the screen, if any. Otherwise goes back one
        // page in the fragment's WebView and reloads it. With no history left, back closes the
        // activity.
        ViewGroup content = findViewById(android.R.id.content);
        // Popup windows are added with addContentView, so the newest one is the last child of the
        // content view; when the content view is empty, getChildAt(-1) returns null and the
        // instanceof test fails.
        View top = content.getChildAt(content.getChildCount() - 1);
        if (top instanceof WebView) {
            content.removeView(top);
            ((WebView) top).destroy();
        } else if (fragment.webView.canGoBack()) {
             fragment.webView.goBack();
            fragment.webView.reload();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry the item as withItem stores it; without it, getGubunCode throws a
        // NullPointerException.
        ParishItem item = getIntent().getParcelableExtra("item");
        setContentView(R.layout.activity_container);
        itemType=item.getGubunCode();

        //공동체 제목 설정
        if(itemType.equals("10")){
            // Code "10" appends a church suffix and "71" a shrine suffix to the title; any other
            // code shows the display name, a dash, then the title.
            setActionBarTitle(item.getTitle()+" 성당"); }
        else if(itemType.equals("71")){
            setActionBarTitle(item.getTitle()+" 성지"); }
        else{
            setActionBarTitle(item.getDisplayName() + " - " + item.getTitle());
        }
        // The action-bar back button finishes at once, skipping the popup and history handling in
        // onBackPressed.
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment field is assigned here, and onBackPressed depends on it. A recreated screen
        // takes the fragment the system put back instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment = OrgViewFragment.newInstance(item), OrgViewFragment.TAG);
            transaction.commit();
        } else {
            fragment = (OrgViewFragment) getSupportFragmentManager().findFragmentByTag(OrgViewFragment.TAG);
        }

        // The storage permission is requested under request code 1 on each creation while it is
        // not granted; the result is only logged, and the screen works the same either way.
        if (ContextCompat.checkSelfPermission(OrgViewActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(OrgViewActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else{
            Log.i("태그","Permission Granted");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, since a single permission was requested; a denial leaves
        // nothing to do.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.i("태그","Permission Already Granted");
        }
    }
    @Override
    protected void onResume(){
        super.onResume();

    }


    /**
     * Hosts the WebView. onAttach sets item and itemType from the arguments, and onViewCreated
     * needs both to build the URL.
     */
    public static class OrgViewFragment extends BaseFragment{
        /**
         * onCreate uses this tag to find the restored fragment, so it must stay the same as the
         * tag passed to the add call.
         */
        public static final String TAG = "OrgViewActivity$b";

        private ParishItem item;
        private WebView webView;
        /**
         * Holds the most recently opened window; each new window overwrites it.
         */
        private WebView popupWebView;
        private String itemType;

        private String url;
        /**
         * Assigned in onViewCreated before setupCookies runs, and setupCookies relies on it being
         * non-null.
         */
        private android.webkit.CookieManager cookieManager;

        /**
         * The item travels in the arguments bundle, so it survives fragment recreation and is read
         * back in onAttach.
         */
        public static final OrgViewFragment newInstance(ParishItem item){
            OrgViewFragment f = new OrgViewFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("item", item);
            f.setArguments(bundle);
            return f;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

          // The activity's onBackPressed reads this field directly for history and navigation.
          webView = view.findViewById(R.id.webView);
          webView.getSettings().setJavaScriptEnabled(true);
          webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          webView.getSettings().setUseWideViewPort(true);
          // Together with the next setting, this routes window.open calls from the page to
          // PopupChromeClient.onCreateWindow.
          webView.getSettings().setSupportMultipleWindows(true);
          webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
          webView.getSettings().setSupportZoom(true);							//줌 설정
          webView.getSettings().setBuiltInZoomControls(true);                         //줌 설정
          webView.getSettings().setDisplayZoomControls(false);                        //줌 설정
          webView.getSettings().setLoadWithOverviewMode(true);

          // Page scripts reach PhotoBridge as the global object "android", for example
          // android.callPhotoWrite().
          webView.addJavascriptInterface(new PhotoBridge(getActivity()), "android");
          webView.setWebChromeClient(new PopupChromeClient());
          webView.setWebViewClient(new PageViewClient());

          webView.getSettings().setBlockNetworkImage(false);
          webView.getSettings().setDomStorageEnabled(true);

          webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
              // 다운로드는 처리하지 않음
            }
          });

          // Code "81" starts from viewDanche and all others from viewChurch. Then "10" replaces
          // the URL entirely with bondang_view, "71" appends gubun=holyplace and "81" appends
          // gubun=layman. For example, code "71" with orgnum 123 gives
          // viewChurch.asp?app=goodnews&orgnum=123&gubun=holyplace. A null itemType throws here.
          if(itemType.equals("81")){
            //평신도단체일시
            url="https://directory.church-portal.example/app/parish/viewDanche.asp?app=goodnews&orgnum="+item.getOrgNum();
          }
          else{
            url="https://directory.church-portal.example/app/parish/viewChurch.asp?app=goodnews&orgnum="+item.getOrgNum();
          }

          if(itemType.equals("10")){
            url="https://directory.church-portal.example/mobile/church/bondang_view.asp?app=goodnews&orgnum="+item.getOrgNum()+"&acting=view";
          }else if(itemType.equals("71")){
            url=url+"&gubun=holyplace";
          }else if (itemType.equals("81")){
            url=url+"&gubun=layman";
          }
          Log.d("상세url",url);

          if(cookieManager == null){
            cookieManager = android.webkit.CookieManager.getInstance();
          }

          cookieManager.setAcceptCookie(true);

          // Clearing must come before the member cookie is set below, or it would be erased along
          // with every other WebView cookie.
          setupCookies();

          // The member id comes from the app preference "MyMember". The same string is also sent
          // directly as the Cookie header of this first request.
          String cookie = "gnmemberid="+getApp().getPreference("MyMember")+"; Domain=church-portal.example";
          cookieManager.setCookie("church-portal.example", cookie);

          Map<String, String> extraHeader = new HashMap<>();
          extraHeader.put("Cookie", cookie);
          Log.d("cookie2 = ", cookie);
          webView.loadUrl(url, extraHeader);

          super.onViewCreated(view, savedInstanceState);
        }



        // 기존 쿠키 삭제
        public void setupCookies() {
          // On API 22 and later, third-party cookies are allowed for the WebView, all cookies are
          // removed without a callback, and the store is flushed. Older versions remove all
          // cookies and session cookies inside a CookieSyncManager start and stop, then sync.
          // Needs webView and cookieManager already set.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
          } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
            cookieSyncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
          }
        }
        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // Arguments are read only when the host is an AppCompatActivity; otherwise item and
            // itemType stay null and onViewCreated fails.
            if (activity instanceof AppCompatActivity){
                Bundle bundle = getArguments();
                if (bundle != null){
                    this.item = bundle.getParcelable("item");
                    if(this.item!=null){
                        itemType = this.item.getGubunCode();
                    }
                }
            }
        }
         @Override
        public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
            // The inflated layout must contain R.id.webView for onViewCreated to find it.
            return inflater.inflate(R.layout.fragment_news_view, container, false);
        }

        /**
         * javascript bindings
         */
        public class PhotoBridge {
          Context ctx;

          PhotoBridge(Context ctx) {
            this.ctx = ctx;
          }

          /**
           * Opens the album photo-write page in WebViewActivity. The item's orgnum is used
           * for both menuid and orgnum.
           */
          @JavascriptInterface
          public void callPhotoWrite() {
                // Runs when page JavaScript calls it through the "android" object. It reads the
                // fragment's item, so that item must have been set in onAttach.
                final Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                intent.putExtra("title", item.getTitle() + " 사진 등록" );
                 String  photoWriteUrl = "https://album.church-portal.example/albumApp/photoWrite.asp?menu=4&menuid=" + item.getOrgNum() + "&orgnum=" + item.getOrgNum();
                intent.putExtra("url", photoWriteUrl);
                Log.d("사진등록url",photoWriteUrl);
                startActivity(intent);
            }
        }
      private class PopupChromeClient extends WebChromeClient{
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
          Log.d("test","test");
          // Each window gets a fresh WebView with the same client classes, so nested windows and
          // link routing work inside it too. It lacks the main view's DOM storage, wide viewport
          // and JavaScript bridge.
          popupWebView = new WebView(getActivity());
          popupWebView.setVisibility(View.VISIBLE);
          popupWebView.getSettings().setJavaScriptEnabled(true);
          popupWebView.getSettings().setSupportZoom(true);
          popupWebView.getSettings().setBuiltInZoomControls(true);
          popupWebView.getSettings().setDisplayZoomControls(false);

          popupWebView.setWebChromeClient(new PopupChromeClient());
          popupWebView.setWebViewClient(new PageViewClient());

          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
          // With MATCH_PARENT in both directions, the window covers the whole content area and is
          // drawn above the fragment.
          params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
          popupWebView.setLayoutParams(params);
          getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());

          // Handing the new view back through the transport and sending the message lets the
          // opening WebView load the requested page into it; returning true reports that a window
          // was created.
          WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
          transport.setWebView(popupWebView);
          resultMsg.sendToTarget();

          return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
          // Only a window the page opened is taken off the screen; the page's own view stays.
          if (window != webView) {
            ((ViewGroup) window.getParent()).removeView(window);
            window.destroy();
          }
        }
      }

      private class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          Log.d("URL ========> ",url);
          Intent intent = null;
          try {
            String ext = url.substring(url.lastIndexOf(".")+1, url.length());
            ext = ext.toUpperCase();
            Log.d("URL 확장자=",ext);
            //PDF 파일
            if(ext.equals("PDF")){
              Log.d("주보pdfurl=","https://docs.google.com/viewer?url=" + url);
              // The PDF URL is handed to whichever app handles ACTION_VIEW.
              intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(intent);
              return true;
            }

            //오피스 문서 파일
            else if(ext.equals("DOC") || ext.equals("DOCX") || ext.equals("PPT") || ext.equals("PPTX") || ext.equals("XLS") || ext.equals("XLSX")){
              Log.d("웹뷰 url=","https://view.officeapps.live.com/op/view.aspx?src=" + url);
              // Office documents stay in this WebView, loaded through the online Office viewer
              // with the document URL appended as src.
              view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src="+url);
              return true;
            }

            if(url.startsWith("tel:")) {

              // The dialer opens with the number filled in, and the page is reloaded.
              intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
              startActivity(intent);
              view.reload();
              return true;
            }

            else if((url.startsWith("http:") || url.startsWith("https:")) && (!url.startsWith("https://directory.church-portal.example")&& !url.startsWith("https://album.church-portal.example/albumm/photoWrite.asp"))){
              // 외부 링크는 브라우저로 띄우기
              Log.d("웹뷰 홈페이지 url=",url);
              // http and https links outside the directory host and the album photoWrite path go
              // to an external browser. Because the extension checks run first, a PDF on the
              // directory host also leaves the app.
              intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(intent);
              return true;
            }
            //photoWrite일 경우 브라우저로 홈페이지 띄우기
            else if(url.startsWith("https://album.church-portal.example/albumm/photoWrite.asp")){
              Log.d("웹뷰 홈페이지 url 링크",url);
              // The album photoWrite path also opens in the external browser.
              intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              startActivity(intent);
              return true;
            }

          } catch (Exception e) {
            // Any exception, including a failed startActivity, is only printed, and the URL then
            // loads in the WebView through the false return.
            e.printStackTrace();

          }
          // Returning false lets the WebView load the URL itself; this covers directory pages and
          // schemes other than tel and http or https.
          return false;
        }
        @Override
        public void onPageFinished(WebView view, final String url) {
          super.onPageFinished(view, url);

          if (url.indexOf("facebook.com") > -1) {

          } else if (url.indexOf("twitter.com") > -1) {

          } else if (url.indexOf("pinterest.com") > -1) {

          } else if (url.indexOf("google.com") > -1) {

          }
        }
      }
    }

}
