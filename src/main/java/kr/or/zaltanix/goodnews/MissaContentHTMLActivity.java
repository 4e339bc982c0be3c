/*
 * Shows the order of Mass for one Section in a WebView, with six tabs that each jump to a part of
 * a single HTML asset. The activity reads the Section from its intent and passes it to the
 * fragment through arguments. In the fragment, onAttach copies the Section into item, onCreate
 * fills tabTitles, and onViewCreated fills the date header, builds the tabs and loads tab 0. Each
 * later tab selection calls loadTabContent again. That method rereads the asset, fills its DATA
 * placeholders from the Section's Devotion items, blanks any left over and loads the page at the
 * anchor for the chosen part.
 */
package kr.or.zaltanix.goodnews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.InputStream;

import app.base.BaseFragment;
import app.model.Devotion;
import app.model.Section;

public class MissaContentHTMLActivity extends FinishOnExitActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);
		// The caller must put a Section under the "item" extra, because its primary text is read
		// here for the title with no null check.
		Section section = getIntent().getParcelableExtra("item");
		setActionBarTitle(section.getPrimaryText());
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The fragment is added under its TAG every time onCreate runs, and it gets the Section
		// through its arguments.
		getSupportFragmentManager().beginTransaction()
			.add(R.id.container, MissaContentFragment.newInstance(section), MissaContentFragment.TAG)
			.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class MissaContentFragment extends BaseFragment {
		public static final String TAG = "MissaContentHTMLActivity$b";

		// 탭 정보
		private final SparseArray tabTitles = new SparseArray();
		private LinearLayout tabArea;
		private TabLayout tabLayout;
		private WebView webView;
		// 선택된 탭의 인덱스(기본값 0)
		private int selectedTab = 0;
		/**
		 * Set in onAttach from the arguments, then read by onViewCreated for the header and by
		 * loadTabContent for the Devotion items and the title.
		 */
		private Section item;

		/**
		 * 요일을 짧게 변환
		 *
		 * @param weekday
		 * @return
		 */
		private String shortWeekday(String weekday) {
			// Turns a full weekday name into its first syllable, with Sunday becoming "주일", so
			// "화요일" gives "화". Any other string comes back unchanged.
			if ("월요일".equals(weekday)) return "월";
			else if ("화요일".equals(weekday)) return "화";
			else if ("수요일".equals(weekday)) return "수";
			else if ("목요일".equals(weekday)) return "목";
			else if ("금요일".equals(weekday)) return "금";
			else if ("토요일".equals(weekday)) return "토";
			else if ("일요일".equals(weekday)) return "주일";
			else return weekday;
		}

		/**
		 * 탭 설정
		 *
		 * @param view
		 */
		private void setupTabs(View view) {
			tabArea = view.findViewById(R.id.tabArea);

			// TabLayout - 탭 메뉴
			tabLayout = view.findViewById(R.id.tabs);
			// 탭이 아직 모두 추가되지 않은 경우
			if (tabLayout.getTabCount() < tabTitles.size() + 1) {
				// Tabs are added only while the layout holds fewer than tabTitles.size()+1 tabs.
				// Starting from an empty layout, the loop adds all six in key order, so a tab's
				// position equals its key.
				int index;
				// 탭 메뉴 리스트 생성
				for (index = 0; index < tabTitles.size(); index++) {
					tabLayout.addTab(tabLayout.newTab().setText((CharSequence) tabTitles.get(index)));
				}
			}

			// Only a change of tab reloads the page for the new position. Reselecting the current
			// tab does nothing.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabReselected(TabLayout.Tab tab) {}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					int tabIndex = tab.getPosition();
					loadTabContent(tabIndex);
				}
			});
		}

		private void loadTabContent(int tabIndex) {

			// These settings are applied again on every load, and the plain WebViewClient keeps
			// link navigation inside this view.
			webView.getSettings().setJavaScriptEnabled(true);

			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.setWebViewClient(new WebViewClient());

			String htmlId = "";
			// Maps a tab position to an anchor id in the asset. For example, tab 2 gives "성찬전례"
			// and a base URL ending "ordomissal.html#성찬전례". Tab 0 gives an empty anchor, so the
			// page opens at the top. Any index outside 0–5 takes "시작예식".
			switch (tabIndex) {
				case 0:
					htmlId = "";
					break;
				case 1:
					htmlId = "말씀전례";
					break;
				case 2:
					htmlId = "성찬전례";
					break;
				case 3:
					htmlId = "감사기도링크";
					break;
				case 4:
					htmlId = "영성체예식";
					break;
				case 5:
					htmlId = "마침예식";
					break;
				default:
					htmlId = "시작예식";
					break;
			}
			// An IOException from opening or reading the asset is only printed, and the WebView
			// keeps whatever it showed before.
			try {
				// Open local asset
				InputStream asset = getActivity().getAssets().open("ordomissal.html");

				// 에셋 내용을 읽음
				byte[] buffer = new byte[asset.available()];
				// The buffer is sized from available() and filled by a single read, then decoded
				// with the platform default charset.
				asset.read(buffer);
				asset.close();

				// Html로부터 문자열 생성
				String htmlString = new String(buffer);


				// Each Devotion's id chooses which placeholder its text fills, with newlines
				// turned into <br>. String.replace changes every occurrence. Ids not listed here,
				// such as "6", leave the page untouched.
				for (int j = 0; j < item.getItems().size(); j++) {
					Devotion devotionItem = item.getItems().get(j);
					String id = devotionItem.getId();
					String contentHtml = devotionItem.getContentText().replace("\n", "<br>");

					// For id 4, the BigHonorSong block is shown only when "<대영광송>" occurs after
					// the first character of the text, and hidden otherwise. DATA04 receives the
					// text in both cases.
					if (id.equals("4")) {
						if (contentHtml.indexOf("<대영광송>") > 0) {
							htmlString = htmlString.replace("id=\"BigHonorSong\"", "id=\"BigHonorSong\" style=\"display:block;\"")
								.replace("DATA04", contentHtml);
						} else {
							htmlString = htmlString.replace("id=\"BigHonorSong\"", "id=\"BigHonorSong\" style=\"display:none;\"")
								.replace("DATA04", contentHtml);
						}
					}
					if (id.equals("5")) {
						htmlString = htmlString.replace("DATA05", contentHtml);
					}
					if (id.equals("7")) {
						htmlString = htmlString.replace("DATA07", contentHtml);
					}
					if (id.equals("8")) {
						htmlString = htmlString.replace("DATA08", contentHtml);
					}
					if (id.equals("9")) {
						htmlString = htmlString.replace("DATA09", contentHtml);
					}
					// Id 19 switches busogga from hidden to shown. This works only if the asset
					// holds exactly this attribute text.
					if (id.equals("19")) {
						htmlString = htmlString.replace("id=\"busogga\" style=\"display:none\"", "id=\"busogga\" style=\"display:block\"")
							.replace("DATA19", contentHtml);
					}
					if (id.equals("10")) {
						htmlString = htmlString.replace("DATA10", contentHtml);
					}
					if (id.equals("11")) {
						htmlString = htmlString.replace("DATA11", contentHtml);
						// Id 11 shows or hides sadosinkyong by whether "<신경>" occurs after the
						// first character of its text.
						if (contentHtml.indexOf("<신경>") > 0) {
							htmlString = htmlString.replace("id=\"sadosinkyong\"", "id=\"sadosinkyong\" style=\"display:block;\"");
						} else {
							htmlString = htmlString.replace("id=\"sadosinkyong\"", "id=\"sadosinkyong\" style=\"display:none;\"");
						}
					}
					if (id.equals("12")) {
						htmlString = htmlString.replace("DATA12", contentHtml);
					}
					if (id.equals("13")) {
						htmlString = htmlString.replace("DATA13", contentHtml);
					}
					if (id.equals("14")) {
						htmlString = htmlString.replace("DATA14", contentHtml);
					}
					if (id.equals("16")) {
						htmlString = htmlString.replace("DATA16", contentHtml);
					}
				}

				// DATA03 always gets the heading plus the Section title. The blanking that follows
				// has to come after the loop: it removes only the markers that no Devotion filled,
				// so none show up as literal text.
				htmlString = htmlString.replace("DATA03", "미사통상문 <br>" + item.getPrimaryText());
				htmlString = htmlString.replace("DATA04", "");
				htmlString = htmlString.replace("DATA05", "");
				htmlString = htmlString.replace("DATA07", "");
				htmlString = htmlString.replace("DATA08", "");
				htmlString = htmlString.replace("DATA09", "");
				htmlString = htmlString.replace("DATA10", "");
				htmlString = htmlString.replace("DATA11", "");
				htmlString = htmlString.replace("DATA12", "");
				htmlString = htmlString.replace("DATA13", "");
				htmlString = htmlString.replace("DATA14", "");
				htmlString = htmlString.replace("DATA16", "");
				htmlString = htmlString.replace("DATA19", "");
				// Using the asset path plus the anchor as the base URL opens the page at that
				// section, and relative references resolve inside android_asset.
				String baseUrl = "file:///android_asset/ordomissal.html#" + htmlId;
				Log.d("htmlString", baseUrl);
				webView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "utf-8", null);
			} catch (IOException e) {
				// Handle error
				e.printStackTrace();
			}
		}



		/**
		 * Putting the Section in the arguments lets it survive recreation of the fragment, and
		 * onAttach reads it back under the same key.
		 */
		public static final MissaContentFragment newInstance(Section section) {
			MissaContentFragment fragment = new MissaContentFragment();

			Bundle args = new Bundle();
			args.putParcelable("item", section);
			fragment.setArguments(args);

			return fragment;
		}

		public MissaContentFragment() {
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The home button finishes the host activity, then still falls through to the
			// superclass call.
			switch (item.getItemId()) {
				case android.R.id.home: {
					// 홈(뒤로) 버튼
					getActivity().finish();
				}
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// 리스트 항목의 월/일
			TextView yearTv = view.findViewById(R.id.yyyy);
			TextView monthDayTv = view.findViewById(R.id.mmdd);
			TextView weekTv = view.findViewById(R.id.week);

			// 미사통상문
			if (item.getScope().equals("everyday")) {
				// For "everyday", monthDay is read as YYYYMMDD, so "YYYYMMDD" shows "YYYY / " and
				// "MM.DD". The weekday is the last three characters of the secondary text,
				// shortened, so text ending "일요일" shows " / 주일". Any exception, such as a null or
				// too-short string, hides the year and weekday and shows the raw secondary text
				// instead.
				try {
					// 미사 날짜
					yearTv.setText(item.getMonthDay().substring(0, 4) + " / ");
					// 미사 날짜
					monthDayTv.setText(item.getMonthDay().substring(4, 6) + "." + item.getMonthDay().substring(6, 8));
					// 요일
					String weekday = item.getSecondaryText();
					weekday = weekday.substring(weekday.length() - 3, weekday.length());
					weekday = shortWeekday(weekday);
					weekTv.setText(" / " + weekday);
				} catch (Exception e) {
					yearTv.setVisibility(View.GONE);
					weekTv.setVisibility(View.GONE);
					monthDayTv.setText(item.getSecondaryText());
				}
			}
			// 신심미사
			else if (item.getScope().equals("devotion")) {
				// Only the month is taken, from characters 4–6, so "05" becomes 5 and shows "5월
				// 신심미사". A parse or substring failure falls back the same way as above.
				try {
					// 월
					int month = Integer.parseInt(item.getMonthDay().substring(4, 6));
					// 신심미사 월 표시
					monthDayTv.setText(month + "월 신심미사");
				} catch (Exception e) {
					yearTv.setVisibility(View.GONE);
					weekTv.setVisibility(View.GONE);
					monthDayTv.setText(item.getSecondaryText());
				}
			}

			// 탭 메뉴, 본문 설정
			setupTabs(view);

			// webView has to be assigned before loadTabContent(0). setupTabs only registers a
			// listener, which reads webView later when a tab changes.
			webView = view.findViewById(R.id.webView);
			// The first page is loaded directly for tab 0, because adding the tabs raises no
			// selection event through the listener registered after them.
			loadTabContent(0);
			super.onViewCreated(view, savedInstanceState);
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_prayer_sub2, container, false);

			return view;
		}

		/**
		 * Activity에 Fragment가 붙을 때 호출
		 */
		@Override
		public void onAttach(Context activity) {
			// 부모 클래스의 Attach 같이 실행
			super.onAttach(activity);

			// item is set only when the fragment is attached to an Activity and has arguments.
			// Otherwise it stays null for the later callbacks.
			if (activity instanceof Activity && getArguments() != null) {
				item = getArguments().getParcelable("item");
			}
		}

		/**
		 * 프래그먼트 생성시 호출
		 * View 만들기 전
		 *
		 * @param state onSaveInstanceState 이전 상태 시점 데이터
		 */
		@Override
		public void onCreate(Bundle state) {
			super.onCreate(state);

			// Keys 0–5 are the tab positions and match the switch cases in loadTabContent. They
			// must be filled here, before onViewCreated calls setupTabs.
			tabTitles.put(0, "시작");
			tabTitles.put(1, "말씀");
			tabTitles.put(2, "성찬");
			tabTitles.put(3, "감사");
			tabTitles.put(4, "영성체");
			tabTitles.put(5, "마침");
		}
	}
}
