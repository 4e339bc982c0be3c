/*
 * Binds NewsItem entries from a caller-supplied NewsData to row_news_list2 rows, reusing recycled
 * rows through a view holder. NewsData bundles the item list with a page number and an end flag,
 * so the code that fills the list can keep its paging state beside it. The adapter reads only the
 * list. Thumbnails load through Picasso unless the URL is empty or names one of the listed
 * placeholder pictures.
 */
package app.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.NewsItem;
import kr.or.zaltanix.goodnews.R;

class NewsAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;

	/**
	 * page starts at 1 and endReached starts at false; the adapter never reads either.
	 */
	static class NewsData {
		int page = 1;
		boolean endReached = false;

		final ArrayList items = new ArrayList();
	}

	private static class NewsViewHolder {
		private TextView titleText;
		private TextView contentText;
		private TextView userNameText;
		private TextView dateText;
		private TextView referText;

		private ImageView imageView;
	}


	private final NewsData data;


	public NewsAdapter(Context context, NewsData data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public NewsItem getItem(int position) {

		return (NewsItem)data.items.get(position);

	}
	@Override
	public int getCount() {
		// A null data object makes size() throw, and the catch turns that into an empty list.
		try {
			return data.items.size();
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
		View row;
		NewsViewHolder holder;

		// Views are looked up once per new row and cached in its tag. Later binds read them back
		// from the holder.
		if (convertView == null) {
			row = inflater.inflate(R.layout.row_news_list2, parent, false);

			holder = new NewsViewHolder();
			holder.titleText = row.findViewById(R.id.title);
			holder.contentText = row.findViewById(R.id.content);
			holder.userNameText = row.findViewById(R.id.userName);
			holder.dateText = row.findViewById(R.id.newsDate);
			holder.imageView = row.findViewById(R.id.image);
			holder.referText = row.findViewById(R.id.refer);

			row.setTag(holder);
		} else {
			row = convertView;

			holder = (NewsViewHolder)row.getTag();
		}

		NewsItem item = getItem(position);
		if (item != null) {

			holder.titleText.setText(item.getHeadline());
			holder.contentText.setText(item.getContent());
			holder.userNameText.setText(item.getUserName());
			holder.dateText.setText(item.getDate());
			holder.referText.setText(item.getViewCount());

			// An empty image URL hides the image view, so a recycled row doesn't keep the earlier
			// article's image.
			if (!TextUtils.isEmpty(item.getImg())) {
                String imgUrl = item.getImg();
                Log.d("뉴스이미지",item.getImg());
				// A URL naming any of these three placeholder files hides the view, just as an
				// empty URL does. Any other URL shows the loading drawable until Picasso finishes.
				if (item.getImg().contains("icon_ctimes.png") || item.getImg().contains("pbc_logo.png") || item.getImg().contains("noimage.png")) {
					holder.imageView.setVisibility(View.GONE);
				} else {
					holder.imageView.setVisibility(View.VISIBLE);

					Picasso.get().load(imgUrl).placeholder(R.drawable.loading).into(holder.imageView);

				}
			} else {
				holder.imageView.setVisibility(View.GONE);
			}

		}
		return row;
	}
	
}
