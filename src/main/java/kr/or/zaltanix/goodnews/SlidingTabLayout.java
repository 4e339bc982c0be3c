/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager clears the strip, takes over
 * the pager's page-change listener, and adds one tab per adapter page. Each tab is inflated from
 * tabViewLayoutId when that is non-zero; otherwise it is a default TextView with an icon chosen by
 * its position. Tapping a tab selects its page. Page scrolling moves the SlidingTabStrip indicator
 * and scrolls the bar so the tab sits tabScrollOffset from the left edge. Selecting a page
 * recolors every tab. Page events are forwarded to a listener set through setOnPageChangeListener.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * One icon per tab position. Default tabs take the icon at the index equal to the number of
     * tabs already in the strip, so this works for up to 20 default tabs.
     */
    private static final int[] TAB_ICONS = {R.drawable.main_tab1, R.drawable.main_tab2,
            R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab5, R.drawable.main_tab6,
            R.drawable.main_tab7, R.drawable.main_tab8, R.drawable.main_tab9, R.drawable.main_tab10,
            R.drawable.main_tab11, R.drawable.main_tab12, R.drawable.main_tab13, R.drawable.main_tab14,
            R.drawable.main_tab15, R.drawable.main_tab16, R.drawable.main_tab17, R.drawable.main_tab18,
            R.drawable.main_tab19, R.drawable.main_tab20};
    /**
     * 24dp in pixels; at density 3.0 that is 72 px.
     */
    private int tabScrollOffset;

    private int tabViewLayoutId;
    private int tabTextViewId;

    /**
     * Supplies indicator and divider colors per tab position; setCustomTabColorizer passes it to
     * the strip.
     */
    public static interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);

    }

    private ViewPager viewPager;
    private final SlidingTabStrip tabStrip;
    /**
     * The outside listener. The pager's own listener slot holds PageChangeListener, which forwards
     * every event here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(true);
        // Stretches the strip to the full width when its tabs are narrower than the bar.
        setFillViewport(true);

        tabScrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Brings the current tab into view once the bar is attached to a window.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public void setCustomTabColorizer(TabColorizer customTabColorizer) {
        tabStrip.setCustomTabColorizer(customTabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * The pager must already have its adapter, because populateTabs reads getAdapter().getCount().
     * Passing null clears the bar and leaves it empty.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already set on the pager; outside code should use this
            // class's setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    /**
     * ViewPager의 adapter 에 따른 tab 활성화 View를 만듭니다..
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        Log.d("adapter.getCount()",String.valueOf(adapter.getCount()));

        // Builds one tab per page, in page order, so a tab's index in the strip equals its page
        // position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTextView = null;
            Log.d("mTabViewLayoutId",String.valueOf(tabViewLayoutId));
            if (tabViewLayoutId != 0) {
                // tabview layout 이 있다면 inflate 합니다.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                tabTextView = tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // The default tab is itself a TextView, so it also holds the title from adapter.getPageTitle(i).
            if (tabTextView == null && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView) tabView;
            }

            tabTextView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    /**
     * Scrolls so the tab at tabIndex, shifted by positionOffset pixels, lands tabScrollOffset from
     * the left edge. Indexes outside the strip are ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: a tab whose left edge is 400 px, with positionOffset 50 and tabScrollOffset
            // 72, gives scrollTo(378, 0). The first tab at offset 0 scrolls to its own left edge.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // 첫번째 아이템이 아니면 페이지 가장자리에서 iteme가 보여져야 한다 .
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * 이것은  tab view를 생선할 때 사용합니다. 자손 clsee을 오버라이드 합니다..
     */
    protected TextView createDefaultTabView(Context context) {
        Log.d("context=",String.valueOf(context));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        Log.d("VERSION_CODES.HONEYCOM ", String.valueOf(Build.VERSION_CODES.HONEYCOMB));
        Log.d("Build.VERSION.SDK_INT1 ", String.valueOf(Build.VERSION.SDK_INT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
            outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        Log.d( "Build.VERSION.SDK_INT 2" , String.valueOf(Build.VERSION.SDK_INT));
        textView.setAllCaps(true);

        // padding 설정
        textView.setPadding((int) (4 * getResources().getDisplayMetrics().density), (int) (8 * getResources().getDisplayMetrics().density),(int) (4 * getResources().getDisplayMetrics().density),(int) (8 * getResources().getDisplayMetrics().density));

        // Each default tab is one fifth of the screen width, so about five fit on screen; a 1080
        // px screen gives 216 px tabs.
        textView.setWidth(context.getResources().getDisplayMetrics().widthPixels / 5);

        textView.setCompoundDrawablePadding(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8,
                        context.getResources().getDisplayMetrics()
                )
        );
        Log.d("tabcount", String.valueOf(tabStrip.getChildCount()));

        // This runs before addView, so the child count is this tab's own position and picks its
        // icon.
        textView.setCompoundDrawablesWithIntrinsicBounds( 0,TAB_ICONS[tabStrip.getChildCount()], 0 ,0 );

        // The tab for the pager's current page starts selected and blue; later changes are handled
        // in onPageSelected.
        if (tabStrip.getChildCount() == viewPager.getCurrentItem()) {
            // tab color 설정,, 현재 페이지는 파란색, 아닌 것은 회색임.
            textView.setTextColor(Color.rgb(120, 146, 227));
            textView.setSelected(true);
        } else {
            textView.setTextColor(Color.rgb(168, 170, 173));
        }
        return textView;
    }

    /**
     * One shared instance serves all tabs; it finds the clicked tab's index by comparing view
     * identity.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (view == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int currentScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.updateScrollPosition(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the swipe fraction into pixels. For example, with positionOffset 0.5 and a 216
            // px tab, the bar scrolls 108 px past the tab.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so onPageSelected can tell whether the pager is still moving.
            currentScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 스크롤이 멈춘 상태(0)일 때만 위치를 바로 맞춥니다.
            if (currentScrollState == 0) {
                tabStrip.updateScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            // The outside listener is told about the selection before the tabs are recolored.
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // Every tab is recolored on each onPageSelected call, whatever the scroll state. These are the same
            // two colors createDefaultTabView starts with.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View child = tabStrip.getChildAt(i);
                if (i == position) {
                    child.setSelected(true);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(Color.rgb(120, 146, 227));
                    }
                } else {
                    child.setSelected(false);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(Color.rgb(168, 170, 173));
                    }
                }
            }
        }
    }
}
