/*
 * Shows the books of one Bible translation group, with four tabs that switch between groups. The
 * activity hosts BibleIndexFragment. The fragment reads the same "item" extra, fills the static
 * tab titles and queries the bbl_index table of goodnews.db for the chosen groupbible. Results go
 * into a BibleIndexItems object that BibleIndexAdapter also holds, and the adapter colors the row
 * of the passed-in book. Tapping a book opens BibleChapterActivity for a result. When that screen
 * answers 11, the fragment sets 11 on its own activity and finishes it too, so the close passes
 * back down the chain of screens.
 */
package kr.or.zaltanix.goodnews.bible;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.bible.BibleIndexData;
import app.base.BaseFragment;
import app.database.GospelDatabaseHelper;
import kr.or.zaltanix.goodnews.FinishOnExitActivity;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

public class BibleListActivity extends FinishOnExitActivity {

	/**
	 * Stores the item under "item", the key that both this activity and
	 * BibleIndexFragment.onCreate read, and returns the same intent so the call can be chained.
	 */
	public static Intent withItem(final Intent intent,
	                              final BibleIndexData item) {
		intent.putExtra("item", item);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Here the item is only handed to newInstance; the fragment reads it again from this
		// intent.
		final BibleIndexData item = intent.getParcelableExtra("item");

		setContentView(R.layout.activity_container);
		setActionBarTitle("성경목차");

		// getActionBar returns the platform action bar, which can be null; in that case no up
		// arrow is enabled.
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, BibleIndexFragment.newInstance(item), BibleIndexFragment.TAG)
				.commit();
	}

	public static class BibleIndexFragment extends BaseFragment {
		public static final String TAG = "BibleListActivity$b";
		/**
		 * Static, so all instances share it. onCreate fills keys 0 to 3, and put replaces an existing
		 * key, so the size stays at four. Tab position i shows titles.get(i).
		 */
		public static final SparseArray<String> titles = new SparseArray();
		private ListView listView;

		public static final BibleIndexFragment newInstance(final BibleIndexData item) {
			final BibleIndexFragment fragment = new BibleIndexFragment();

			final Bundle args = new Bundle();
			args.putParcelable("item", item);
			fragment.setArguments(args);
			return fragment;
		}

		private int bibleCode;
		private BibleIndexAdapter indexAdapter;
		private int selectedTab;
		private BibleIndexData bibleItem;
		private BibleIndexItems store;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The list is created only when none exists yet, so the adapter and loadBooks always
			// work on this one object.
			if (store == null) {
				store = new BibleIndexItems();
			}
			// Read from the "item" extra of getActivity().getIntent(), not from the Bundle built in
			// newInstance.
			bibleItem = getActivity().getIntent().getParcelableExtra("item");
			titles.put(0, "성경");
			titles.put(1, "공동번역");
			titles.put(2, "200주년");
			titles.put(3, "NAB");
			// groupBible, selectedTab and bibleCode are all taken from the item; bibleItem must be
			// non-null here.
			groupBible = bibleItem.getGroupBible();
			selectedTab = bibleItem.getTabIndex();
			bibleCode = bibleItem.getCode();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			return inflater.inflate(R.layout.fragment_tab_list2, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			TabLayout tabs = view.findViewById(R.id.tabs);
			// Tabs are added only when the layout holds no more tabs than there are titles. For
			// example, a layout with 0 tabs passes (0 < 5) and gets tabs 0 to 3.
			if (tabs.getTabCount() < titles.size() + 1) {
				for (int i = 0; i < titles.size(); i++) {
					tabs.addTab(tabs.newTab().setText(titles.get(i)));
				}
				// The item's tab index picks the tab selected at start. When getTabAt returns null,
				// nothing is selected here.
				TabLayout.Tab tabAt = tabs.getTabAt(selectedTab);
				if (tabAt != null) {
					tabAt.select();
				}
			}

			// This listener is added after the starting tab has been selected, so that first
			// selection does not call loadBooks. The first list comes from the loadBooks call
			// further down.
			tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				       @Override
				       public void onTabReselected(TabLayout.Tab tab) {

				       }

				       @Override
				       public void onTabUnselected(TabLayout.Tab tab) {

				       }

				       @Override
				       public void onTabSelected(TabLayout.Tab tab) {
					       int clicked = tab.getPosition();

					       // map the tab position to its groupbible code
					       selectedGroup = clicked;
					       // Positions 0, 1, 2 and 3 become groups 1, 2, 3 and 11. For example,
					       // tapping the fourth tab (position 3) loads groupbible 11. Any other
					       // position is used as the group unchanged.
					       if (clicked == 0) {
						       selectedGroup = 1;
					       }
					       if (clicked == 1) {
						       selectedGroup = 2;
					       }
					       if (clicked == 2) {
						       selectedGroup = 3;
					       }
					       if (clicked == 3) {
						       selectedGroup = 11;
					       }
					       loadBooks(selectedGroup);

					       // After the list is refilled, this scrolls it back to the first book.
					       listView.setSelection(0);
				       }
			       }

			);
			// listView is only used inside the tab listener on later taps, and by then it has been
			// assigned here.
			listView = view.findViewById(R.id.listView);

			// The adapter wraps the same BibleIndexItems as store. loadBooks refills it in
			// place and then only needs notifyDataSetChanged.
			indexAdapter = new BibleIndexAdapter(getApp(), store, bibleItem);

			listView.setAdapter(indexAdapter);

			// The first load uses the item's groupBible directly, not the position-to-group
			// mapping in the tab listener.
			loadBooks(bibleItem.getGroupBible());

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> parent, View view, int position, long id
				) {
					Object object = parent.getItemAtPosition(position);
					if (object instanceof BibleIndexData) {
						BibleIndexData item = (BibleIndexData) object;

						// The tapped book, not the book that opened this screen, is passed to the
						// chapter screen.
						final Intent intent = BibleChapterActivity.withItem(new Intent(getActivity(),
								BibleChapterActivity.class), item);
						// Request code 11. onActivityResult below closes this screen when the chapter screen
						// answers with result 11.
						startActivityForResult(intent, 11);
					}
				}
			});
			super.onViewCreated(view, savedInstanceState);
		}

		/**
		 * Static, so the last group chosen is shared by every instance of this fragment.
		 */
		private static int selectedGroup = 0;
		private int groupBible;

		/**
		 * Empties the shared store, fills it with the rows of one groupbible sorted by code, then
		 * tells the adapter to redraw. If store is null it returns before touching the adapter.
		 * indexAdapter must already be set, which holds because it is only called after the
		 * adapter is created.
		 */
		private void loadBooks(int group) {
			if (store == null) {
				return;
			}
			store.items.clear();

			try {
				GospelDatabaseHelper helper = GospelDatabaseHelper.getInstance(getContext(), "goodnews.db");
				SQLiteDatabase db = helper.getReadableDatabase();

				// group is an int, so only digits go into the query; for group 11 the clause reads
				// "where groupbible = 11 order by code".
				String sql = " SELECT code, gubun1, gubun2, sname, fname, jangsu, jeolsu, mininame, basecode, gubuncode, start, groupid, groupbible FROM bbl_index" + " where groupbible = " + String.valueOf(group) + "  order by code ";

				Log.d("성경리스트sql", String.valueOf(sql));
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					int code = cursor.getInt(0);
					String gubun1 = cursor.getString(1);
					String gubun2 = cursor.getString(2);
					String sname = cursor.getString(3);
					String fname = cursor.getString(4);
					int jangsu = cursor.getInt(5);
					int jeolsu = cursor.getInt(6);
					String mininame = cursor.getString(7);
					int basecode = cursor.getInt(8);
					String gubuncode = cursor.getString(9);
					// column 10 (start) is not used
					int groupid = cursor.getInt(11);
					int groupbible = cursor.getInt(12);

					// The constructor takes twelve of the thirteen selected columns; start is left
					// out.
					BibleIndexData s = new BibleIndexData(code, gubun1, gubun2, sname, fname, jangsu, jeolsu, mininame, basecode, gubuncode, groupid, groupbible);

					store.items.add(s);
				}

				cursor.close();
				db.close();
				helper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs whether the query worked or threw. After a failure the list shows only the
			// rows added before the exception, which is none if rawQuery itself failed.
			indexAdapter.notifyDataSetChanged();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Only the result code is checked, not the request code, so any child screen that
			// answers 11 closes this screen as well.
			if (resultCode == 11) {
				getActivity().setResult(11);
				getActivity().finish();
			}
		}
	}

	/**
	 * A mutable list wrapper that the fragment and the adapter share, so a refill by loadBooks
	 * shows up in the adapter with no new adapter needed.
	 */
	static class BibleIndexItems {
		final ArrayList<BibleIndexData> items;

		BibleIndexItems() {
			this.items = new ArrayList<BibleIndexData>();
		}
	}

	private static class IndexRowHolder {
		private TextView titleView;
		private TextView contentView;

	}

	/**
	 * Each row shows a book's name and its chapter count. The row whose code equals selected's
	 * code gets the select_index color; all other rows are black.
	 */
	public static class BibleIndexAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final GoodnewsApplication app;
		private final BibleIndexItems items;
		/**
		 * getView dereferences it for every row, so it must not be null.
		 */
		BibleIndexData selected;

		private BibleIndexAdapter(GoodnewsApplication app,
		                          BibleIndexItems items, BibleIndexData selected) {
			this.app = app;
			this.inflater = LayoutInflater.from(this.app);
			this.items = items;
			this.selected = selected;
		}

		@Override
		public BibleIndexData getItem(int position) {
			return this.items.items.get(position);
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null or empty, otherwise its size.
			return this.items.items != null && this.items.items.size() > 0
					? this.items.items.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndexRowHolder holder;
			// A new row view is inflated only when no recycled view is given; a recycled view gets
			// its holder back from the tag.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.row_bible_index_list, parent, false);
				holder = new IndexRowHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.content);

				convertView.setTag(holder);
			} else {
				holder = (IndexRowHolder) convertView.getTag();
			}
			final BibleIndexData item = getItem(position);

			if (item != null) {
				Resources res = this.app.getResources();

				holder.titleView.setText(item.getName());

				int chapters = item.getChapterCount();
				// For example, a book with 50 chapters shows "50장".
				holder.contentView.setText(chapters + "장");

				// The color is set on both branches, because a recycled view can still carry the
				// highlight from an earlier row.
				if (selected.getCode() == item.getCode()) {
					holder.titleView.setTextColor(res.getColor(
							R.color.select_index));
				} else {
					holder.titleView.setTextColor(res.getColor(
							R.color.black));
				}

			}
			return convertView;
		}
	}
}
