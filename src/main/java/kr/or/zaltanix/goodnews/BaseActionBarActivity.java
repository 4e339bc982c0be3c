/*
 * Base for the app's screens that draw their own action bar from layout views instead of the
 * platform one, which onCreate hides. Subclasses call setContentView first, then the set*Listener
 * and setText* helpers, which find fixed view ids and attach a click listener. A null listener
 * hides that view and a non-null one shows it. isNetworkAvailable is static, so other classes call
 * it with any Context. setActionBarTitle resets the bar by hiding the back, refresh and menu
 * buttons, so listeners for them must be set after it.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public abstract class BaseActionBarActivity extends AppCompatActivity {
    private boolean resumed;
    protected ViewPager viewPager;

    /**
     * Returns false for a null context or when there is no active network. A network that exists
     * but is not yet connected also counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;

        /* Network State 가져오기 */
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return (ni != null && ni.isConnected());
    }

    /**
     * Does nothing here. WebViewActivity calls it from onResume, so a subclass that overrides it
     * receives the current title.
     */
    public void applyTitle(Context context, String title) {}

    public void setBackButtonListener(View.OnClickListener listener) {
        setActionButton(R.drawable.ic_actionbar_back, R.id.actionBarBack, listener);
    }

    public void setCustomButtonListener(View.OnClickListener listener, @DrawableRes int drawableId) {
        setActionButton(drawableId, R.id.actionBarCustom, listener);
    }

    public void setMenuButtonListener(View.OnClickListener listener) {
        setActionButton(R.drawable.ic_actionbar_menu, R.id.actionBarMenu, listener);
    }

    public void setRefreshButtonListener(View.OnClickListener listener) {
        setActionButton(R.drawable.ic_actionbar_refresh, R.id.actionBarRefresh, listener);
    }

    public void setTextMenu1(View.OnClickListener listener, String title) {
        setActionTextButton(
                title,
                R.id.actionBarTextMenu1,
                listener
        );
    }

    public void setTextMenu2(String title, View.OnClickListener listener) {
        setActionTextButton(
                title,
                R.id.actionBarTextMenu2,
                listener
        );
    }

    public GoodnewsApplication getApp() {
        return (GoodnewsApplication) getApplicationContext();
    }
    /**
     * Does nothing when the current layout has no view with viewId, so it only works after
     * setContentView. A bgResId of 0 leaves the image as it is, which lets setActionBarTitle hide
     * buttons without touching their icons.
     */
    public void setActionButton(int bgResId, int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);

        if (view != null) {
            view.setOnClickListener(listener);
            view.setVisibility((listener != null) ? View.VISIBLE : View.GONE);

            if (bgResId != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageResource(bgResId);
            }
        }
    }

    /**
     * Follows the same show/hide rule as setActionButton. A null title keeps the view's existing
     * text.
     */
    public void setActionTextButton(String title, int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);

        if (view != null) {
            view.setOnClickListener(listener);
            view.setVisibility((listener != null) ? View.VISIBLE : View.GONE);

            if (title != null && view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }
    }
    public void setActionBarTitle(String title) {
        View view = findViewById(R.id.actionBarTitle);

        if (view instanceof TextView) {
            TextView titleView = (TextView) view;
            if (title != null && titleView.length() > 0) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.app_name);
            }
        }

        // Passing null listeners hides these three buttons. A screen that wants one back must set
        // its listener after this call, as SongImageActivity does with the back button.
        setActionButton(0, R.id.actionBarBack, null);
        setActionButton(0, R.id.actionBarRefresh, null);
        setActionButton(0, R.id.actionBarMenu, null);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
    }
}
