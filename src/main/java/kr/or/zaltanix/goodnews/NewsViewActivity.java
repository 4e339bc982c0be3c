/*
 * Shows one news article from the portal site in a WebView. The activity reads a NewsItem from the
 * "item" extra, which putNewsItemExtra writes, and adds NewsFragment. The fragment receives the
 * same item through its arguments in onAttach and loads the article URL in onViewCreated.
 * LinkWebViewClient decides for each link whether to stay in the WebView, hand it to another app,
 * or route it through a document viewer. PopupChromeClient shows script-opened windows as
 * full-screen WebViews laid over the activity.
 */
package kr.or.zaltanix.goodnews;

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
import app.model.NewsItem;
import androidx.appcompat.app.AppCompatActivity;

public class NewsViewActivity extends FinishOnExitActivity {
	public NewsViewActivity() {
	}

	// 뉴스 항목을 인텐트에 추가
	public static Intent putNewsItemExtra(Intent intent, final NewsItem item) {
		// The key "item" must match the one onCreate reads back.
		return intent.putExtra("item", item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NewsItem item = getIntent().getParcelableExtra("item");
		setContentView(R.layout.activity_container);
		setActionBarTitle(getString(R.string.text_catholicNews));
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The menu button opens MenuActivity on top of this screen and does not finish it.
		setMenuButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), MenuActivity.class);
				startActivity(intent);
			}
		});
		// A recreated activity gets its page back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.container, NewsFragment.newInstance(item), NewsFragment.TAG)
				.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 뉴스 정보를 보여주는 프래그먼트 구현 클래스
	 */
	public static class NewsFragment extends BaseFragment {
		public static final String TAG = "NewsViewActivity$c";

		private WebView webView;
		private NewsItem newsItem;
		/**
		 * Holds the most recent popup only, and each new window replaces the reference.
		 */
		private WebView popupWebView;

		/**
		 * 뉴스를 보여주는 프래그먼트 생성
		 *
		 * @param item 생성할 뉴스 항목
		 * @return 생성된 프래그먼트
		 */
		public static final NewsFragment newInstance(NewsItem item) {
			NewsFragment fragment = new NewsFragment();

			Bundle args = new Bundle();
			args.putParcelable("item", item);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			webView = view.findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// A wide viewport together with overview mode fits the page's width to the screen.
			webView.getSettings().setUseWideViewPort(true);
			// Allowing multiple windows, and letting script open them, sends window.open calls to
			// PopupChromeClient.onCreateWindow instead of replacing the article.
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.setWebChromeClient(new PopupChromeClient());
			webView.setWebViewClient(new LinkWebViewClient());

			// The article id is sent as cd. newsItem is set in onAttach only when the host is an
			// AppCompatActivity with arguments.
			String newsUrl = "https://portal.example/app/news/getnewsView.asp?from=missaap&cd=" + newsItem.getId();
			Log.d("뉴스뷰 url", newsUrl);

			webView.loadUrl(newsUrl);

			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onAttach(Context activity) {
			// 부모 클래스의 Attach 같이 실행
			super.onAttach(activity);

			if (activity instanceof AppCompatActivity) {
				Bundle args = getArguments();

				if (args != null) {
					newsItem = args.getParcelable("item");
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_news_view, container, false);
			return view;
		}

		private class LinkWebViewClient extends WebViewClient {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (url.indexOf("facebook.com") > -1) {
				} else if (url.indexOf("twitter.com") > -1) {
				} else if (url.indexOf("pinterest.com") > -1) {
				} else if (url.indexOf("google.com") > -1) {
				}
			}

			/**
			 * Returning true stops the WebView from loading the URL itself, and false lets it
			 * continue. The extension checks run before the host check, so a document link on the
			 * portal still leaves the view.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.d("URL ========> ", url);
				try {

					// This is the text after the last dot, upper-cased, so ".../bulletin.pdf"
					// gives "PDF". A URL with no dot gives the whole URL upper-cased, which
					// matches no extension.
					String ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toUpperCase();
					Log.d("URL 확장자=", ext);
					// PDFs are handed to another app through ACTION_VIEW. The viewer link is only
					// logged.
					if (ext.equals("PDF")) {
						Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + url);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

						startActivity(intent);

						return true;
					} else if (ext.equals("DOC") || ext.equals("DOCX") || ext.equals("PPT") || ext.equals("PPTX")
						|| ext.equals("XLS") || ext.equals("XLSX")) {

						Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + url);
						// Office files stay in this WebView, loaded through the viewer with the
						// raw URL appended.
						view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
						return true;
					}

					// tel: links open the dialer with the number filled in, without placing a
					// call, and the current page is reloaded.
					if (url.startsWith("tel:") == true) {// 전화거는 링크의 경우
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						view.reload();
						return true;
					}
					// http and https links on the portal host return false and load here. Any
					// other host opens in an external app. Other schemes fall through to false.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						// 외부 사이트는 외부 앱으로 열고, 같은 사이트는 웹뷰에서 그대로 연다
						if (url.startsWith("http://portal.example") || url.startsWith("https://portal.example")) {
						} else {
							Log.d("웹뷰 홈페이지 url=", url);

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

							startActivity(intent);
							return true;
						}
					}
				} catch (Exception e) {
					// Any exception, such as no app being able to handle the intent, is printed,
					// and false lets the WebView try the URL itself.
					e.printStackTrace();
				}
				return false;
			}
		}

		private class PopupChromeClient extends WebChromeClient {
			@Override
			public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				Log.d("test", "test");
				popupWebView = new WebView(getActivity());
				popupWebView.setVisibility(View.VISIBLE);
				popupWebView.getSettings().setJavaScriptEnabled(true);
				popupWebView.getSettings().setSupportZoom(true);
				popupWebView.getSettings().setBuiltInZoomControls(true);
				popupWebView.getSettings().setDisplayZoomControls(false);
				popupWebView.setWebChromeClient(new PopupChromeClient());
				popupWebView.setWebViewClient(new LinkWebViewClient());

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				popupWebView.setLayoutParams(params);

				getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(popupWebView);
				resultMsg.sendToTarget();

				return true;
			}

			/**
			 * Runs when a popup page closes itself. The view is detached from the parent that
			 * addContentView gave it, then destroyed.
			 */
			@Override
			public void onCloseWindow(WebView window) {
				((ViewGroup) window.getParent()).removeView(window);
				window.destroy();
			}
		}
	}
}
