/*
 * Shows a paged list of one diocese's board items for a category passed as the "type" extra. The
 * activity titles itself with the current diocese name and adds ContentListFragment. The fragment
 * sets a header for the category and attaches ContentListAdapter, which fetches pages through
 * BoardListTask as the last row is drawn. A tapped item opens DiocesesContentViewActivity for
 * text, ImageDetailActivity for images, or WebViewActivity for URL and weekly items.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.base.BaseFragment;
import app.model.Bulletin;
import app.model.Diocese;
import app.net.tasks.BoardListTask;

public class DiocesesContentListActivity extends FinishOnExitActivity {

	/**
	 * Stores the category under "type", the key onCreate reads back and passes to the fragment.
	 */
	public static Intent createListIntent(Intent intent, String _type) {
		intent.putExtra("type", _type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);
		setActionBarTitle(getApp().getDioceseInfo().getDioceseName());
		setBackButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setMenuButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), MenuActivity.class);
				startActivity(i);
			}
		});

		String type = getIntent().getStringExtra("type");

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, ContentListFragment.newInstance(type), ContentListFragment.CONTENT_LIST_FRAGMENT_TAG)
				.commit();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class ContentListFragment extends BaseFragment {

		/**
		 * Evaluates to "DiocesesContentListActivity$c": the fragment's simple name starts with
		 * "C", which is lowercased.
		 */
		public static final String CONTENT_LIST_FRAGMENT_TAG = DiocesesContentListActivity.class.getSimpleName() + "$"
				+ ContentListFragment.class.getSimpleName().substring(0, 1).toLowerCase();
		private String category = null;


		/**
		 * Pages are 1-based: page starts at 0 and is incremented before each request, so the first
		 * load asks for page 1.
		 */
		public static class ContentListAdapter extends BaseAdapter {
			/**
			 * Non-null while a request is in flight; loadNextPage starts nothing new until the
			 * callback clears it.
			 */
			private BoardListTask loadTask = null;
			private String query = null;
			private final ArrayList items = new ArrayList();
			private LayoutInflater inflater = null;
			private int page = 0;
			/**
			 * Set once a page comes back null or empty; after that this adapter requests no
			 * further pages.
			 */
			private boolean endReached = false;
			private final String category;

			public ContentListAdapter(Context context, String category, Diocese diocese) {
				this.category = category;
				// diocese must be set before loadNextPage below, which reads its diocese id.
				this.diocese = diocese;
				this.inflater = LayoutInflater.from(context);
				this.loadNextPage();
			}

			public int getCount() {
				return this.items.size();
			}

			public Bulletin getItem(int position) {
				return (Bulletin) this.items.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Rows are recycled: the three TextViews are looked up once, kept in the view's tag,
			 * and read back from it for reused rows.
			 */
			public View getView(int position, View v, ViewGroup parent) {
				TextView[] holder = null;
				if (v == null) {
					v = this.inflater.inflate(R.layout.row_diocese_content_item, parent, false);
					holder = new TextView[]{(TextView) v.findViewById(R.id.yyyy), (TextView) v.findViewById(R.id.mmdd), (TextView) v.findViewById(R.id.text)};
					v.setTag(holder);
				} else {
					holder = (TextView[]) v.getTag();
				}
				Bulletin item = this.getItem(position);
				if (item != null) {
					// Dashes are removed and at least 8 characters are needed. The first four fill
					// the year view and characters 4–5 and 6–7 form the "MM.DD" text; otherwise
					// both views are cleared.
					String createDate = item.getCreateDate().replaceAll("-", "");
					if (!TextUtils.isEmpty(createDate) && createDate.length() >= 8) {
						holder[0].setText(createDate.substring(0, 4));
						holder[1].setText(String.format(Locale.getDefault(), "%s.%s", createDate.substring(4, 6),
								createDate.substring(6, 8)));
					} else {
						holder[0].setText("");
						holder[1].setText("");
					}
					holder[2].setText(item.getTitle());
				}
				// Binding the last row asks for the next page, giving endless scrolling; the
				// guards in loadNextPage stop repeat requests while loading or after the end.
				if (position >= this.getCount() - 1) {
					this.loadNextPage();
				}
				return v;
			}

			private Diocese diocese = null;

			public void loadNextPage() {
				if (!this.endReached) {
					if (this.loadTask == null) {
						this.page++;
						this.loadTask = new BoardListTask(diocese.getDioceseId(), page, query, category) {
							public void onBoardsLoaded(String type, int page, String query, ArrayList boards) {
								if (boards != null && boards.size() > 0) {
									// A first page replaces any rows already held; later pages are
									// appended.
									if (page == 1) {
										items.clear();
									}
									items.addAll(boards);
									notifyDataSetChanged();
								} else {
									endReached = true;
								}
								// Cleared on every result, even an empty one, so a later call can
								// start a new request unless endReached is set.
								loadTask = null;
							}
						};
						this.loadTask.execute();
					}

				}
			}
		}

		public static ContentListFragment newInstance(String type) {
			ContentListFragment f = new ContentListFragment();

			Bundle args = new Bundle();
			args.putString("type", type);

			f.setArguments(args);

			return f;
		}

		@Override
		public void onResume() {
			super.onResume();
			View v = this.getView();
			v.getClass();
			TextView text = v.findViewById(R.id.text);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_diocese_list, container, false);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Relies on the arguments set by newInstance; category is null if "type" was not
			// supplied.
			category = getArguments().getString("type");
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			TextView textView = view.findViewById(R.id.text);
			// Categories other than these six leave the header text as the layout defines it.
			if ("notice".equals(this.category)) {
				textView.setText(R.string.text_diocese_notice);
			} else if ("event".equals(this.category)) {
				textView.setText(R.string.text_diocese_event);
			} else if ("bodo".equals(this.category)) {
				textView.setText(R.string.text_diocese_bodo);
			} else if ("weekly".equals(this.category)) {
				textView.setText(R.string.text_diocese_viewer);
			} else if ("church".equals(this.category)) {
				textView.setText(R.string.text_diocese_church);
			} else if ("holyplace".equals(this.category)) {
				textView.setText(R.string.text_diocese_holyplace);
			}

			ListView listView = view.findViewById(R.id.listView);

			listView.setDivider(null);
			Diocese diocese = getApp().getDioceseInfo();
			// Constructing the adapter starts the page-1 request at once.
			listView.setAdapter(new ContentListAdapter(this.getActivity(), this.category, diocese));

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View itemView, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					if (item instanceof Bulletin) {
						Bulletin bulletin = (Bulletin) item;
						Intent intent;
						// Weekly items always open in WebViewActivity; other sources are
						// routed by content type.
						if (!"weekly".equals(bulletin.getSource())) {
							if ("text".equals(bulletin.getContentType())) {
								intent = DiocesesContentViewActivity
										.createViewIntent(new Intent(getActivity(), DiocesesContentViewActivity.class), bulletin);
							} else if (!"url".equals(bulletin.getContentType())) {
								if ("image".equals(bulletin.getContentType())) {
									intent = ImageDetailActivity.createIntent(new Intent(getActivity(),
											ImageDetailActivity.class), bulletin);
								} else {
									return;
								}
							} else {
								String title = bulletin.getTitle();
								String url = bulletin.getPath();
								// A URL item opens only when its path matches Patterns.WEB_URL; an
								// empty or malformed path does nothing.
								if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
									return;
								}

								intent = new Intent(getActivity(), WebViewActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", url);
							}
						} else {
							String myUrl = bulletin.getPath();
							String title = bulletin.getTitle();
							intent = new Intent(getApp(), WebViewActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("url", myUrl);
							Log.d("주보url", myUrl);
						}
						startActivity(intent);
					}

				}
			});
		}
	}
}
