/*
 * Lets the user pick a chapter of the book passed in the "item" extra. ChapterAdapter fills a grid
 * with one cell per chapter. A tap saves the book code and chapter number on the application
 * object and closes the screen with result 11. BibleIndexFragment starts this screen for a result
 * with request code 11.
 */
package kr.or.zaltanix.goodnews.bible;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.bible.BibleIndexData;
import kr.or.zaltanix.goodnews.BaseActionBarActivity;
import kr.or.zaltanix.goodnews.R;

public class BibleChapterActivity extends BaseActionBarActivity {
	/**
	 * Copied from the item once in onCreate, so the click listener can save it without reading the
	 * extra again.
	 */
	private int bibleCode;

	public static Intent withItem(final Intent intent,
	                              final BibleIndexData item) {
		intent.putExtra("item", item);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bible_chapter);

		Intent intent = getIntent();
		final BibleIndexData item = intent.getParcelableExtra("item");
		// The extra is used with no null check, so callers must set it, for example through
		// withItem.
		bibleCode = item.getCode();

		setActionBarTitle(item.getName() + " - 장 선택");

		setBackButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView = findViewById(R.id.gridView);
		gridView.setAdapter(new ChapterAdapter(getApp(), item));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
			                        int position, long id) {

				Object object = parent.getItemAtPosition(position);
				if (object instanceof ChapterAdapter.ChapterItem) {
					ChapterAdapter.ChapterItem chapterItem = (ChapterAdapter.ChapterItem) object;
					// Chapter numbers start at 1 because ChapterAdapter builds its items with i +
					// 1, so the first cell saves chapter 1.
					getApp().saveBibleCodeAndChapter(bibleCode, chapterItem.getNumber());
				}
				// Result 11 is returned even when the clicked object is not a ChapterItem and
				// nothing was saved. BibleIndexFragment responds to 11 by setting 11 on its activity and
				// calling finish there as well.
				setResult(11);
				finish();
			}
		});

	}
}
