/*
 * Checks two theming paths of the material widgets under Robolectric. The first is a
 * ThemedCheckBox that takes its button tint from the theme. The second is ThemeOverlayHelper
 * picking the overlay that a widget style names. Both tests share one context wrapped in a
 * MaterialComponents light theme, so theme attributes resolve to real colours and styles.
 */
package app.ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.ThemeOverlayHelper;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {
    /**
     * Every theme attribute and overlay lookup in these tests resolves against this wrapper's
     * MaterialComponents light theme.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);

    @Test
    public void themeColorsTintACheckedBoxWithTheActivatedColour() {
        ThemedCheckBox box = new ThemedCheckBox(context, null);
        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int activated = MaterialColors.getColor(box, R.attr.colorControlActivated);
        // The enabled and checked state must map to the activated colour, and the next line
        // requires enabled alone to give another colour. Together they show the tint really
        // follows the checked state. The 0 is only the fallback when no state matches.
        int checked = tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(activated, checked);
        assertNotEquals(checked, tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0));
    }

    @Test
    public void contextIsWrappedInTheStylesThemeOverlay() {
        Context wrapped = ThemeOverlayHelper.wrapWithTheme(context, null, 0,
                R.style.Widget_MaterialComponents_BottomAppBar_Colored);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) wrapped).getThemeResId());
        // A style of 0 has no overlay to apply, so the very same context object must come back
        // rather than a new wrapper.
        assertSame(context, ThemeOverlayHelper.wrapWithTheme(context, null, 0, 0));
    }
}
