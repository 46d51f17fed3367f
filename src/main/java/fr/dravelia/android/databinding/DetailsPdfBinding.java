/*
 * Gives the PDF details screen typed access to its toolbar, its play, fullscreen, print and
 * reading-aid controls, its pager and its page indicator row, each found by id once when the
 * binding is built; the fields stay fixed after that.
 */
package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontButton;
import fr.dravelia.android.ui.FontTextView;

/**
 * Binding of activity_details_pdf.xml, as the data binding compiler would write it.
 */
public class DetailsPdfBinding extends BaseBinding {
    public final Toolbar toolbar;
    public final ImageButton playButton;
    public final FontTextView playLabel;
    public final FontButton fullscreenButton;
    public final FontTextView fullscreenLabel;
    public final FontButton printButton;
    public final FontTextView printLabel;
    public final SwitchCompat readingAidSwitch;
    public final FontTextView readingAidLabel;
    public final ViewPager viewPager;
    public final LinearLayout pageIndicatorContainer;

    public DetailsPdfBinding(DataBindingComponent bindingComponent, View root) {
        // The root must already be inflated, since every lookup below searches it and its
        // descendants.
        super(bindingComponent, root);
        // Each cast must match the element type in the layout, or construction fails with
        // ClassCastException; an id absent from the layout leaves its field null.
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        playButton = (ImageButton) root.findViewById(R.id.play_button);
        playLabel = (FontTextView) root.findViewById(R.id.play_label);
        fullscreenButton = (FontButton) root.findViewById(R.id.fullscreen_button);
        fullscreenLabel = (FontTextView) root.findViewById(R.id.fullscreen_label);
        printButton = (FontButton) root.findViewById(R.id.print_button);
        printLabel = (FontTextView) root.findViewById(R.id.print_label);
        readingAidSwitch = (SwitchCompat) root.findViewById(R.id.reading_aid_switch);
        readingAidLabel = (FontTextView) root.findViewById(R.id.reading_aid_label);
        // The same pager id as in the fullscreen layout, looked up separately in each binding.
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        pageIndicatorContainer = (LinearLayout) root.findViewById(R.id.page_indicator_container);
    }
}
