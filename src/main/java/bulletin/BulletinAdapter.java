/*
 * Binds the shared ListState's bulletin list to grid rows. Each row shows a title, a line of
 * GyoguName with PubDate in parentheses, and the first image loaded into a WebView. The adapter
 * keeps no data of its own: getCount and getItem read list.bulletins, which the fragment fills
 * before calling notifyDataSetChanged. A row's WebView is set up once when the row is inflated and
 * is reused through ViewHolder. A tap on it opens WeeklyWebviewActivity for that row's bulletin.
 */
package bulletin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.weekly.WeeklyWebviewActivity;

class BulletinAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private final ArrayList items = new ArrayList();

	private final GoodnewsApplication context;

	private final ListState list;

	public BulletinAdapter(GoodnewsApplication context, ListState list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public Bulletin getItem(int position) {
		// The list is untyped, so this cast relies on only Bulletin objects ever being added to
		// it.
		return (Bulletin) this.list.bulletins.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		// Any exception while reading the size is swallowed, and the grid then shows zero rows.
		try {
			return this.list.bulletins.size();
		} catch (Exception ex) {
		}
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View convertView = view;
		ViewHolder holder;
		// Only a newly inflated row gets the view lookups and WebView settings; a recycled row
		// takes them back from its tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.row_weekly_webview_list, parent, false);

			holder = new ViewHolder();
			holder.webView = convertView.findViewById(R.id.webView);
			holder.gyoguName = convertView.findViewById(R.id.gyoguname);
			holder.title = convertView.findViewById(R.id.title);
			holder.pubDate = convertView.findViewById(R.id.pubdate);
			holder.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

			holder.webView.getSettings().setUseWideViewPort(true); // 웹뷰에 설정된 너비가 페이지 너비보다
																	// 크다면
			holder.webView.getSettings().setLoadWithOverviewMode(true); // 초기에 컨텐츠에
																		// 알맞는 스케일 기능
			holder.webView.getSettings().setLoadsImagesAutomatically(true);
			// Setting a plain WebViewClient keeps page loads inside this WebView instead of
			// handing them to another app.
			holder.webView.setWebViewClient(new WebViewClient());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Bulletin bulletin = getItem(position);
		
		if (bulletin != null) {
			holder.title.setText(bulletin.getTitle());
			holder.pubDate.setText(bulletin.getGyoguName() + " (" + bulletin.getPubDate() + ")");
			Log.d("getThumImage()", bulletin.getFirstImage() + "   " + String.valueOf(position) + bulletin.getGyoguName() + bulletin.getPubDate() + bulletin.getTitle());
			String path = bulletin.getFirstImage();
			if (!TextUtils.isEmpty(path)) {
				try {
					holder.webView.loadUrl(path);
					holder.webView.setFocusable(false);
					holder.webView.setFocusableInTouchMode(false);
					// The listener captures this call's bulletin, so rebinding a recycled row
					// replaces the earlier bulletin's listener.
					holder.webView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							// Consuming ACTION_DOWN keeps the rest of the gesture coming to this
							// listener, so ACTION_UP arrives. ACTION_UP, once it has started the
							// activity, and every other action return false and go on to the
							// WebView.
							case MotionEvent.ACTION_DOWN:
								return true;
							case MotionEvent.ACTION_UP:
								Intent intent = new Intent(context, WeeklyWebviewActivity.class);
								intent = WeeklyWebviewActivity.putItem(intent, bulletin);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(intent);
								break;
							}
							return false;
						}
					});

				} catch (Exception ex) {
					Log.d("이미지로딩에러", String.valueOf(ex));
				}
			} else {
				// A reused row must not keep the earlier bulletin's page or its tap.
				holder.webView.loadUrl("about:blank");
				holder.webView.setOnTouchListener(null);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		private WebView webView;
		private TextView gyoguName;
		private TextView title;
		private TextView pubDate;
	}

	/**
	 * Paging state shared by the fragment and this adapter. page is the 1-based page last asked
	 * for, reachedEnd stops further loads on scroll, and gyoCode is sent as the gyocode request
	 * parameter.
	 */
	static class ListState {
		int page = 1;
		boolean reachedEnd = false;
		String gyoCode = "";
		final ArrayList bulletins = new ArrayList();
	}
}
