/*
 * Hides the soft keyboard by asking InputMethodManager to close input for the window of the
 * focused view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard of the view that has the focus in the activity, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 sets no hide restriction such as HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
