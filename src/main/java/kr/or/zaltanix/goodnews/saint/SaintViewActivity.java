/*
 * Shows one saint's detail page from the portal website in a WebView. The activity reads the
 * SaintItem that putItem placed in its intent, titles the action bar with its label and adds
 * SaintViewFragment, which gets the same item through its argument bundle. The fragment loads the
 * saint page by id. Its two nested clients decide per URL whether a link stays in the WebView,
 * goes to the Office online viewer or leaves the app as an intent. Pages opened as new windows get
 * their own full-screen WebView with the same clients.
 */
package kr.or.zaltanix.goodnews.saint;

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
import androidx.appcompat.app.AppCompatActivity;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;
import app.saints.SaintItem;

public class SaintViewActivity extends FinishOnExitActivity{
	
	/**
	 * Stores the item under the "item" key that onCreate reads back with getParcelableExtra, so
	 * launching intents should be built through this method.
	 */
	public static Intent putItem(Intent intent, SaintItem item){
		intent.putExtra("item", item);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final SaintItem saintItem = getIntent().getParcelableExtra("item");
		
		setContentView(R.layout.activity_container);
		// saintItem must be present here, since getLabel is called on it without a null check.
		setActionBarTitle(saintItem.getLabel());
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// The fragment is registered under SaintViewFragment.TAG in R.id.container and receives
		// the item through newInstance, not through the intent.
		getSupportFragmentManager().beginTransaction().add(R.id.container,
				SaintViewFragment.newInstance(saintItem), SaintViewFragment.TAG).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
	 
	
	public static class SaintViewFragment extends BaseFragment {
		public static final String TAG = "SaintViewActivity$b";

		/**
		 * Filled in onAttach from the argument bundle and read in onViewCreated to build the page
		 * URL.
		 */
		private SaintItem saint;
		private WebView webView  ;
		/**
		 * Holds only the most recently opened popup; each onCreateWindow call replaces it.
		 */
		private WebView popupWebView;
		/**
		 * The "item" argument key set here is the one onAttach reads.
		 */
		public static final SaintViewFragment newInstance(SaintItem item) {
			SaintViewFragment fragment = new SaintViewFragment();
			Bundle args = new Bundle();
			args.putParcelable("item", item);
			fragment.setArguments(args);
			return fragment;
		}
		
		/**
		 * 자식 위도우뷰(새창열기)를 처리하기 위함
		 */
		private class ChildWindowChromeClient extends WebChromeClient {

			@Override
			public void onCloseWindow(WebView window) {
				// A popup made in onCreateWindow leaves the screen and is destroyed; the main view stays.
				if (window != webView) {
					((ViewGroup) window.getParent()).removeView(window);
					window.destroy();
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				Log.d("test","test");
				// The popup copies the zoom and JavaScript settings of the main view and uses the
				// same two client classes, so links inside it are routed the same way and it can
				// open further windows.
				popupWebView = new WebView(getActivity());
		        popupWebView.setVisibility(View.VISIBLE);
		        popupWebView.getSettings().setJavaScriptEnabled(true);
		        popupWebView.getSettings().setSupportZoom(true);		        
		        popupWebView.getSettings().setBuiltInZoomControls(true);		        
		        popupWebView.getSettings().setDisplayZoomControls(false);
		        popupWebView.setWebChromeClient(new ChildWindowChromeClient());
		        popupWebView.setWebViewClient(new SaintWebViewClient());
		        
		        FrameLayout.LayoutParams lp= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		        
		        popupWebView.setLayoutParams(lp);
		        
		        // Added over the whole activity content, so the popup covers the main page until
		        // onCloseWindow removes it.
		        getActivity().addContentView(popupWebView, popupWebView.getLayoutParams());
		        // Hands the new view back through the WebViewTransport in the message so the
		        // requested window loads into it; returning true reports that a window was
		        // created.
		        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		        transport.setWebView(popupWebView);
		        resultMsg.sendToTarget();
				return true;
			}

		}
		
		/**
		 * 본문 웹뷰와 새창열기로 생성된 웹뷰의 webviewclient
		 * 외부링크 처리 
		 */
		private class SaintWebViewClient extends WebViewClient {
			@Override
			public void onPageFinished(WebView view,  final String url) {
				super.onPageFinished(view, url);

				if(url.indexOf("facebook.com") > -1) {
				} else if(url.indexOf("twitter.com") > -1) {
				} else if(url.indexOf("pinterest.com") > -1) {
				} else if(url.indexOf("google.com") > -1) {
				}else {	// 다른 외부링크일 경우
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("URL ========> ", url);
				
				try {
					// PDF는 외부 앱으로, 오피스 문서는 오피스 온라인 뷰어로 출력 
					String fileExtend = url.substring(url.lastIndexOf(".")+1, url.length()).toUpperCase();
					Log.d("URL 확장자=", fileExtend);
					if (fileExtend.equals("PDF")) {
						Log.d("주보pdfurl=", "https://docs.google.com/viewer?url=" + url);
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						
						startActivity(i);
						return true;
					} else if (fileExtend.equals("DOC") || fileExtend.equals("DOCX")
							|| fileExtend.equals("PPT") || fileExtend.equals("PPTX")
							|| fileExtend.equals("XLS") || fileExtend.equals("XLSX")) {
						Log.d("웹뷰 url=", "https://view.officeapps.live.com/op/view.aspx?src=" + url);
						view.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
						return true;
					}

					// Phone links open the dialer with the number filled in, and the current page
					// is then reloaded.
					if(url.startsWith("tel:")) {
						Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						
						startActivity(i);
						view.reload();
						return true;
					} else if((url.startsWith("http:") || url.startsWith("https:")) && !(url.startsWith("http://portal.example")||url.startsWith("https://portal.example"))) {
						// 외부 사이트는 브라우저로 연다
						Log.d("웹뷰 홈페이지 url=", url);
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(i);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached for portal.example pages and other schemes that match no branch, and
				// these load inside the WebView.
				return false;
			}

		}
		
		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			if (context instanceof AppCompatActivity) {
				Bundle extras = getArguments();
				if (extras != null) {
					this.saint = extras.getParcelable("item");
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_news_view, container,
					false);
		}

		
		// 웹뷰뷰 처리
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {

			this.webView = view.findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);


			// Disabling the cache makes each visit fetch the saint page fresh from the portal.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.getSettings().setUseWideViewPort(true);

			// Both window settings are needed for the page's window.open calls to reach
			// onCreateWindow in ChildWindowChromeClient.
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);

			webView.setWebViewClient(new SaintWebViewClient());
			webView.setWebChromeClient(new ChildWindowChromeClient());
			
			// Requires saint, which is set only when attached to an AppCompatActivity with an argument
			// bundle. Otherwise this getId() call throws.
			String url = "https://portal.example/app/saint/viewSaint.asp?app=goodnews&saintid="+this.saint.getId();
			Log.d("성인상세 url",url);
			webView.loadUrl(url);
			super.onViewCreated(view, savedInstanceState);
		}

	}
}
