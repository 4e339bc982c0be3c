/*
 * Sends the typed ID and password as a form POST through the app's shared Volley queue. On a
 * "success" status it stores the returned profile fields and token as preferences, may switch the
 * stored church, and replaces itself with MenuActivity. The other controls leave without logging
 * in: guest closes the screen, register opens a page in an external browser, and find ID/password
 * opens an in-app web page. Every failure shows the same retry dialog and keeps the screen open:
 * no network, a non-success status, a parse error or a Volley error.
 */
package kr.or.zaltanix.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.GoodnewsEventWebViewActivity;
import kr.or.zaltanix.goodnews.MenuActivity;
import kr.or.zaltanix.goodnews.R;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class LoginActivity extends BaseActionBarActivity {
	public static final String TAG = LoginActivity.class.getSimpleName();
	private boolean allowBack = false;

	/**
	 * Shows a dialog whose only button just dismisses it, so the user stays on this screen and can
	 * try again.
	 */
	private void showMessageDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("다시시도", null).create().show();
	}

	@Override
	public void onBackPressed() {
		finish();
		if (allowBack) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login3);
		final EditText idText = findViewById(R.id.idText);
		final EditText passwordText = findViewById(R.id.passwordText);
		final Button loginButton = findViewById(R.id.loginButton);
		final TextView registerButton = findViewById(R.id.registerButton);
		TextView btnFindIdPassword = findViewById(R.id.btn_find_id_pw);

		TextView guestLogin = findViewById(R.id.guestLogin);
		//로그인 하지 않고 사용 선택시,
		guestLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the screen without sending a request or writing any preference.
				finish();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an https URI hands registration to an external browser rather
				// than an in-app view.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://member.portal.example/userApp/check/appendFirst.asp?fromMobile=Y&rootrefer=mobile.portal.example"));
				startActivity(i);		}
		});

		btnFindIdPassword.setOnClickListener(new View.OnClickListener() {//아이디비밀번호 찾기 이벤트 리스너
			@Override
			public void onClick(View v) {
				// The finder page opens in-app, with its address passed through the "url" extra.
				Intent i = new Intent(getApp(), GoodnewsEventWebViewActivity.class);
				i.putExtra("url", "https://event.portal.example/findidpw.asp");
				startActivity(i);
			}
		});


		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before the fields are read, so with no connection no request is queued.
				if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
					showMessageDialog("로그인 하시려면 \n네트워크 연결이 필요합니다.");
					return;
				}
				// Captured here at click time and read later by getParams when Volley builds the
				// request body.
				final String userId = idText.getText().toString();
				final String password = passwordText.getText().toString();
				RequestQueue queue = getApp().getRequestQueue();
				StringRequest request = new StringRequest(Request.Method.POST, "https://login.portal.example/api/login",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObj = new JSONObject(response);
									Log.d(TAG + "11", jsonObj.optString("status"));
									// getString throws when "status" is absent, and that exception
									// reaches the catch below, which shows the same failure dialog
									// as a non-success status.
									if (jsonObj.getString("status").equals("success")) {
										// isNull is true for both a missing key and a JSON null,
										// so an absent field is stored as an empty string instead
										// of failing the login.
										String name = jsonObj.isNull("name") ? "" : jsonObj.getString("name").trim();
										String christen = jsonObj.isNull("christen") ? ""
												: jsonObj.getString("christen").trim();
										String uId = jsonObj.isNull("u_id") ? "" : jsonObj.getString("u_id").trim();
										String church = jsonObj.isNull("church") ? ""
												: jsonObj.getString("church").trim();
										String father = jsonObj.isNull("father") ? ""
												: jsonObj.getString("father").trim();
										String token = jsonObj.isNull("token") ? "" : jsonObj.getString("token").trim();

										String eventId = jsonObj.isNull("EVENTID") ? "" : jsonObj.getString("EVENTID");
										String DDAY = jsonObj.isNull("DDAY") ? "" : jsonObj.getString("DDAY");
										String REMAINDAY = jsonObj.isNull("REMAINDAY") ? "" : jsonObj.getString("REMAINDAY");
										String goTitle = jsonObj.isNull("goTitle") ? "" : jsonObj.getString("goTitle");
										String goDay = jsonObj.isNull("goDay") ? "" : jsonObj.getString("goDay");


										// Values are queued with putPreference and only persisted
										// by the commitPreferences call after them; MyMember
										// stores the ID as typed, not a server value.
										getApp().putPreference("goodnewsToken", token);
										getApp().putPreference("MyName", name);
										getApp().putPreference("MyMember", userId);
										getApp().putPreference("MyChristan", christen);
										getApp().putPreference("MyUID", uId);
										getApp().putPreference("MyChurch", church);
										getApp().putPreference("MyFather", father);

										if (eventId.equals("미사용쿼리문입니다")){
											getApp().putPreference("EVENTID", eventId);
											getApp().putPreference("DDAY", DDAY);
											getApp().putPreference("REMAINDAY", REMAINDAY);
											getApp().putPreference("goTitle", goTitle);
											getApp().putPreference("goDay", goDay);
										}


										getApp().commitPreferences();


										// Read after the commit, so these two values are not saved
										// as preferences; they only decide whether the church
										// changes.
										String orgnum = jsonObj.isNull("orgnum") ? "" : jsonObj.getString("orgnum").trim();
										String gyoguCode = jsonObj.isNull("gyoguCode") ? "" : jsonObj.getString("gyoguCode").trim();
										Log.d("LoginActivity", orgnum + "" + gyoguCode);

										// Switches the church only when orgnum is neither empty
										// nor "0" and gyoguCode is non-empty; for example, orgnum
										// "0" with any gyoguCode leaves it unchanged.
										if(!(orgnum.equals("") || orgnum.equals("0") || gyoguCode.equals("")))
										{
											getApp().changeChurch(orgnum, gyoguCode);
										}

										// Finishing before starting MenuActivity keeps this screen
										// off the back stack, so back from the menu does not
										// return here.
										finish();
										startActivity(new Intent(getBaseContext(), MenuActivity.class));
									} else {
										showMessageDialog("로그인에 실패하였습니다.");
									}
								} catch (Exception e) {
									e.printStackTrace();
									Log.d(TAG + "11", e.toString());
									showMessageDialog("로그인에 실패하였습니다.");
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d(TAG + "11", error.toString());
								showMessageDialog("로그인에 실패하였습니다.");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", userId);
						map.put("password", password);
						map.put("platform", "가톨릭-android");
						Log.d(TAG + "11", String.valueOf(map.keySet()));
						return map;
					}

					@Override
					protected String getParamsEncoding() {
						// Makes the form body UTF-8, so the Korean platform value and any
						// non-ASCII ID or password are encoded consistently.
						return "utf-8";
					}
				};
				// 50000 ms first timeout with one retry; with a 1.0 multiplier Volley adds the
				// current timeout to itself, so the retry waits up to 100000 ms.
				request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
				queue.add(request);
			}
		});
	}
}
