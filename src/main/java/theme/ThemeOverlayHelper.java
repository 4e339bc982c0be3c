/*
 * Wraps a context in a theme overlay for a view. wrapWithTheme reads the overlay style from the
 * view's attributes or its default style and wraps the context in it. It then reapplies any theme
 * the view sets itself, so that theme stays on top.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;

public abstract class ThemeOverlayHelper
{
    private static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    private static final int[] styleAttrs = {R.attr.materialThemeOverlay};

    private static int resolveThemeOverlay(Context context, AttributeSet attr)
    {
        TypedArray ta = context.obtainStyledAttributes(attr, themeAttrs);
        // Index 0 is the platform theme attribute and index 1 is the library's own; the platform
        // one wins when both are set, and 0 means neither is set.
        int theme = ta.getResourceId(0, 0);
        int overlay = ta.getResourceId(1, 0);
        ta.recycle();
        if (theme == 0)
            return overlay;
        return theme;
    }

    private static int readStyleResource(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes)
    {
        TypedArray ta = context.obtainStyledAttributes(attr, styleAttrs, defStyleAttr, defStyleRes);
        int theme = ta.getResourceId(0, 0);
        ta.recycle();
        return theme;
    }

    public static Context wrapWithTheme(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes)
    {
        int styleRes = readStyleResource(context, attr, defStyleAttr, defStyleRes);
        boolean sameTheme = false;
        if (context instanceof ContextThemeWrapper)
            sameTheme =((ContextThemeWrapper) context).getThemeResId() == styleRes;
        // Nothing is done when no overlay is set or when the context already carries exactly this
        // style, so wrapping twice adds no second layer.
        if (styleRes == 0 || sameTheme)
            return context;
        Context c = new ContextThemeWrapper(context, styleRes);
        int overlay = resolveThemeOverlay(context, attr);
        if (overlay != 0)
            c.getTheme().applyStyle(overlay, true);
        return c;
    }
}
