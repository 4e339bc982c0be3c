/*
 * Shows the daily list in a ListView backed by a MissaAdapter that outlives view recreation. The
 * list reloads when the view is created and when either of two broadcasts arrives. The data-update
 * broadcast always reloads, while the other reloads only if the GyoguChanged preference reads
 * "yes". Both receivers first set needMissaUpdate to "yes", which the adapter's load callback
 * later sets back to "no". Tapping a type 0 or 3 row opens MissaContentActivity; tapping a type 2
 * row hands its secondary name to an external viewer when that name is a web URL.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.Section;
import kr.or.zaltanix.goodnews.MissaContentActivity;
import kr.or.zaltanix.goodnews.R;

public class MissaListFragment extends BaseFragment {
	/**
	 * Each action is the simple class name plus a suffix, so senders must use these constants for
	 * the receivers' filters to match.
	 */
	public static final String actionDataUpdate
		= MissaListFragment.class.getSimpleName() + ".ACTION_DATA_UPDATE";
	public static final String actionGyoguChangeUpdate
		= MissaListFragment.class.getSimpleName() + ".ACTION_GYOGU_CHANGE_UPDATE";

	public static final MissaListFragment newInstance() {
		MissaListFragment fragment = new MissaListFragment();
		Bundle bundle = new Bundle();

		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	private ListView listView;
	private MissaAdapter adapter;
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			    // Receivers stay registered until onDestroy, so a broadcast that arrives while the
			    // view is gone does nothing.
			    if(getView()!=null){
                    Log.d("미사리시버1", "상단 새로고침");
                    getApp().putPreference("needMissaUpdate","yes");
                    adapter.reload();
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private final BroadcastReceiver gyoguReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			    if(getView()!=null){ Log.d("미사리시버 교구 변경", getApp().getPreference("GyoguChanged"));
                    // Any exception here, including one from the preference read, is printed by
                    // the catch and the broadcast is dropped.
                    if(getApp().getPreference("GyoguChanged").equals("yes")) {
                        getApp().putPreference("needMissaUpdate","yes");
                        adapter.reload();
                    }
                }

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		Log.d("missadayupdatecount","onPause");

	}
	@Override
	public void onResume() {
		Log.d("missadayupdatecount","onResume");
		super.onResume();


	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState){

		super.onSaveInstanceState(savedInstanceState);

	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = view.findViewById(R.id.listView);
		listView.startAnimation(AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.fade_in));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				Object item = parent.getItemAtPosition(position);

				if (item instanceof Section) {

					Section section = (Section)item;

					// Type 2 rows open only when the secondary name is non-empty and matches the
					// web URL pattern. Type 1 header rows never react to a tap.
					if(section.getTypeCode() == 0 || section.getTypeCode() == 3) {
						Intent intent = MissaContentActivity.withItem(new Intent(getActivity(), MissaContentActivity.class), section);
						startActivity(intent);
					} else if(section.getTypeCode() == 2 && !TextUtils.isEmpty(section.getSecondaryName())
						&& Patterns.WEB_URL.matcher(section.getSecondaryName()).matches()) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(section.getSecondaryName()));
						startActivity(intent);
					}
				}
			}
		});

		// The adapter is kept when the view is rebuilt, so the old items show at once while the
		// reload below runs.
		if (adapter == null) {
			adapter = new MissaAdapter(getApp());
		}
		Log.d("missadayupdatecount","onViewCreated");
		listView.setAdapter(adapter);

		// Registered here and unregistered in onDestroy; the flags overload exists from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(updateReceiver, new IntentFilter(actionDataUpdate), Context.RECEIVER_EXPORTED);
			getActivity().registerReceiver(gyoguReceiver, new IntentFilter(actionGyoguChangeUpdate), Context.RECEIVER_EXPORTED);
		} else {
			getActivity().registerReceiver(updateReceiver, new IntentFilter(actionDataUpdate));
			getActivity().registerReceiver(gyoguReceiver, new IntentFilter(actionGyoguChangeUpdate));
		}

		// Reloads on every view creation, not only when a broadcast arrives.
		adapter.reload();

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_list, container, false);
	}
	@Override
	public void onDestroy() {
		try {
			// Each unregister is skipped when the fragment is detached. An unregister that throws,
			// such as for a receiver that is not registered, is printed and ignored.
			if(getActivity() != null)
				getActivity().unregisterReceiver(updateReceiver);
			if(getActivity() != null)
				getActivity().unregisterReceiver(gyoguReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		Log.d("missadayupdatecount","onDestroy");
	}
}
