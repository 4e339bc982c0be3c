/*
 * Shows bulletins in a grid, fetching them ten per page with a Volley POST and appending the next
 * page when the user scrolls to the end. listState is created in onCreate and handed to the
 * adapter in onViewCreated, so onCreate must run first. loadBulletins and its callbacks then
 * update page, reachedEnd and the bulletin list, and call notifyDataSetChanged. A broadcast with
 * actionDataUpdate restarts the list from page 1, and a tap on a row opens WeeklyWebviewActivity
 * for that bulletin.
 */
package bulletin;

import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.weekly.WeeklyWebviewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

public class WeeklyListFragment extends BaseFragment {

	public static final String TAG = "c";

	/**
	 * Action a broadcast must carry to reach updateReceiver; its value begins with this class's
	 * simple name.
	 */
	public static final String actionDataUpdate = WeeklyListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";

	private BulletinAdapter.ListState listState;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			try {
				// listState is created in onCreate; a broadcast arriving before that is ignored.
				if (listState == null) {
					return;
				}
				// Page 1 clears reachedEnd in loadBulletins and replaces the whole list on
				// success, so this is a full refresh.
				listState.page = 1;
				Log.d("주보", "주보리스트 영역 띄우기");
				loadBulletins();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private GridView gridView;

	private BulletinAdapter adapter;

	public static final WeeklyListFragment newInstance() {
		WeeklyListFragment f = new WeeklyListFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	private void loadBulletins() {
		// Returns without a request when offline; listState.page goes back by one, so the page is
		// asked for again at the next load.
		if (!BaseActionBarActivity.isNetworkAvailable(getApp())) {
			listState.page--;
			return;
		}
		getApp().getPreference("MyUID").equals("");
		// The page is copied into a final local so that the request and its callbacks stay bound
		// to the page asked for, even if listState.page moves on while the request is pending.
		final int page = listState.page;
		// Starting over at page 1 clears reachedEnd so that a refreshed list can page again.
		if (page == 1) listState.reachedEnd = false;
		final String url = "https://api.weekly-bulletin.example/app/weekly/GetBulletinsAndroid.asp";
		Log.d(TAG+"updateWeeklyList", url);
		RequestQueue mQueue = getApp().getRequestQueue();

		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {// 결과를 성공적으로 받았을 경우
				parseResponse(response);
			}

			public void parseResponse(String response) {
				JSONArray array = null;
				ArrayList bulletins;
				try {
					JSONObject data = new JSONObject(response);
					array = data.isNull("Bulletins") ? new JSONArray() : data.getJSONArray("Bulletins");
					Log.d("weeklyjson", String.valueOf(response));
					// A missing, null or empty Bulletins array sets reachedEnd below.
					bulletins = new ArrayList();
					int n = array.length();
					for (int i = 0; i < n; i += 1) {
						// Each entry is parsed on its own. One that throws is skipped and the rest
						// are kept, so ten entries with one bad object add nine.
						try {
							bulletins.add(new Bulletin(array.getJSONObject(i)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable page is asked for again at the next load.
					if (listState.page == page) listState.page--;
					return;
				}
				
				// A page with fewer than ten entries, say seven, does not set reachedEnd; only the
				// next page, if it comes back empty, does.
				if (bulletins.size() > 0) {
					// Page 1 replaces the list and scrolls the grid back to the top; later pages
					// are appended after the rows already shown.
					if (page == 1) {
						listState.bulletins.clear();
						listState.bulletins.addAll(bulletins);
						if (gridView != null) {
							gridView.setSelection(0);
							gridView.smoothScrollToPosition(0);
						}
					} else {
						listState.bulletins.addAll(bulletins);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty first page empties the grid.
					if (page == 1) listState.bulletins.clear();
					adapter.notifyDataSetChanged();
					listState.reachedEnd = true;
				}
			}
		}, new Response.ErrorListener() {
			// 에러발생시 호출될 리스너 객체
			@Override
			public void onErrorResponse(VolleyError error) {
				// Below, page is stepped back only while listState.page still equals the failed
				// page, so a later load that has moved it on is not undone. For example, page 3
				// failing while page is still 3 goes back to 2, and the next scroll to the end
				// asks for 3 again.
				Log.d(WeeklyListFragment.TAG, "[ErrorListener" + error.getMessage() + "]");
				// A failed page is asked for again at the next load.
				if (listState.page == page) listState.page--;
			}
		}) {

			// Volley calls this when it builds the request body. page is the captured value, while
			// gyoCode is read from listState at that moment.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("page", String.valueOf(page));
				params.put("pagesize", "10");
				params.put("gyocode", listState.gyoCode);
				params.put("app", "goodnews");

				Log.d(TAG+"isBookmark", String.valueOf(params));
				return params;
			}

			@Override
			protected String getParamsEncoding() {
				return "UTF-8";
			}
		};

		// Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
		// multiplier.
		int socketTimeout = 50000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		mQueue.add(postRequest);
	}

	/**
	 * Stops refresh broadcasts from reaching this fragment while it is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// From Android O onward the overload that takes a flag is used, and the receiver is
		// registered as exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(this.updateReceiver, new IntentFilter(actionDataUpdate),
					Context.RECEIVER_EXPORTED);
		} else {
			getActivity().registerReceiver(this.updateReceiver, new IntentFilter(actionDataUpdate));
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		gridView = view.findViewById(R.id.gridView);
		adapter = new BulletinAdapter(getApp(),listState);
		gridView.setAdapter(adapter);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean lastItemVisible;

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The totalItemCount check keeps an empty grid, where 0 + 0 >= 0, from counting as
				// scrolled to the end. With ten rows, first visible 6 and 4 visible, 6 + 4 >= 10
				// is true.
				this.lastItemVisible = ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount));
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only once scrolling stops, so one fling to the end asks for a single next
				// page. reachedEnd blocks loads after an empty page.
				if ((scrollState == SCROLL_STATE_IDLE) && (lastItemVisible) && (!listState.reachedEnd)) {
					listState.page += 1;
					loadBulletins();
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps while offline only show a message.
				if (!BaseActionBarActivity.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), "네트워크 연결이 필요합니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				// getItemAtPosition returns the adapter's getItem result, and the instanceof check
				// skips anything that is not a Bulletin.
				Object itemAtPosition =  parent.getItemAtPosition(position);
				if (itemAtPosition instanceof Bulletin) {
					Bulletin bulletin = (Bulletin) itemAtPosition;
					Intent intent = WeeklyWebviewActivity.putItem(
							new Intent(getActivity(), WeeklyWebviewActivity.class), bulletin);
					startActivity(intent);
				}
			}

		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(this.updateReceiver, new IntentFilter(actionDataUpdate),
					Context.RECEIVER_EXPORTED);
		} else {
			getActivity().registerReceiver(this.updateReceiver, new IntentFilter(actionDataUpdate));
		}

		// The first page is fetched as soon as the grid and the adapter exist.
		loadBulletins();
		
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listState == null) {
			listState = new BulletinAdapter.ListState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weekly_list, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
