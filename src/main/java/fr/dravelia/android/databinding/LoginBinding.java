package fr.dravelia.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import fr.dravelia.android.R;
import fr.dravelia.android.ui.FontButton;
import fr.dravelia.android.ui.FontEditText;
import fr.dravelia.android.ui.FontTextView;

/**
 * Binding of activity_login.xml, as the data binding compiler would write it.
 */
public class LoginBinding extends BaseBinding {
    public final FontTextView c;
    public final FontEditText d;
    public final FontButton e;
    public final FontButton f;
    public final FontTextView g;
    public final FontEditText h;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        c = (FontTextView) root.findViewById(R.id.forgot_password);
        d = (FontEditText) root.findViewById(R.id.password);
        e = (FontButton) root.findViewById(R.id.sign_in);
        f = (FontButton) root.findViewById(R.id.guest_sign_in);
        g = (FontTextView) root.findViewById(R.id.sign_up);
        h = (FontEditText) root.findViewById(R.id.username);
    }
}
