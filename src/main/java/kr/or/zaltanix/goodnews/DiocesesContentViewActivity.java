/*
 * Shows one Bulletin's title, date and content. createViewIntent puts the Bulletin into the intent
 * as "item", and onCreate reads it and hands it to ContentViewFragment.newInstance. The fragment
 * keeps it as a Parcelable argument, restores it in its own onCreate and fills the views in
 * onViewCreated. The activity is titled with the current diocese name; back finishes it and the
 * menu button opens MenuActivity.
 */
package kr.or.zaltanix.goodnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseFragment;
import app.model.Bulletin;

public class DiocesesContentViewActivity extends FinishOnExitActivity {

	public static Intent createViewIntent(Intent intent, Bulletin _item) {
		intent.putExtra("item", _item);
		return intent;
	}

	public static class ContentViewFragment extends BaseFragment {
		/**
		 * Evaluates to "DiocesesContentViewActivity$c".
		 */
		public static final String CONTENT_VIEW_FRAGMENT_TAG = DiocesesContentViewActivity.class.getSimpleName() + "$"
				+ ContentViewFragment.class.getSimpleName().substring(0, 1).toLowerCase();
		private Bulletin item = null;

		public static ContentViewFragment newInstance(Bulletin item) {
			ContentViewFragment f = new ContentViewFragment();

			Bundle args = new Bundle();
			args.putParcelable("item", item);

			f.setArguments(args);

			return f;
		}

		@Override
		public void onResume() {
			super.onResume();
			View v = this.getView();
			TextView text = v.findViewById(R.id.text);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_diocese_content, container, false);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Must be non-null: onViewCreated calls methods on it without a check.
			item = getArguments().getParcelable("item");
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			TextView textView = view.findViewById(R.id.text);
			// Only the "notice", "event" and "weekly" sources change the header; any other source
			// keeps the layout's text.
			String source = this.item.getSource();
			if ("notice".equals(source)) {
				textView.setText(R.string.text_diocese_notice);
			} else if ("event".equals(source)) {
				textView.setText(R.string.text_diocese_event);
			} else if ("weekly".equals(source)) {
				textView.setText(R.string.text_diocese_viewer);
			}

			TextView titleText = view.findViewById(R.id.titleText);
			TextView dateText = view.findViewById(R.id.dateText);
			TextView contentText = view.findViewById(R.id.contentText);

			titleText.setText(item.getTitle());
			// The create date is shown exactly as received, unlike the list screen, which splits
			// it into a year and a month.day text.
			dateText.setText(item.getCreateDate());
			contentText.setText(item.getContent());
		}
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

		// The same "item" key is used for the fragment argument read back in onCreate.
		Bulletin item = getIntent().getParcelableExtra("item");

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, ContentViewFragment.newInstance(item), ContentViewFragment.CONTENT_VIEW_FRAGMENT_TAG)
				.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
