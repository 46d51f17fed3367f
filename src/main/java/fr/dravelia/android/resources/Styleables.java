package fr.dravelia.android.resources;

import fr.dravelia.android.R;

/**
 * The attribute arrays read by the custom views.
 */
public class Styleables {

    /** Index 0: the font name. */
    public static final int[] FontTextView = R.styleable.FontTextView;

    /** Index 0: the height part, index 1: the width part. */
    public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
}
