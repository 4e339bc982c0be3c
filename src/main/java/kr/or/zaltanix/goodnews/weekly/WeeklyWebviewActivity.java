/*
 * Shows the pages of a bulletin item in a WebView, one image URL per page, paged by buttons or by
 * horizontal swipes. The activity reads the "item" extra, titles the action bar, and adds a
 * WebPageFragment carrying the item only on first creation. The fragment restores the item in
 * onAttach, creates its page state and gesture detector in onCreate, then configures the WebView,
 * wires the buttons and loads image 0 in onViewCreated. Buttons and flings both page through
 * showPrevious and showNext, which keep pageState.index between 0 and imageCount-1. Pages that
 * open new windows get a full-size popup WebView added over the activity content.
 */
package kr.or.zaltanix.goodnews.weekly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import bulletin.Bulletin;
import androidx.appcompat.app.AppCompatActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.view.TouchImageView;
import util.ViewRecycler;

public class WeeklyWebviewActivity extends FinishOnExitActivity {

    /**
     * Stores the item under the "item" key that onCreate reads, and returns the same intent so
     * calls can be chained.
     */
    public static Intent putItem(Intent intent, Bulletin item){
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present, because the title line dereferences the item.
        Bulletin item = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_container);
        setActionBarTitle(item.getGyoguName()+"-"+item.getTitle());
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            WebPageFragment webPageFragment = WebPageFragment.newInstance(item);
            ft.add(R.id.container,webPageFragment, WebPageFragment.FRAGMENT_TAG).commit();
        }
    }


    public static class WebPageFragment extends BaseFragment {
        /**
         * Evaluates to "WeeklyWebviewActivity$c".
         */
        public static final String FRAGMENT_TAG = WeeklyWebviewActivity.class.getSimpleName()+"$"+"c";
        private WebPageState pageState;
        /**
         * Every WebPageFragment shares this one field; it is set both in newInstance and in
         * onAttach.
         */
        private static int imageCount;
        private Bulletin item;
        private WebView webView;
        private ImageView forwardButton;
        private ImageView backwardButton;
        private LinearLayout buttonArea;
        /**
         * Holds the latest window created by PopupChromeClient, and each new window replaces it.
         */
        private WebView popupWebView;

        public static WebPageFragment newInstance(Bulletin item) {
            WebPageFragment page = new WebPageFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", item);
            page.setArguments(args);
            // imageCount is static, so showNext's upper bound comes from the item of the most
            // recent newInstance call or attached page.
            imageCount = item.getImageCount();
            Log.d("imageCount=",String.valueOf(imageCount));
            return page;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            {
                backwardButton = view.findViewById(R.id.backward_btn);
                forwardButton = view.findViewById(R.id.forword_btn);
                // The first page always loads image 0, which matches a new WebPageState's index.
                final String defaultImageUrl = item.getImage(0);
                webView = view.findViewById(R.id.webView);
                // setupWebView dereferences the webView field, so it has to run after the
                // assignment above.
                setupWebView();
                buttonArea = view.findViewById(R.id.buttonArea);

                backwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       showPrevious();
                    }
                });
                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNext();
                    }
                });
                Log.d("주보이미지웹뷰1",item.getImage(pageState.index));
                webView.loadUrl(defaultImageUrl);
            }
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * From index 2, this moves to 1 and loads image 1. At index 0, it only shows an alert and
         * loads nothing.
         */
        public void showPrevious(){
            Log.d("주보이미지웹뷰","백워드 버튼 클릭");
            if(pageState.index == 0){
                showAlert("예시앱","첫장입니다.");
            } else {
                pageState.index --;
                String url = item.getImage(pageState.index);
                Log.d("주보이미지웹뷰3",url);
                webView.loadUrl(url);
            }
        }

        /**
         * The bound comes from the static imageCount. With 4 images, index 2 moves to 3 and loads
         * image 3, while index 3 only shows an alert.
         */
        public void showNext(){
            if(pageState.index == imageCount-1) {
                showAlert("예시앱","마지막입니다.");
            } else {
                pageState.index ++;
                String url = item.getImage(pageState.index);
                Log.d("주보이미지웹뷰3",url);
                webView.loadUrl(url);
            }
        }

        public void setupWebView(){
            // LOAD_DEFAULT lets the WebView use its cache according to the response's HTTP cache
            // headers.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptEnabled(true);
            // A wide viewport together with overview mode below makes the page start zoomed out to
            // fit the screen width.
            webView.getSettings().setUseWideViewPort(true);
            // Together with the next setting, this makes a script's window.open reach
            // PopupChromeClient.onCreateWindow instead of loading in this view.
            webView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new PopupChromeClient());
            webView.setWebViewClient(new PageWebViewClient());
            webView.setClickable(false);
            webView.setLongClickable(false);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            // Touches go through the gesture detector, so a swipe pages.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When the detector returns false, the WebView still handles the event itself,
                    // which keeps scrolling and pinch zoom working. A fling is consumed here
                    // because onFling returns true.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }


        /**
         * Creates a child WebView for each new window a page asks for, and removes it again when
         * the page closes that window.
         */
        private class PopupChromeClient extends WebChromeClient {
            @Override
            public boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg) {
                Log.d("test","test");
                // The popup gets the same client classes, so a popup can open further popups and
                // close them the same way.
                popupWebView = new WebView(getActivity());
                popupWebView.setVisibility(View.VISIBLE);
                popupWebView.getSettings().setJavaScriptEnabled(true);
                popupWebView.getSettings().setSupportZoom(true);
                popupWebView.getSettings().setBuiltInZoomControls(true);
                popupWebView.getSettings().setDisplayZoomControls(false);
                popupWebView.setWebChromeClient(new PopupChromeClient());
                popupWebView.setWebViewClient(new PageWebViewClient());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

                popupWebView.setLayoutParams(params);

                // The popup is added over the whole activity content, so at MATCH_PARENT size it
                // covers the fragment's page.
                getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());

                // 새로 띄워진 WebView 에 대한 전송
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // Handing the new view through the transport and sending the message completes the
                // window request. Returning true then tells the WebView that a window was created.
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
        private class PageWebViewClient extends WebViewClient {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (url.indexOf("facebook.com") > -1 || url.indexOf("twitter.com") > -1 || url.indexOf("pinterest.com") > -1
                        || url.indexOf("google.com") > -1) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL ========> ", url);
                // Returning false lets the WebView load every URL itself rather than passing it to
                // another app.
                return false;
            }
        }

        @Override
        public void onAttach(Context activity) {
            super.onAttach(activity);
            // The item is read only when the host is an AppCompatActivity and arguments exist.
            // Setting imageCount here also gives a fragment recreated without newInstance its page
            // bound.
            if( activity instanceof AppCompatActivity){
                Bundle args = getArguments();
                if(args !=null){
                    item = args.getParcelable("item");
                    imageCount = item.getImageCount();
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if(pageState == null){
                pageState = new WebPageState();
            }

            {// gesture detection
                // requireContext works here because onCreate follows onAttach.
                gestureDetector = new GestureDetector(requireContext(), gestureListener);
                // With long press disabled, a held finger never triggers onLongPress, and the
                // detector stays ready to report a fling.
                gestureDetector.setIsLongpressEnabled(false);
            }
        }

        /**
         * Built in onCreate, after the gestureListener initializer below has already run at
         * construction.
         */
        GestureDetector gestureDetector;
        /**
         * onFling is the only callback that acts; every other callback ignores its event.
         */
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // A page turn needs a horizontal velocity above 300 px/s and a travel of more than
                // 200 px. For example, a swipe from x=600 to x=300 travels 300 px leftward and
                // calls showNext. The same swipe to the right calls showPrevious.
                if (Math.abs(velocityX) > 300) {
                    if (e1.getX() - e2.getX() > 200) {

                        showNext();

                    } else if (e2.getX() - e1.getX() > 200) {
                        showPrevious();
                    }
                }
                // Every fling is reported as handled, even one too slow or too short to page.
                return true;
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_weekly_webview, container, false);
            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // release any image shown in the viewer before the view goes away
            if(getView()!=null){
                try {
                    TouchImageView imageView = getView().findViewById(R.id.viewer);
                    if (imageView != null) {
                        ViewRecycler.recycle(imageView);
                        imageView.setImageDrawable(null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // This only requests a collection from the VM.
            System.gc();
        }

    }

    /**
     * index is the zero-based page shown and is shared by the buttons and the swipe handler of one
     * fragment.
     */
    static class WebPageState {
        int index = 0;
        boolean ready = false;
    }

}
