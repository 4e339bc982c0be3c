/*
 * Shows the full-screen menu: a grid whose tapped position is broadcast to the main screen as a
 * page index, a login or profile area, and an event banner. The login area and banner are both
 * filled from stored preferences on each resume. It also opens church selection and forwards a
 * push_url extra to the event web view. On resume, the label and adapter names come from the saved
 * parish, or from the diocese when no parish is stored.
 */
package kr.or.zaltanix.goodnews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Diocese;
import app.parish.ParishItem;

import kr.or.zaltanix.goodnews.church.GyoguSelectActivity;

public class MenuActivity
		extends BaseActionBarActivity
{

	TextView loginView;
	TextView nameView;

	TextView writeTitleView;
	TextView writePeriodView;
	RelativeLayout eventLayout;
	TextView eventGoText;
	/**
	 * Read once in onCreate; updateEventBanner reads DDAY again for its decision.
	 */
	String ddayValue;

	PopupMenuAdapter menuAdapter;
	ImageView backButton;
	private String pushUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getApp().setup();

		setContentView(R.layout.activity_menu_text);
		setActionBarTitle(getString(R.string.app_name));

		loginView = findViewById(R.id.login);
		nameView = findViewById(R.id.myname);

		eventLayout = findViewById(R.id.eventgo);
		eventGoText = findViewById(R.id.tv_eventgo);
		writeTitleView = findViewById(R.id.writeTitle);
		writePeriodView = findViewById(R.id.writePeriod);

		this.ddayValue = this.getApp().getPreference("DDAY");

		backButton = findViewById(R.id.actionBarBack);
		backButton.setVisibility(View.GONE);

		View.OnClickListener closeListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.close).setOnClickListener(closeListener);

		GridView gridView = findViewById(R.id.gridView);
		menuAdapter = new PopupMenuAdapter(getBaseContext());
		gridView.setAdapter(menuAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// The grid position is sent unchanged as the tab index, so the grid order must
				// follow MainActivity's tab order. MainActivity ignores indices outside its tab
				// count.
				MenuActivity.this.getApp().onMenuItemClicked();

				// 선택한 탭으로 이동 요청
				Intent popupIntent = new Intent(MainActivity.ACTION_PAGE_SELECT);
				popupIntent.putExtra("index", position);
				sendBroadcast(popupIntent);

				// After the page request, an exit broadcast goes to activities listening for
				// EXIT_ACTION, and this menu closes itself.
				Intent exitIntent = new Intent(FinishOnExitActivity.EXIT_ACTION);
				sendBroadcast(exitIntent);
				finish();
			}
		});

		findViewById(R.id.selectCatholic).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openChurchSelect();
			}
		});


		pushUrl = getIntent().getStringExtra("push_url");
		// Only present when the launching intent carried a push URL. It opens the event page over
		// an existing copy instead of stacking a new one.
		if (pushUrl != null) {
			Intent intent = new Intent(this, GoodnewsEventWebViewActivity.class);
			intent.putExtra("url", pushUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void openChurchSelect() {
		Intent i = new Intent(getBaseContext(), GyoguSelectActivity.class);
		// Started with request code 10001, the same value MainActivity treats as a result code for
		// reopening this menu.
		startActivityForResult(GyoguSelectActivity.asIntent(i), 10001);

		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}


	@Override

	protected void onPause() {

		super.onPause();

		Log.d("catholicgoodnews", "메뉴 - onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("catholicgoodnews", "메뉴 - onResume");

		// Both sections are refreshed only when the header views were found in the layout.
		if(loginView != null && nameView != null) {
			updateLoginSection();
			updateEventBanner();
		}

		ParishItem pi = getApp().getChurchInfo();
		Log.d("event",pi.getJson());

		// "{}" marks no saved parish. Then the diocese is used instead, and an empty diocese name
		// returns before the adapter is notified.
		if(!pi.getJson().equals("{}")) {
			Log.d("GoodnewsApplication5", pi.toString());
			// 본당 or 교구 정보
			TextView selectCatholicText = findViewById(R.id.selectCatholicText);
			selectCatholicText.setText(pi.getLabel());

			// 교구정보 세팅
			String gyoguTitle = pi.getGyoguName();
			menuAdapter.setArchdioceseName(gyoguTitle);
			// 본당정보 세팅
			String parishTitle = pi.getTitle() + " 성당";
			menuAdapter.setMyParishName(parishTitle);
		}else {
			Diocese diocese = getApp().getDioceseInfo();
			Log.d("GoodnewsApplication6", diocese.toString());
			if(TextUtils.isEmpty(diocese.getDioceseName())) return;
			TextView selectCatholicText = findViewById(R.id.selectCatholicText);
			selectCatholicText.setText(diocese.getDioceseName());
			// 교구정보 세팅
			menuAdapter.setArchdioceseName(diocese.getDioceseName());
		}

		menuAdapter.notifyDataSetChanged();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("catholicgoodnews", "메뉴 - onSaveInstanceState");
	}

	protected void onStart() {
		super.onStart();
		Log.d("catholicgoodnews", "메뉴 - onStart");
	}

	protected void onStop() {
		super.onStop();
		Log.d("catholicgoodnews", "메뉴 - onStop");
	}


	private void updateEventBanner() {

		String eventId = getApp().getPreference("EVENTID");
		Log.d("eventid= ", eventId);
		Log.d("DDAY= ", ddayValue);

		String ddayText = getApp().getPreference("DDAY");

		Log.d("DDAY=", ddayText);

		// The banner is shown only when DDAY is non-empty; each empty text preference falls back
		// to a fixed default. These equals calls require getPreference to return a non-null
		// string.
		if (ddayText.equals("")) {
			eventLayout.setVisibility(View.GONE);
		} else {
			eventLayout.setVisibility(View.VISIBLE);
			String eventGoTextValue = getApp().getPreference("goDay");
			String writeTitleValue = getApp().getPreference("writeTitle");
			String writePeriodValue = getApp().getPreference("writePeriod");
			if ("".equals(eventGoTextValue)) {
				eventGoTextValue = "함께쓰기";
			}
			eventGoText.setText(eventGoTextValue);
			if (writeTitleValue.equals("")) {
				this.writeTitleView.setText("굿뉴스 매일복음쓰기");
			} else {
				this.writeTitleView.setText(writeTitleValue);
			}
			if (writePeriodValue.equals("")) {
				this.writePeriodView.setText("함께 복음쓰기");
			} else {
				this.writePeriodView.setText(writePeriodValue);
			}
			// The click listener is attached again on every resume while the banner is visible.
			eventLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApp(), GoodnewsEventWebViewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					String callEventWebActivityURL = "https://events.example/";
					intent.putExtra("url",callEventWebActivityURL);
					Log.d("url callWebActivity", callEventWebActivityURL);
					startActivity(intent);
				}
			});

		}
	}

	private void updateLoginSection()
	{

		String name = getApp().getPreference("MyName");
		String fatherName = getApp().getPreference("MyFather");

		String nameText;
		// Greeting adds the father name only when one is saved; it is used only if MyName is
		// non-empty.
		if (fatherName.equals("")){
			nameText = name + "님 주님 안에서 좋은시간 되세요";
		}else{
			nameText = name + " " + fatherName + "님 Benedicamus Domino !";
		}

		// Being signed in is judged only by a non-empty MyName preference. Both branches open
		// LoginWebViewActivity, with different URLs, after checking the network.
		if (!name.equals(""))
		{
			nameView.setText(nameText);
			loginView.setText("마이페이지");
			loginView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Offline taps show an alert instead of opening the page.
					if(!BaseActionBarActivity.isNetworkAvailable(getApp())) {
						showNetworkAlert("로그인 하시려면 \n네트워크 연결이 필요합니다.");
					}

					else {

						Intent intent = new Intent(getApp(), LoginWebViewActivity.class);
						String callWebUrl2 = "https://members.example/app/mypage/";
						intent.putExtra("url", callWebUrl2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			});
		}

		else
		{
			nameText = "\u2020찬미예수님";
			nameView.setText(nameText);
			loginView.setText("로그인");
			loginView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!BaseActionBarActivity.isNetworkAvailable(getApp())) {
						showNetworkAlert("로그인 하시려면 \n네트워크 연결이 필요합니다.");
					}

					else {

						Intent intent = new Intent(getApp(), LoginWebViewActivity.class);
						String callWebUrl2 = "https://login.example/";
						intent.putExtra("url", callWebUrl2);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			});

		}


	}

	private void showNetworkAlert(String msg){
		// The confirm button has no listener, so tapping it just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton("확인",null)
				.create()
				.show();
	}

}
