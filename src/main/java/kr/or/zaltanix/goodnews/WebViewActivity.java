/*
 * Shows one web page, given by the intent's title and url extras, in a fragment with its own close
 * button. onCreate adds WebViewFragment on first creation. onNewIntent runs when an existing
 * instance receives a new intent and swaps in a fresh fragment for the new page. A missing title
 * or url closes the screen at once, and as a FinishOnExitActivity it also closes on the exit
 * broadcast.
 */
package kr.or.zaltanix.goodnews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;

public class WebViewActivity extends FinishOnExitActivity {
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        // If either extra is empty or absent, the activity ends before any layout is set.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_popup_webview);

        // A recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WebViewFragment.newInstance(title, url), WebViewFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        // Replaces the fragment when one is already present, so only one page sits in the
        // container; on an empty container it adds one.
        FragmentTransaction ft = (fm.getFragments().size() > 0)
                                 ? fm.beginTransaction().replace(R.id.container, WebViewFragment.newInstance(title, url), WebViewFragment.FRAGMENT_TAG)
                                 : fm.beginTransaction().add(R.id.container, WebViewFragment.newInstance(title, url), WebViewFragment.FRAGMENT_TAG);

        ft.commit();

        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes the current title, which onNewIntent may have changed, to the base hook each time
        // the screen comes back.
        applyTitle(this, title);
    }

    public static class WebViewFragment extends BaseFragment {
        /**
         * Evaluates to "WebViewActivity$a".
         */
        public static final String FRAGMENT_TAG = WebViewActivity.class.getSimpleName() + "$a";

        private String title;
        private String url;

        public static final WebViewFragment newInstance(String title, String url) {
            WebViewFragment fragment = new WebViewFragment();

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("url", url);

            fragment.setArguments(args);

            return fragment;
        }

        public WebViewFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_webview, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            WebView webView = view.findViewById(R.id.webView);

            // Turns JavaScript on and the cache off, so each load fetches the page again. The wide
            // viewport setting lets pages with a viewport meta tag lay out at their declared
            // width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setUseWideViewPort(true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            // url was set in onAttach, which runs before the view is created.
            webView.loadUrl(url);

            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Closes the whole activity, not just this fragment.
                        getActivity().finish();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });

            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // The arguments set by newInstance are kept across recreation, so title and url come
            // back after a restore.
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }
    }
}
