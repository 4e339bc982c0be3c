/*
 * Shows a fixed web site inside the tab: onCreateView inflates a layout holding a WebView, and
 * onViewCreated configures it and loads URL. No page state is kept across recreation, so each new
 * view loads the site again from the start.
 */
package app.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.BaseFragment;
import kr.or.zaltanix.goodnews.R;

/**
 * Tab 15 (text_cpbc): the Catholic Peace Broadcasting site in a WebView.
 */
public class BroadcastFragment extends BaseFragment {
    public static final String URL = "https://www.cpbc.co.kr/";

    public static BroadcastFragment newInstance() {
        BroadcastFragment f = new BroadcastFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.webView);
        // JavaScript is enabled for the site, and the wide viewport lets the page lay out at its
        // own viewport width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL);
    }
}
