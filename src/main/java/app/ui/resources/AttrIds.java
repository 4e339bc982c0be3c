package app.ui.resources;

import com.google.android.material.R;

/**
 * Theme attributes the material widgets read.
 */
public abstract class AttrIds {
    public static final int themedCheckBoxStyle = R.attr.checkboxStyle;
    public static final int colorSurface = R.attr.colorSurface;
    public static final int colorOnSurface = R.attr.colorOnSurface;
    public static final int colorControlActivated = R.attr.colorControlActivated;
}
