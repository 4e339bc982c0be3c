/*
 * Lists WithGospelItem entries, and each row shows an item's date and content using
 * read_list_with_bible. The data sits in a WithBibleItems wrapper given to the constructor. The
 * adapter reads that list on every call, so changes made by its owner appear after
 * notifyDataSetChanged.
 */
package kr.or.zaltanix.goodnews.bible;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.bible.WithGospelItem;
import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;

public class WithBibleAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final GoodnewsApplication app;
	private final WithBibleItems items;

	@Override
	public WithGospelItem getItem(int position) {
		return items.items.get(position);
	}

	public WithBibleAdapter(GoodnewsApplication app,
	                        WithBibleItems items) {
		this.app = app;
		this.inflater = LayoutInflater.from(this.app);
		this.items = items;
	}

	@Override
	public int getCount() {
		// Any exception while reading the size, such as a null list, counts as zero rows.
		try {
			return items.items.size();
		} catch (Exception e) {
			return 0;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithBibleRowHolder holder;
		// A row view is inflated only when no recycled view is given; otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.read_list_with_bible, parent, false);
			holder = new WithBibleRowHolder();
			holder.dateView = convertView.findViewById(R.id.wdate);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);

			convertView.setTag(holder);
		} else {
			holder = (WithBibleRowHolder) convertView.getTag();
		}
		final WithGospelItem item = getItem(position);
		if (item != null) {
			this.app.getResources();
			Log.d("WithBibleItem", item.getContent());
			holder.dateView.setText(item.getDate());
			holder.contentView.setText(item.getContent());
		}
		return convertView;
	}

	/**
	 * A wrapper around a mutable list that the owner fills, and that this adapter reads without
	 * copying.
	 */
	static class WithBibleItems {
		final ArrayList<WithGospelItem> items;

		WithBibleItems() {
			items = new ArrayList();
		}
	}

	/**
	 * Holds the two text views of a row so a recycled row can be filled again without a lookup.
	 */
	private class WithBibleRowHolder {
		private TextView dateView;
		private TextView contentView;
	}

}
