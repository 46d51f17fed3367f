/*
 * Looks up the fullscreen reader's views once in the constructor, after the base class tags the
 * root, and exposes them as final fields so screens read them without their own findViewById
 * calls.
 */
package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontButton;
import fr.dravelia.android.ui.FontTextView;

/**
 * Binding of activity_details_fullscreen.xml, as the data binding compiler would write it.
 */
public class DetailsFullscreenBinding extends BaseBinding {
    public final FontButton closeButton;
    public final ImageButton playButton;
    public final FontTextView playLabel;
    public final View readingAidDivider;
    public final SwitchCompat readingAidSwitch;
    public final FontTextView readingAidLabel;
    public final ViewPager viewPager;

    public DetailsFullscreenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // A missing id leaves its field null, and a view of another type makes the cast throw
        // ClassCastException, so each cast must match the layout.
        closeButton = (FontButton) root.findViewById(R.id.close_button);
        playButton = (ImageButton) root.findViewById(R.id.play_button);
        playLabel = (FontTextView) root.findViewById(R.id.play_label);
        // Left as a plain View, so the divider's element type in the layout can change freely.
        readingAidDivider = root.findViewById(R.id.reading_aid_divider);
        readingAidSwitch = (SwitchCompat) root.findViewById(R.id.reading_aid_switch);
        readingAidLabel = (FontTextView) root.findViewById(R.id.reading_aid_label);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
    }
}
