/*
 * Shows one dictionary entry in a web page. createIntent stores the item under the key "item",
 * onCreate reads it back, puts its keyword in the action bar and adds the fragment, which gets the
 * same item through its arguments. The fragment loads a server page for that keyword into a
 * WebView with JavaScript and multiple windows turned on. Links to PDF or office files are sent to
 * online viewer pages, tel: links open the dialer, and windows opened by script get a popup
 * WebView laid over the activity content, which is removed when the page closes it.
 */
package kr.or.zaltanix.goodnews.dictionary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.base.BaseFragment;
import app.dictionary.DictionaryItem;
import androidx.appcompat.app.AppCompatActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;

/**
 * 가톨릭 용어사전 내용보기화면
 */
public class DictionaryViewActivity extends FinishOnExitActivity {
    /**
     * 내용보기화면을 생성하기 위한 Intent
     * @param intent 원래 Intent
     * @param item 가톨릭 용어사전 내용
     * @return 생성된 Intent
     */
    public static Intent createIntent(Intent intent, DictionaryItem item){
        // The key must match the one onCreate reads with getParcelableExtra; the intent passed in
        // is changed and the same object is returned.
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DictionaryItem item = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_container);

        // The keyword shown as the title is the same one the fragment appends to the page URL.
        setActionBarTitle(item.getKeyword());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes this activity; the fragment's web views go away
                // with it.
                finish();
            }
        });

        // The fragment is added under DictionaryViewFragment.TAG, so it can be looked up later by
        // that tag.
        getSupportFragmentManager().beginTransaction().add(R.id.container, DictionaryViewFragment.newInstance(item), DictionaryViewFragment.TAG).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 내용보기 화면
     */
    public static class DictionaryViewFragment extends BaseFragment {
        /**
         * The tag is the activity's simple name plus "$b", giving "DictionaryViewActivity$b".
         */
        public static final String TAG = DictionaryViewActivity.class.getSimpleName() + "$b";
        /**
         * The main view; onCloseWindow compares against it so that only popups are ever removed.
         */
        private WebView webView;
        /**
         * Holds the newest popup made by onCreateWindow; each new popup replaces the reference to
         * the one before.
         */
        private WebView popupWebView;
        /**
         * Filled from the arguments in onAttach, which runs before onViewCreated reads the keyword
         * from it.
         */
        private DictionaryItem item;

        public static final DictionaryViewFragment newInstance(DictionaryItem item) {
            DictionaryViewFragment fragment = new DictionaryViewFragment();
            Bundle args = new Bundle();
            // Stored under "item", the same key onAttach reads back.
            args.putParcelable("item", item);
            fragment.setArguments( args );
            return fragment;
        }

        // 화면 레이아웃 생성
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_news_view, container, false);
        }

        // 화면 생성 후 웹뷰 설정 및 내용 로드
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // item is assigned only in onAttach, and only when the context is an AppCompatActivity and
            // arguments exist; otherwise it is still null at the URL line below.
            webView = view.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);                //자바 스크립트 사용여부
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);                  //캐시 사용 안 함(LOAD_NO_CACHE)
            webView.getSettings().setUseWideViewPort(true);         //뷰포트 메타 태그 사용
            webView.getSettings().setSupportMultipleWindows(true);  //스크립트에서 window.open()으로 새창을 여는거 허용함.
            // Together with multiple-window support, this lets script window.open calls reach
            // onCreateWindow even without a tap from the user.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);



            // Zoom 사용 : 두개 모두 true이어야 Zoom 가능
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Zoom Controll 숨김
            webView.getSettings().setDisplayZoomControls(false);
            // 화면 너비에 맞춰 축소해 로드
            webView.getSettings().setLoadWithOverviewMode(true);

            // The main view and every popup use these same two client classes, so file links, tel:
            // links and new windows are handled alike in each.
            webView.setWebChromeClient(new DictionaryChromeClient());
            webView.setWebViewClient(new DictionaryWebViewClient());

            // The keyword is the only value taken from the item; the other query values are fixed.
            String url = "https://maria.zaltanix.or.kr/app/dictionary/dicview.asp?app=goodnews&keyword=" + item.getKeyword();
            Log.d("상세url", url);

            webView.loadUrl(url);


            super.onViewCreated(view, savedInstanceState);
        }
        // 화면에 붙을 때 전달받은 항목을 읽음
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Any other kind of host leaves item as it was.
            if (context instanceof AppCompatActivity) {
                Bundle args = getArguments();
                if (args != null) {
                    item = args.getParcelable("item");
                }
            }
        }

        private class DictionaryWebViewClient extends WebViewClient {
            public DictionaryWebViewClient() {
                super();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if ( (url.indexOf("facebook.com") > -1) || (url.indexOf("twitter.com") > -1) || (url.indexOf("pinterest.com") > -1) || ( url.indexOf("google.com") > -1) ) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL ========> " , url);
                try {
                    int dot = url.lastIndexOf(".");
                    int dotlen = url.length();

                    String fileType = url.substring(dot+1, dotlen);
                    // Upper-casing makes the checks below match ".pdf" and ".PDF" alike.
                    fileType = fileType.toUpperCase();

                    Log.d("URL 확장자=", fileType);

                    //pdf 처리
                    if( fileType.equals("PDF") ) {
                        Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + url);
                        // Loads into the view whose link it was, the main view or a popup, and stops
                        // the original navigation.
                        view.loadUrl("https://docs.google.com/viewer?url=" + url);
                        return true;
                    }
                    //문서처리
                    if( fileType.equals("DOC") || fileType.equals("DOCX") || fileType.equals("PPT") || fileType.equals("PPTX") || fileType.equals("XLS") || fileType.equals("XLSX") ) {
                        // Office files go into the src parameter of an online viewer page, loaded
                        // in the same view; returning true stops the original navigation.
                        Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + url);
                        view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
                        return true;
                    }

                    // Reached only when the URL did not match a viewer type above.
                    if( url.startsWith("tel:") ){
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(it);
                        // After handing the number to the dialer, the view reloads the page it
                        // still shows.
                        view.reload();
                        return true;
                    }

                } catch (Exception e) {
                    // Any exception is printed and falls through to return false, so the WebView
                    // then loads the URL itself.
                    e.printStackTrace();
                }
                // false lets the WebView go on loading every URL not handled above.
                return false;
            }


        }
        private class DictionaryChromeClient extends WebChromeClient {
            public DictionaryChromeClient() {
                super();
            }

            @Override
            public void onCloseWindow(WebView window) {
                // A popup made in onCreateWindow leaves the screen and is destroyed; the main view stays.
                if (window != webView) {
                    ((ViewGroup) window.getParent()).removeView(window);
                    // The popup is taken out of its parent first and then destroyed, so no view is
                    // left behind on the screen.
                    window.destroy();
                }
            }
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("test", "test");
                // Built with the host activity as context; every window.open makes a new one.
                popupWebView = new WebView(getActivity());
                popupWebView.setVisibility(View.VISIBLE);

                //자바 스크립트 사용여부
                popupWebView.getSettings().setJavaScriptEnabled(true);

                // Zoom 사용 : 두개 모두 true이어야 Zoom 가능
                popupWebView.getSettings().setSupportZoom(true);
                popupWebView.getSettings().setBuiltInZoomControls(true);
                // Zoom Controll 숨김
                popupWebView.getSettings().setDisplayZoomControls(false);

                // New clients of the same classes, so links and windows opened from inside a popup
                // are handled again.
                popupWebView.setWebChromeClient(new DictionaryChromeClient());
                popupWebView.setWebViewClient(new DictionaryWebViewClient());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                popupWebView.setLayoutParams(params);

                // Added over the activity's whole content area, not into the fragment's layout,
                // with MATCH_PARENT in both directions.
                getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
                // Handing the new view back through the transport and sending the message lets the
                // WebView load the opened page into the popup; returning true reports that a
                // window was made.
                resultMsg.sendToTarget();
                return true;
            }

        }
    }
}
