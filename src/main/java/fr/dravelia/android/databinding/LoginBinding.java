/*
 * Holds the login screen's two input fields and its sign-in, guest, sign-up and forgotten-password
 * controls, found by id once in the constructor.
 */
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
    public final FontTextView forgotPassword;
    public final FontEditText password;
    public final FontButton signIn;
    public final FontButton guestSignIn;
    public final FontTextView signUp;
    public final FontEditText username;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Each cast must match the layout's view type, or construction throws ClassCastException;
        // an absent id leaves its field null.
        forgotPassword = (FontTextView) root.findViewById(R.id.forgot_password);
        password = (FontEditText) root.findViewById(R.id.password);
        signIn = (FontButton) root.findViewById(R.id.sign_in);
        guestSignIn = (FontButton) root.findViewById(R.id.guest_sign_in);
        signUp = (FontTextView) root.findViewById(R.id.sign_up);
        username = (FontEditText) root.findViewById(R.id.username);
    }
}
