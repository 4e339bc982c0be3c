/*
 * Draws a tab strip's decoration around the tab views it holds: a colored indicator under the
 * selected tab, a one-pixel line along the bottom edge and vertical dividers between neighboring
 * tabs. The owning layout reports the current tab and scroll fraction through
 * updateScrollPosition, and onDraw slides the indicator and blends its color toward the next tab
 * by that fraction. Colors come from a custom TabColorizer when one is set, otherwise from the
 * built-in SimpleTabColorizer; both default-color setters drop any custom colorizer so their
 * colors take effect, and every setter calls invalidate.
 */
package kr.or.zaltanix.goodnews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {
    private SlidingTabLayout.TabColorizer         customTabColorizer;
    private final int                             bottomBorderColor;
    private final int                             bottomBorderThickness;
    private final Paint                           selectedIndicatorPaint;
    private final Paint                           bottomBorderPaint;

    private final SimpleTabColorizer              defaultColorizer;
    /**
     * Tab index the indicator starts from and how far (0 up to 1) it has moved toward the next
     * tab; updateScrollPosition sets both together.
     */
    private       int                             selectedPosition;
    private       float                           positionOffset;
    private final float                           dividerHeight;
    private final Paint                           dividerPaint;

    SlidingTabStrip(final Context context) {
        this(context, null);
    }
    SlidingTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; clearing this flag is what makes the indicator,
        // border and dividers appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Alpha 0x26 is 38 of 255, about 15 percent, giving a faint line in the theme's foreground
        // color.
        bottomBorderColor      = applyAlpha(themeForegroundColor, (byte) 0x26);
        defaultColorizer       = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(0xFF3498DB);
        // Alpha 0 makes the default dividers fully transparent; they only show after
        // setDividerColors or with a custom colorizer.
        defaultColorizer.setDividerColors( applyAlpha(themeForegroundColor, (byte) 0));

        bottomBorderPaint      = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);
        bottomBorderThickness  = (int) (0 * density);

        // Initialize the Paint that draws the indicator above the tab strip.
        selectedIndicatorPaint = new Paint();

        dividerHeight          = 0.5f;                               // fraction of the strip height
        dividerPaint           = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }
    @Override
    protected void onDraw(final Canvas canvas) {
        // Thick colored indicator on the bottom of the currently selected tab
        final int     height   = getHeight();
        final int     tabCount = getChildCount();
        // With the fixed 0.5 and a 48 px tall strip, dividerHeightPx is 24, and each divider is
        // centered with 12 px above and below.
        final float   clampedDividerHeight = Math.min(Math.max(0f, dividerHeight), 1f);
        final int     dividerHeightPx      = (int) (clampedDividerHeight * height);
        final SlidingTabLayout.TabColorizer      colorizer = customTabColorizer != null ? customTabColorizer
                : defaultColorizer;
        if (tabCount > 0) {
            // selectedPosition must be a valid child index; getChildAt returns null past the end,
            // and getLeft would then throw.
            final View   selectedTitle   = getChildAt(selectedPosition);
            int          left            = selectedTitle.getLeft();
            int          right           = selectedTitle.getRight();
            int          color           = colorizer.getIndicatorColor(selectedPosition);

            // The indicator moves only while scrolling toward a tab that exists; on the last tab
            // the offset is ignored.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                final int    nextColor     = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so the next tab's color
                    // grows with the offset: at 0.25, a red channel of 255 against 0 gives 63.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // if the offset is greater than zero, we know there is another view
                // to the right of the selected view, so this will not throw a NPE.
                final View   nextTitle   = getChildAt(selectedPosition + 1);
                // Edges interpolate linearly: a left of 0, a next left of 100 and an offset of 0.3
                // give a left of 30.
                left  = (int) (positionOffset * nextTitle.getLeft()
                                             + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight()
                                             + (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left
                          , height - bottomBorderThickness
                          , right
                          , height
                          , selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0
                      , height - 1
                      , getWidth()
                      , height
                      , bottomBorderPaint);

        // Vertical separators between the titles
        final int    separatorTop      = (height - dividerHeightPx) / 2;
        // One divider at the right edge of every tab but the last, so a single tab draws none.
        for (int i = 0; i < tabCount - 1; i++) {
            final View   tab = getChildAt(i);
            dividerPaint.setColor(colorizer.getDividerColor(i));
            canvas.drawLine(tab.getRight()
                          , separatorTop
                          , tab.getRight()
                          , separatorTop + dividerHeightPx
                          , dividerPaint);
        }
    }
    private static int blendColors(final int color1, final int color2, final float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1)   * ratio) + (Color.red(color2)   * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1)  * ratio) + (Color.blue(color2)  * inverseRatio);
        // Color.rgb sets alpha to 255, so the blended indicator color is always opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }
    private static int applyAlpha(final int color, final byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
    void    updateScrollPosition(final int position, final float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
    /**
     * A non-null colorizer supplies both indicator and divider colors until one of the default
     * setters clears it.
     */
    void    setCustomTabColorizer(final SlidingTabLayout.TabColorizer tabColorizer) {
        customTabColorizer = tabColorizer;
        invalidate();
    }
    void    setDividerColors(final int... colors) {
        customTabColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }
    void    setIndicatorColors(final int... colors) {
        customTabColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;
        @Override
        public final int    getIndicatorColor(final int position) {
            // Colors repeat past the end of the array: with three colors, position 4 gets the
            // color at index 1. An empty array would make the modulo divide by zero.
            return indicatorColors[position % indicatorColors.length];
        }
        @Override
        public final int    getDividerColor(final int position) {
            return dividerColors[position % dividerColors.length];
        }
        void    setIndicatorColors(final int... colors) {
            indicatorColors = colors;
        }
        void    setDividerColors(final int... colors) {
            dividerColors = colors;
        }
    }
}
