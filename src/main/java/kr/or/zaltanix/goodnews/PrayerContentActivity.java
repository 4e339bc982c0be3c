/*
 * Shows one prayer, read from the local goodnews.db database, inside an HTML template asset in a
 * WebView, with an optional audio player. The activity reads a MenuTab from the "item" extra and
 * adds PrayerContentFragment, which gets the same item through its arguments in onAttach.
 * onViewCreated looks up the prayer row by the item's index and picks a template by font size. It
 * then fills the template's /title/, /content/ and /AUDIO/ markers and loads the result.
 * onDestroyView stops the WebView when the view goes away.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;
import app.model.MenuTab;
import androidx.appcompat.app.AppCompatActivity;

public class PrayerContentActivity extends FinishOnExitActivity {
	// 항목을 인텐트에 추가
	public static Intent putPrayerItemExtra(Intent intent, final MenuTab item) {
		// The key "item" must match the one onCreate and the fragment arguments use.
		return intent.putExtra("item", item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MenuTab item = getIntent().getParcelableExtra("item");
		setContentView(R.layout.activity_container);
		// The action bar title is taken from the item's getUrl value.
		setActionBarTitle(item.getUrl());
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// A restored activity already has its fragment back.
		if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
			.add(R.id.container, PrayerContentFragment.newInstance(item), PrayerContentFragment.TAG)
			.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class PrayerContentFragment extends BaseFragment {
		public static final String TAG = "PrayerContentActivity$b";

		private MenuTab prayerItem;
		private WebView webView;

		/**
		 * 프래그먼트 생성
		 *
		 * @param item 생성할 프래그먼트에 표시할 항목
		 */
		public static final PrayerContentFragment newInstance(MenuTab item) {
			PrayerContentFragment fragment = new PrayerContentFragment();

			Bundle args = new Bundle();
			args.putParcelable("item", item);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			Log.d("item.getId()=", String.valueOf(prayerItem.getIndex()));

			webView = view.findViewById(R.id.webView);

			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// JavaScript is needed for the onplaying alert in the audio tag.
			webView.getSettings().setJavaScriptEnabled(true);
			// setMediaPlaybackRequiresUserGesture exists only from API 17, hence the check.
			// Passing false lets media start without a tap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}

			webView.setWebViewClient(new WebViewClient());
			// This outer try catches only the IOException from reading the asset.
			try {
				String title = "";
				String content = "";
				String file = null;
				Integer midx = null;

				Cursor cursor = null;
				// Any database failure is only logged, leaving title and content empty, file and midx null.
				try {
					GospelDatabaseHelper dbHelper = new GospelDatabaseHelper(getContext(), "goodnews.db");
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					// The index is concatenated into the SQL. The selected columns id, title,
					// content and filenm1 line up with getInt(0) through getString(3) below.
					cursor = db.rawQuery("select id,title,content,filenm1 from prayer where id = " + prayerItem.getIndex(), null);
					// If several rows match, the last one wins. If none match, the page stays
					// empty.
					while (cursor.moveToNext()) {
						midx = cursor.getInt(0);
						title = cursor.getString(1);
						content = cursor.getString(2);
						file = cursor.getString(3);
					}
					cursor.close();
					db.close();
					dbHelper.close();
				} catch (Exception e) {
					e.printStackTrace();
				}


				// Open local asset
				String file_name = "page2.html";
				// Any font size above 0 selects the big-font template. That same file name is
				// reused as the base URL.
				if (getApp().getFontSize() > 0) {
					file_name = "page_big_font.html";
				}
				InputStream asset = getActivity().getAssets().open(file_name);

				// 에셋 내용을 읽음
				byte[] buffer = new byte[asset.available()];
				asset.read(buffer);
				asset.close();

				// Html로부터 문자열 생성
				String data = new String(buffer);

				// 문자열 태그 변환
				data = data.replace("/title/", title);
				// String.replace swaps every occurrence of each marker in the template.
				data = data.replace("/content/", content);
				String avString = "";

				// The audio tag is added only when a file name exists and the network is up. For
				// example, midx 12 and file "a.mp3" give a source ending "/prayer/12/a.mp3". With
				// preload none, nothing downloads until play is pressed, and starting playback
				// shows the data-charge alert.
				if (!TextUtils.isEmpty(file) && BaseActionBarActivity.isNetworkAvailable(getContext())) {
					avString = "<audio id='audioid'  name='audio'  controls='controls' controlsList='nodownload' style='width:100%; margin:-5px 15px 0px 0px;' preload='none'" +
						" onplaying=\"javascript:alert('데이터 이용시 통화료가\\n과다하게 발생할 수 있으니\\nWI-FI로 접속하거나 전용 요금제를\\n이용하시기 바랍니다.');\"" +
						"> <source type='audio/mpeg' src='https://files.example/archives/prayer/" + midx + "/" + file + "' /> </audio> <p></p>";
					Log.d("avString", avString);
				}


				// When no audio applies, the marker is replaced by nothing.
				data = data.replace("/AUDIO/", avString);
				String html = data + "<br><br>";

				Log.d("html", html);

				// The template asset serves as the base URL, so relative references inside it
				// resolve within android_asset.
				webView.loadDataWithBaseURL("file:///android_asset/" + file_name, html, "text/html", "utf-8", null);

			} catch (IOException e) {
				// Handle error
				e.printStackTrace();
			}

			super.onViewCreated(view, savedInstanceState);
		}

		/**
		 * Stops any load in progress and replaces the page. It runs from onDestroyView before the
		 * view is torn down.
		 */
		public void resetWebView() {
			webView.stopLoading();
			webView.loadUrl("");
		}

		/**
		 * Activity에 Fragment가 붙을 때 호출
		 */
		@Override
		public void onAttach(Context activity) {
			// 부모 클래스의 Attach 같이 실행
			super.onAttach(activity);

			// prayerItem is set only when the host is an AppCompatActivity with arguments. onViewCreated
			// reads it first, without a check.
			if (activity instanceof AppCompatActivity) {
				Bundle args = getArguments();

				if (args != null) {
					prayerItem = args.getParcelable("item");
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_prayer_sub, container, false);
			return view;
		}

		@Override
		public void onDestroyView() {
			// webView is assigned only in onViewCreated, so it may still be null here.
			if (webView != null) {
				resetWebView();
			}
			super.onDestroyView();
		}
	}
}
