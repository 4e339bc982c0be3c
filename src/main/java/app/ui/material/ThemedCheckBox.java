/*
 * A checkbox whose button tint can come from the Material theme colors. The constructor applies
 * the style's theme overlay, copies an explicit buttonTint, and reads the useMaterialThemeColors
 * flag. When the view is attached and no tint exists, the flag makes it build and apply a tint
 * list from the surface, on-surface and activated colors.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

import theme.ThemeOverlayHelper;

/**
 * Material Design 체크박스 색상 지정
 */
public class ThemedCheckBox extends AppCompatCheckBox {

    /**
     * ColorStateList uses the first row that matches, so order matters: enabled and checked,
     * enabled and unchecked, then the two disabled rows.
     */
    private static final int[][] enabledCheckedStates =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    private boolean useMaterialThemeColors;
    /**
     * Default style used for both the theme overlay and the attribute lookup when the layout sets
     * none.
     */
    private static final int defaultStyle = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    private ColorStateList themeTintList;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public ThemedCheckBox(Context appContext, AttributeSet attrs, int defStyleAttr) {
        super(
                ThemeOverlayHelper.wrapWithTheme(appContext, attrs, defStyleAttr, defaultStyle),
                attrs,
                defStyleAttr);

        // Use the Theme wrapped Context here
        Context context = getContext();

        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        defaultStyle);
        // An explicit tint is applied here, which later stops onAttachedToWindow from replacing
        // it.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The typed array is recycled once its values are read.
        attributes.recycle();
    }
    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on the first call and cached, so later calls return the same list.
        if (themeTintList == null) {
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);

            int[][] states = enabledCheckedStates;
            int colors[] = new int[states.length];

            // Each color is drawn over the surface color. Unchecked uses on-surface at 54%
            // opacity, and checked uses the activated color at full opacity.
            int colorMuted = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            int colorActivated = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            int colorDisabled = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f); // 38%

            // The entries follow the row order of enabledCheckedStates, so a disabled box gets the
            // same color whether checked or not.
            colors[0] = colorActivated;
            colors[1] = colorMuted;
            colors[2] = colorDisabled;
            colors[3] = colorDisabled;
            themeTintList = new ColorStateList(states, colors);
        }

        return themeTintList;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when the flag is off or a button tint is already set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Sets whether the {@code CheckBox}'s button tint is built from the theme colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint; the cached list stays in themeTintList.
        CompoundButtonCompat.setButtonTintList(
                this,
                useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
