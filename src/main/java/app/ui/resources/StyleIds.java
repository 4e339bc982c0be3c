package app.ui.resources;

import com.google.android.material.R;

/**
 * Default styles of the material widgets.
 */
public abstract class StyleIds {
    public static final int themedCheckBox = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
