/*
 * Runs the main screen: a ViewPager of twenty tabs whose toolbar title and buttons change with the
 * selected page. onCreate prepares the database, starts the agreement, ad or diocese-selection
 * screen on top depending on saved state, then builds per-tab listener arrays indexed by page
 * position. A broadcast receiver lets other screens, such as the grid menu, switch or refresh
 * pages. Back presses walk a stack of earlier page indices and only offer to exit once it is
 * empty. onResume rewrites the diocese and parish tab titles when the saved church changed.
 */
package kr.or.zaltanix.goodnews;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.base.MissaListFragment;
import app.base.NewsTabFragment;
import app.base.WebFragment;
import app.bbs.BbsListFragment;
import app.bbs.FaithBookListFragment;
import app.bible.BibleViewFragment;
import bulletin.WeeklyListFragment;
import app.database.GospelDatabaseHelper;
import app.dictionary.DictionaryListFragment;
import download.DownloadFragment;
import app.model.Diocese;
import app.parish.ParishListFragment;
import app.saints.SaintListFragment;
import webview.ChurchWebFragment;

import java.io.IOException;
import java.util.Stack;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;
import kr.or.zaltanix.goodnews.service.GoodnewsIntentService;

public class MainActivity extends BaseActionBarActivity {

	// 페이지 선택/갱신 브로드캐스트 액션
	public static final String ACTION_PAGE_SELECT = MainActivity.class.getSimpleName() + ".ACTION_PAGE_SELECT";
	public static final String ACTION_PAGE_UPDATE = MainActivity.class.getCanonicalName() + ".ACTION_PAGE_UPDATE";
	public static final String ACTION_PAGE_UPDATE_STATUS = MainActivity.class.getCanonicalName() + ".ACTION_PAGE_UPDATEmessage_status";

	private GospelDatabaseHelper mDBHelper;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Set only when the launch intent has service "WEB" and a url, then handed to AdActivity as
	 * push_url.
	 */
	private String pendingUrl = null;
	private String[] tabTitles;
	private SlidingTabLayout slidingTabs;

	/**
	 * Index of the page on screen. It is pushed onto pageHistory before each change and mirrored
	 * into getApp().currentIndex.
	 */
	public int currentPage;
	private String dioceseName;
	private String parishTitle;

	private View.OnClickListener menuClickListener;

	AlertDialog.Builder dialogBuilder;

	// 백 스택에 pager index를 저장
	Stack pageHistory;
	/**
	 * A select request moves the pager to the given index. Any other action registered below
	 * (ACTION_PAGE_UPDATE) makes the adapter re-query its pages.
	 */
	private final BroadcastReceiver pageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_PAGE_SELECT.equals(intent.getAction())) {
				int pageIndex = intent.getIntExtra("index", -1);

				Log.d("urlIndexMain2", String.valueOf(pageIndex));

				// index 범위 체크
				if (viewPager == null) return;
				// With 20 tabs, index 20 is ignored, and so is a missing extra, which reads as -1.
				if (pageIndex < 0 || pageIndex >= viewPager.getAdapter().getCount()) return;
				viewPager.setCurrentItem(pageIndex);
			} else {
				// 페이지 갱신 요청: 어댑터 갱신
				if (viewPager == null) return;
				viewPager.getAdapter().notifyDataSetChanged();
			}
		}
	};

	/**
	 * True only while onBackPressed moves the pager. Without it, going back from page 7 to 3 would
	 * push 7, and the next back would return to 7 instead of going further back.
	 */
	boolean restoringHistory = false;

	/**
	 * Kept so a back press while the dialog is open dismisses it instead of stacking a second one.
	 */
	private AlertDialog exitDialog;

	// 종료메시지 표시하는 다이얼로그 화면
	private void showExitConfirm() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage("가톨릭굿뉴스를 종료하시겠습니까?");

		ad.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		ad.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Closes this activity and every activity below it in the same task.
				ActivityCompat.finishAffinity(MainActivity.this);
			}
		});
		exitDialog = ad.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the agreement screen and the diocese selection are started with 10000; only a child
		// returning 10001 opens the grid menu.
		if (requestCode == 10000 && resultCode == 10001) {
			startActivity(new Intent(getBaseContext(), MenuActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("getBackStackEntryCount", String.valueOf(getFragmentManager().getBackStackEntryCount()));

		// With no history left, back presses alternate between showing and dismissing the exit
		// dialog.
		if (pageHistory.empty()) {
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
				exitDialog = null;
			} else {
				showExitConfirm();
			}
		} else {
			// 페이지 이동에 따라서 히스토리에 push/pop 하는 것을 방지
			restoringHistory = true;
			// The pop returns the page shown before the last move. For visits 0 → 3 → 7 the stack
			// holds 0 and 3, so back goes to 3, then 0, then the exit dialog.
			int poppedPage = (Integer)pageHistory.pop();
			viewPager.setCurrentItem(poppedPage);
			restoringHistory = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getApp().setup();

		Log.d("실행순서", "MainActivity - onCreate");

		// Tabs Layout 호출
		setContentView(R.layout.activity_tabs_pager);

		// 서비스 값이 WEB인 경우 url 보관
		if (getIntent() != null && getIntent().getStringExtra("url") != null) {
			// The url is kept only on an exact "WEB" match; other services leave pendingUrl null.
			if (getIntent().getStringExtra("service") != null && getIntent().getStringExtra("service").compareTo("WEB") == 0) {
				this.pendingUrl = getIntent().getStringExtra("url");
			}
		}

		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Log.d(">>>>가톨릭", "Android ID: " + android_id);

		this.dialogBuilder = new AlertDialog.Builder(this);

		mDBHelper = new GospelDatabaseHelper(this, "goodnews.db");

		try {
			mDBHelper.recreateIfNeeded();
			Log.d("mDBHelper", "mDBHelper.updateDataBase()");

		} catch (IOException ioe) {
			// A database that cannot be prepared aborts startup with an Error instead of
			// continuing without data.
			throw new Error("UnableToUpdateDatabase");
		}

		// 약관 동의 여부에 따라 다음 화면 결정
		SharedPreferences sharedPref = getSharedPreferences("agreement", Context.MODE_PRIVATE);
		// Choose the screen to open first: no agreement leads to ServiceAgreeActivity; agreed with
		// a saved parish ("{}" means none) leads to AdActivity; otherwise diocese selection opens.
		// Either way this activity keeps building its pager underneath.
		boolean agreed = sharedPref.getBoolean("ok", false);
		Intent intent;
		if(!agreed) {
			Log.d("agreement", "동의 안되어서 ServiceAgreeActivity 호출 ");
			intent = new Intent(this, ServiceAgreeActivity.class);
			startActivityForResult(intent, 10000);
		} else if(!getApp().getChurchInfo().getJson().equals("{}")) {
			Log.d("agreement", "동의처리되어서  AdActivity 호출 " );
			startActivity(new Intent(getBaseContext(), AdActivity.class).putExtra("push_url", pendingUrl));

		} else {
			Log.d("agreement", "교구/본당 설정 안되어서 교구선택 호출 ");
			intent = new Intent(getBaseContext(), GyoguSelectActivity.class);
			startActivityForResult(intent, 10000);
		}

		if(BaseActionBarActivity.isNetworkAvailable(this.getApp())){
			// Only set to "yes" when online; nothing here resets it.
			this.getApp().putPreference("needMissaUpdate", "yes");
		}

		Log.d("checkConnectivity", String.valueOf(BaseActionBarActivity.isNetworkAvailable(this.getApp())));
		Log.d("context11", String.valueOf(this));
		Log.d("context12", String.valueOf(getApplication()));
		Log.d("context13", String.valueOf(getApplicationContext()));
		Log.d("context14", String.valueOf(getBaseContext()));


		// 백 스택에서 사용될 페이지 스택
		pageHistory = new Stack();

		// ViewPager 핸들 구하기
		viewPager = findViewById(R.id.pager);

		this.dioceseName = getApp().getDioceseInfo().getDioceseName();
		// The suffix is always added here. onResume adds it only to titles under five characters,
		// so for a six-character title the first onResume sees a different string and rebuilds the
		// tabs.
		this.parishTitle = getApp().getChurchInfo().getTitle() + " 성당";

		slidingTabs = findViewById(R.id.sliding_tabs);
		// Order is significant: positions are hard-coded below (6 diocese, 18 parish, 4 bible and
		// so on) and in onResume. Inserting a tab shifts every index.
		tabTitles = new String[] {
				getString(R.string.text_missa),
				getString(R.string.text_missaMusic),
				getString(R.string.text_prayer),
				getString(R.string.text_divine),
				getString(R.string.text_bible),
				getString(R.string.text_bbs),
				dioceseName,
				getString(R.string.text_weekly),
				getString(R.string.text_catholicNews),
				getString(R.string.text_saint),
				getString(R.string.text_holyplace),
				getString(R.string.text_map),
				getString(R.string.text_ebible),
				getString(R.string.text_faithbook),
				getString(R.string.text_dictionary),
				getString(R.string.text_cpbc),
				getString(R.string.text_vatican),
				getString(R.string.text_ccm),
				parishTitle,
				getString(R.string.text_settings)
		};

		int tabCount = tabTitles.length;
		Log.d("[tabCount]", String.valueOf(tabCount));

		// 만들어진 뷰페이저-어댑터를 뷰페이저에 설정
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabTitles, getApp());
		viewPager.setAdapter(pagerAdapter);

		// Keeps three neighbouring pages alive on each side on API 21 and later, one on older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			viewPager.setOffscreenPageLimit(3);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			viewPager.setOffscreenPageLimit(2);
		} else {
			viewPager.setOffscreenPageLimit(1);
		}

		slidingTabs.setViewPager(viewPager);
		// Runs the application's deferred tasks five seconds after startup, unless the activity is
		// already finishing.
		slidingTabs.postDelayed(new Runnable() {
			public void run() { if (!isFinishing()) { getApp().runDelayedTasks(); } }
		}, 5000);

		menuClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), MenuActivity.class));
			}
		};

		// This array and the ones below have one slot per tab; slots stay null for tabs without
		// that button. The listeners only broadcast the target fragment's action constant and
		// never touch fragments directly.
		View.OnClickListener[] refreshClickListener = new View.OnClickListener[tabCount];

		refreshClickListener[0] = new View.OnClickListener() {
			public void onClick(View v) {
				Intent updateIntent = new Intent(MissaListFragment.actionDataUpdate);
				sendBroadcast(updateIntent);
			}
		};

		refreshClickListener[5] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(BbsListFragment.ACTION_UPDATE);
				sendBroadcast(updateIntent);
			}
		};

		refreshClickListener[7] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(WeeklyListFragment.actionDataUpdate);
				sendBroadcast(updateIntent);
			}
		};

		refreshClickListener[8] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(NewsTabFragment.DATA_UPDATE_ACTION);
				sendBroadcast(updateIntent);
			}
		};

		refreshClickListener[13] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(FaithBookListFragment.ACTION_DATA_UPDATE);
				sendBroadcast(updateIntent);
			}
		};

		View.OnClickListener[] customClickListener = new View.OnClickListener[tabCount];
		// Paired by index with customClickListener; 0 is left for tabs without a custom icon.
		int[] customClickIcons = new int[tabCount];

		customClickIcons[3] = R.drawable.ic_actionbar_download;
		customClickListener[3] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent downloadIntent = new Intent(DownloadFragment.ACTION_DOWNLOAD);
				sendBroadcast(downloadIntent);
			}
		};

		customClickIcons[4] = R.drawable.ic_search;
		customClickListener[4] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(BibleViewFragment.SEARCH_ACTION);
				sendBroadcast(searchIntent);
			}
		};

		customClickIcons[9] = R.drawable.ic_search;
		customClickListener[9] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(SaintListFragment.ACTION_DATA_SEARCH);
				sendBroadcast(searchIntent);
			}
		};

		customClickIcons[10] = R.drawable.ic_search;
		customClickListener[10] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(ParishListFragment.SEARCH_ACTION);
				sendBroadcast(searchIntent);
			}
		};

		customClickIcons[14] = R.drawable.ic_search;
		customClickListener[14] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchWordIntent = new Intent(DictionaryListFragment.searchAction);
				sendBroadcast(searchWordIntent);
			}
		};

		customClickIcons[16] = R.drawable.ic_actionbar_vatican_home;
		customClickListener[16] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goHomeIntent = new Intent(WebFragment.actionDataHome);
				sendBroadcast(goHomeIntent);
			}
		};

		customClickIcons[18] = R.drawable.ic_actionbar_home;
		customClickListener[18] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent moveHomeIntent = new Intent(ChurchWebFragment.ACTION_DATA_HOME);
				sendBroadcast(moveHomeIntent);
			}
		};

		String[] jeolText = new String[tabCount];
		// Only the bible tab (index 4) gets this text menu; every other slot is null.
		jeolText[4] = "[최근 읽은 절]";

		View.OnClickListener[] textMenuClickListener1 = new View.OnClickListener[tabCount];
		textMenuClickListener1[4] = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent jeolIntent = new Intent(BibleViewFragment.JEOL_ACTION);
				sendBroadcast(jeolIntent);
			}
		};

		slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 페이지가 슬라이딩되는 중을 표시하는 콜백 메서드.
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 페이지 상태가 변경되는 시점을 표시하는 콜백 메서드
			}

			@Override
			public void onPageSelected(int position) {
				// The page being left is recorded unless the move itself is a back-navigation
				// restore.
				if (!restoringHistory) {
					pageHistory.push(currentPage);
				}
				currentPage = position;
				getApp().currentIndex = position;

				// 탭 변경시 타이틀바 제목 변경
				setActionBarTitle(tabTitles[position]);
				// 메뉴 버튼 리스너 재할당
				setMenuButtonListener(menuClickListener);
				// 새로고침 버튼 리스너 변경
				setRefreshButtonListener(refreshClickListener[position]);
				// 탭별 아이콘 버튼과 리스너 변경
				setCustomButtonListener(customClickListener[position], customClickIcons[position]);
				setTextMenu1(textMenuClickListener1[position], jeolText[position]);
			}
		});

		// The first page is shown without onPageSelected firing, so its title and buttons are
		// applied by hand.
		setActionBarTitle(tabTitles[0]);
		setRefreshButtonListener(refreshClickListener[0]);

		setMenuButtonListener(menuClickListener);
		setTextMenu1(textMenuClickListener1[0], jeolText[0]);

		IntentFilter pageFilter = new IntentFilter(ACTION_PAGE_SELECT);
		pageFilter.addAction(ACTION_PAGE_UPDATE);

		Log.d("registerReceiver", "registerReceiver");

		// On API 26 and later, the overload with the RECEIVER_EXPORTED flag is used. The receiver
		// is registered on the application object, so it is unregistered from that same object in
		// onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getApp().registerReceiver(pageReceiver, pageFilter, RECEIVER_EXPORTED);
		} else {
			getApp().registerReceiver(pageReceiver, pageFilter);
		}

		getApp().onMainActivityCreated();
		// Clears the diocese-changed flag once the main screen has been built.
		getApp().putPreference("GyoguChanged", "no");
	}

	@Override
	protected void onDestroy() {
		Log.d("catholicgoodnews", "MainActivity-onDestroy");

		// Stops the background service before teardown; the page receiver is removed after
		// super.onDestroy.
		stopService(new Intent(getApplicationContext(), GoodnewsIntentService.class));
		super.onDestroy();
		getApp().unregisterReceiver(pageReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("catholicgoodnews", "MainActivity - onPause");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("catholicgoodnews", "MainActivity - onResume");

		Diocese diocese = getApp().getDioceseInfo();

		this.dioceseName = diocese != null ? diocese.getDioceseName() : "서울대교구";

		this.dioceseName = getApp().getDioceseInfo().getDioceseName();

		parishTitle = getApp().getChurchInfo().getTitle();
		// 짧은 본당명에만 " 성당"을 붙임
		if (parishTitle.length() < 5) {
			parishTitle = parishTitle + " 성당";
		}

		// Titles at fixed positions 6 and 18 are compared. Only on a change is the tab strip
		// rebound, the toolbar title refreshed if one of those pages is showing, and the current
		// page reselected.
		if (!tabTitles[6].equals(dioceseName) || !tabTitles[18].equals(parishTitle)) {
			tabTitles[6] = dioceseName;
			tabTitles[18] = parishTitle;

			// 변경된 탭 제목을 탭 위젯에 다시 반영
			slidingTabs.setViewPager(viewPager);

			if (currentPage == 6) {
				setActionBarTitle(tabTitles[6]);
			}

			if (currentPage == 18) {
				setActionBarTitle(tabTitles[18]);
			}

			viewPager.setCurrentItem(currentPage);
		}
		// Reassigned on every resume, whether or not the titles changed.
		setMenuButtonListener(menuClickListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("catholicgoodnews", "MainActivity - onSaveInstanceState");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("catholicgoodnews", "MainActivity - onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("catholicgoodnews", "MainActivity - onStop");
	}
}
