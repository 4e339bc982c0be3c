/*
 * Binds a list of verses to ListView rows in one of two layouts, chosen by the listType held in a
 * shared ListState. The adapter keeps no rows of its own: getCount and getItem read
 * ListState.verses, which the caller fills, and getView reads the state's search text and list
 * type on every call. In list mode a tap opens the verse screen for the row's seq id. In the other
 * modes a tap stores the verse's book and chapter, closes the search, reloads the fragment and
 * scrolls its list to the top.
 */
package app.bible;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.or.zaltanix.goodnews.GoodnewsApplication;
import kr.or.zaltanix.goodnews.R;
import kr.or.zaltanix.goodnews.bible.BibleJeolActivity;

import android.content.Intent;

class BibleListAdapter extends BaseAdapter {
    private final int itemsPerPage = 20;

    /**
     * Base text sizes in dip. Each use multiplies one by the app's font scale and truncates to
     * int, so a scale of 1.1 turns 15 into 16.
     */
    private final int verseTextSize = 15;
    private final int refTextSize = 10;
    private final int contentTextSize = 12;

    private List<BibleVerse> items = null;
    private final LayoutInflater inflater;

    /**
     * Held by reference and read on every getView, so page and search changes made by the caller
     * show up at the next redraw.
     */
    private final ListState listState;

    private final GoodnewsApplication app;

    private final BibleViewFragment fragment;

    /**
     * Mutable paging and search state. The only write the adapter makes to it is resetting page
     * when a non-list row is tapped.
     */
    static class ListState {
        int page = 1;
        int chapter = 1;
        int groupBible = 1;
        int bookCode = 101;
        String searchText = "";
        boolean endReached = false;
        String listType = "list"; // list/bookmark 중 무슨 리스트인가 구분한다

        /**
         * Holds the rows the adapter shows. getItem casts each element to BibleVerse, so adding
         * any other type fails with ClassCastException when that row is drawn.
         */
        final ArrayList verses = new ArrayList();
    }

    public BibleListAdapter(GoodnewsApplication context, ListState ls, BibleViewFragment frag) {
        this.inflater = LayoutInflater.from(context);
        this.listState = ls;
        this.app = context;
        this.fragment = frag;
    }

    public BibleVerse getItem(int position) {
        return (BibleVerse) this.listState.verses.get(position);
    }

    /**
     * Any exception from size() is reported as 0 rows.
     */
    public int getCount() {
        int count;
        try {
            count = this.listState.verses.size();
        } catch (Exception e) {
            count = 0;
        }

        return count;
    }

    /**
     * Row ids are plain positions, so an id does not follow a verse when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        final BibleVerse verse = this.getItem(position);
        final String searchText = this.listState.searchText;

        View rv;
        // The first use of a row inflates the layout and caches its six child views in the tag,
        // and recycled rows skip the lookups. A recycled row keeps the visibility and text of the
        // verse it showed before, so each branch below sets the visibility of the views it relies
        // on.
        if (convertView == null) {
            holder = new RowHolder();
            rv = this.inflater.inflate(R.layout.row_bible_list, parent, false);
            holder.titleView = rv.findViewById(R.id.title);
            holder.verseView = rv.findViewById(R.id.jeol);
            holder.contentView = rv.findViewById(R.id.content);
            holder.chapterView = rv.findViewById(R.id.jangjeol);
            holder.iconView = rv.findViewById(R.id.row_icon);
            holder.timeView = rv.findViewById(R.id.bmkTime);
            rv.setTag(holder);
        } else {
            rv = convertView;
            holder = (RowHolder) convertView.getTag();
        }

        Log.d("BibleScope", this.listState.listType);

        // List mode: gubun 5 rows show the verse numbers and the content. When a search text is
        // set, other rows show only the title view, holding the content with the hit in red;
        // otherwise they show the plain content there.
        if (this.listState.listType.equals("list")) {

            Log.d("BibleViewFragmentBBTIME", "BibleViewFragmentBBTIME");
            Log.d("BibleViewFragmentBBTIME", verse.getBookmarkTime() + "sdf");

            holder.chapterView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);

            if(verse.getGubun() == 5)
            {
                holder.verseView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);

                holder.verseView.setText(verse.getVerses());

                String content = verse.getContent();

                Spannable span = new SpannableString(content);


                // Only the first occurrence is coloured, because indexOf is called once. For
                // content "abcabc" and search "bc", only characters 1 to 3 turn red.
                int matchStart = content.indexOf(this.fragment.searchText);

                if(matchStart > -1)
                    span.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchStart + fragment.searchText.length(), 0);

                holder.contentView.setText(span);
                // A font scale of 1.2 gives 18 dip here and 24 dip for the larger title rows
                // below.
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (this.app.getFontScale() * verseTextSize));

                // An empty bookmark time draws the row dark grey, and any other value draws it
                // orange.
                if(verse.getBookmarkTime().equals("") == true) {
                    holder.titleView.setTextColor(Color.DKGRAY);
                    holder.contentView.setTextColor(Color.DKGRAY);
                }
                else {
                    holder.titleView.setTextColor(Color.rgb(226,137,45));
                    holder.contentView.setTextColor(Color.rgb(226,137,45));
                }
            }
            else if(!searchText.equals(""))
            {
                holder.verseView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);

                String content = verse.getContent();

                Spannable span = new SpannableString(content);


                int matchStart = content.indexOf(this.fragment.searchText);

                if(matchStart > -1)
                    span.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchStart + fragment.searchText.length(), 0);

                holder.titleView.setText(span);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (this.app.getFontScale() * (verseTextSize + 5)));
            }
            else if(!this.listState.listType.equals("bookmark")) {
                holder.verseView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);

                holder.titleView.setText(verse.getContent());
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (this.app.getFontScale() * (verseTextSize + 5)));
            }
            
            // Stores the verse's book and chapter in the application before opening the verse
            // activity, keyed by the seq id as a string.
            rv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    app.saveBibleCodeAndChapter(verse.getBookCode(), verse.getChapterNum());
                    Intent intent = new Intent(app, BibleJeolActivity.class);
                    intent = BibleJeolActivity.withSeqId(intent, String.valueOf(verse.getSeqId()));

                    fragment.startActivity(intent);
                }
            });
        } else {
                // Other list types, bookmark included: the reference goes in the chapter view and
                // the content with the hit in red, plus the saved time for bookmarks.
                holder.titleView.setVisibility(View.GONE);
                holder.verseView.setVisibility(View.GONE);

                holder.chapterView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.chapterView.setText(verse.getRefText());

            if(this.listState.listType.equals("bookmark")) {
                holder.timeView.setVisibility(View.VISIBLE);

                String val = verse.getBookmarkTime();
                // Only the first 10 characters of a longer time string are shown, so a
                // 19-character value keeps characters 0 to 9. Shorter values show as they are.
                if(val.length() > 10)
                    holder.timeView.setText(val.substring(0,10));
                else
                    holder.timeView.setText(val);
            }
            else {
                holder.timeView.setVisibility(View.GONE);
            }

            String content = verse.getContent();

            Spannable span = new SpannableString(content);


            // With an empty search text, indexOf returns 0, so the span covers zero characters and
            // nothing turns red.
            int matchStart = content.indexOf(searchText);

            if(matchStart > -1)
                span.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchStart + searchText.length(), 0);

            holder.contentView.setText(span);
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (this.app.getFontScale() * contentTextSize));
            holder.chapterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (this.app.getFontScale() * refTextSize));

            rv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    app.saveBibleCodeAndChapter(verse.getBookCode(), verse.getChapterNum());

                    // listState.page is reset to 1 before the search is closed and the content reloaded.
                    listState.page = 1;
                    fragment.closeSearch();
                    fragment.reloadContent();

                    // The scroll is posted 100 ms later on a Handler of the clicking thread. It
                    // therefore runs after this click handler has returned and the reload has been
                    // requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.listView.smoothScrollToPosition(0);
                        }
                    }, 100);
                }
            });

            if(this.listState.listType.equals("bookmark")) {
                holder.titleView.setTextColor(Color.DKGRAY);
                holder.contentView.setTextColor(Color.DKGRAY);
            }
        }

        return rv;
    }

    /**
     * Caches one row's child views so getView can rebind a recycled row without calling
     * findViewById.
     */
    private class RowHolder {
        private TextView titleView;
        private TextView verseView;
        private TextView contentView;
        private TextView chapterView;
        private ImageView iconView;
        private TextView timeView;
    }
}
