/*
 * Supplies one square grid cell per chapter of a book, numbered from 1, and colors the cell of the
 * chapter last saved on the application object. The constructor builds the ChapterItem list and
 * takes a snapshot of the saved book code and chapter once. Cells keep using those values until a
 * new adapter is made. getView compares them with this book's own code to pick the color.
 */
package kr.or.zaltanix.goodnews.bible;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.bible.BibleIndexData;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

class ChapterAdapter extends BaseAdapter {
	private final GoodnewsApplication app;
	private final LayoutInflater inflater;
	private final int thumbSize;
	private final ArrayList<ChapterItem> chapters;
	private final int savedChapter;
	private final int savedBookCode;
	private final int bookCode;

	public ChapterAdapter(final GoodnewsApplication app,
	                      final BibleIndexData bibleIndex) {
		this.chapters = new ArrayList();
		this.app = app;
		this.inflater = LayoutInflater.from(app);
		// Integer division by five gives the side of each square cell; a screen 1080 px wide gives
		// 216 px.
		this.thumbSize = app.getResources().getDisplayMetrics().widthPixels / 5;

		// One item is made per chapter; for max 3 the items are 1, 2 and 3. A count of 0 or less
		// leaves the grid empty.
		int max = bibleIndex.getChapterCount();
		{
			for (int i = 0; i < max; i++) {
				this.chapters.add(new ChapterItem(i + 1, ""));
			}
		}

		// These are read only here, so a save made while the adapter exists does not change the
		// highlight.
		this.savedChapter = app.getBibleChapter();
		this.savedBookCode = app.getBibleCode();
		this.bookCode = bibleIndex.getCode();

	}

	@Override
	public ChapterItem getItem(final int position) {
		return this.chapters.get(position);
	}

	@Override
	public int getCount() {
		return this.chapters.size();
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position,
	                    View convertView,
	                    final ViewGroup parent) {
		ChapterRowHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.row_bible_chapter, parent, false);

			TextView textView = (TextView) convertView
					.findViewById(R.id.jang);

			LinearLayout rootView = (LinearLayout) convertView
					.findViewById(R.id.root);
			ViewGroup.LayoutParams layoutParams = rootView
					.getLayoutParams();
			// The root's layout params are changed in place, and only when the view is first
			// inflated; recycled cells already have this size.
			layoutParams.width = this.thumbSize;
			layoutParams.height = this.thumbSize;
			holder = new ChapterRowHolder(rootView, textView);

			convertView.setTag(holder);
		} else {
			holder = (ChapterRowHolder) convertView.getTag();
		}

		final ChapterItem item = getItem(position);
		if (item != null) {
			holder.textView.setText(item.getLabel());

			// The today color is used only when both the book and the chapter match; every other
			// case uses #333333, which also resets recycled cells.
			if (this.savedBookCode == this.bookCode) {// 성경 맞고
				if (item.number == this.savedChapter) {// 장도 맞으면
					Resources res = this.app.getResources();
					holder.textView.setTextColor(res.getColor(R.color.today));

				} else { // 장이 다르면
					holder.textView.setTextColor(Color.parseColor("#333333"));
				}
			} else { // 성경이 다르면
				holder.textView.setTextColor(Color.parseColor("#333333"));
			}

		}
		return convertView;
	}

	public static class ChapterItem {
		private final int number;
		private final String text;

		public int getNumber() {
			return number;
		}

		public String getLabel() {
			// The label is built from the number alone; for example, 12 gives "12장". text plays no
			// part in it.
			return this.number + "장";
		}

		public ChapterItem(final int number, final
		String text) {
			this.number = number;
			this.text = text;
		}
	}

	/**
	 * Kept in the cell's tag so a recycled cell can reach its TextView without another
	 * findViewById.
	 */
	public static class ChapterRowHolder {
		private final LinearLayout rowLayout;
		private final TextView textView;

		public ChapterRowHolder(final LinearLayout rowLayout,
		                        final TextView textView) {
			this.rowLayout = rowLayout;
			this.textView = textView;

		}
	}
}
