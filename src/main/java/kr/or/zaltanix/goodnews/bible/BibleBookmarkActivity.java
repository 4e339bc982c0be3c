/*
 * Shows a bookmark screen for one Bible book, titled with that book's name. The book comes from
 * the launching intent's "item" extra and is passed on as an argument to a BookmarkFragment placed
 * in the container. The back button finishes the activity.
 */
package kr.or.zaltanix.goodnews.bible;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import app.base.BaseFragment;
import app.bible.BibleIndexData;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.R;

public class BibleBookmarkActivity extends FinishOnExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Nothing checks item for null before the next lines use it, so the launching intent must
		// carry a BibleIndexData under "item".
		final BibleIndexData item = intent.getParcelableExtra("item");

		setContentView(R.layout.activity_container);
		setActionBarTitle(item.getName());

		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, BookmarkFragment.newInstance(item), BookmarkFragment.TAG)
				.commit();
	}

	public static class BookmarkFragment extends BaseFragment {
		public static final String TAG = "BibleBookmarkActivity$b";
		/**
		 * Static, so every BookmarkFragment instance shares this one array.
		 */
		public static final SparseArray<String> titles = new SparseArray();

		public static final BookmarkFragment newInstance(final BibleIndexData item) {
			final BookmarkFragment fragment = new BookmarkFragment();

			final Bundle args = new Bundle();
			args.putParcelable("item", item);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Static, so its value is kept for the life of the process and shared by all fragments.
		 */
		private static int selectedPage = 0;
	}
}
