/*
 * Hosts DiocesesListFragment under the diocese-list title, with back finishing the activity. Each
 * time the fragment resumes it updates its adapter with the app's current diocese, and it closes
 * the activity when a list click reports a chosen item.
 */
package kr.or.zaltanix.goodnews;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.base.ListBaseFragment;
import app.model.Diocese;

public class DiocesesListActivity extends FinishOnExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		setActionBarTitle(getString(R.string.text_dioceses2));
		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportFragmentManager().beginTransaction().add(R.id.container, DiocesesListFragment.newInstance(), DiocesesListFragment.FRAGMENT_TAG).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class DiocesesListFragment extends ListBaseFragment {
		/**
		 * A fixed string in the same "Activity$letter" form that the other screens build from
		 * class names.
		 */
		public static final String FRAGMENT_TAG = "DiocesesListActivity$b";

		public static DiocesesListFragment newInstance() {
			DiocesesListFragment f = new DiocesesListFragment();

			Bundle args = new Bundle();
			f.setArguments(args);

			return f;
		}

		@Override
		public void onResume() {
			super.onResume();
			View view = this.getView();
			ListView listView = view.findViewById(R.id.listView);
			ListAdapter adapter = listView.getAdapter();
			// Runs on every resume, and only when the adapter is a DioceseListAdapter, so the list
			// shows the diocese the app currently holds.
			if (adapter instanceof DioceseListAdapter) {
				Diocese diocese = getApp().getDioceseInfo();
				((DioceseListAdapter) adapter).setDiocese(diocese);
			}
		}

		@Override
		public void onListItemClick(boolean itemTyped, AdapterView parent, View itemView, int position, long id) {
			super.onListItemClick(itemTyped, parent, itemView, position, id);
			// The base class handles the click first; when it reports itemTyped, the click counts
			// as a choice and the whole activity closes.
			if (itemTyped) {
				this.getActivity().finish();
			}
		}
	}
}
