/*
 * Makes swiping switchable: while pagingEnabled is false, both touch handlers return false without
 * calling the pager, so drags neither steal touches from child views nor change the page.
 */
package kr.or.zaltanix.goodnews.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes as usual until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
