package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontButton;

/**
 * Binding of activity_no_reading_aid.xml, as the data binding compiler would write it.
 */
public class NoReadingAidBinding extends BaseBinding {
    public final FontButton readingAidButton;

    public NoReadingAidBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        readingAidButton = (FontButton) root.findViewById(R.id.reading_aid_button);
    }
}
