/*
 * Tests of LoginActivity against the stub server. They cover a successful sign-in and a refused
 * one, and field length checks made before any request. They also cover guest sign-in by device
 * language and the sign-up and forgot-password links. A last test stores a stale access token and
 * checks that home signs in again with the SessionManager credentials and retries. Tokens and the
 * guest flag live in AppPreferences, while the username and password live in the separate
 * SessionManager file.
 */
package fr.dravelia.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.LoginActivity;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    @Test
    public void signInStoresTokensAndSessionThenOpensHome() throws Exception {
        LoginActivity login = launch();
        type(login, R.id.username, USERNAME);
        type(login, R.id.password, PASSWORD);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        follow(login, HomeActivity.class);
        SharedPreferences preferences = AppPreferences.getPreferences(app());
        assertFalse(preferences.getString("dravelia_access_token", "").isEmpty());
        assertFalse(preferences.getString("dravelia_refresh_token", "").isEmpty());
        // Defaults to true here, so a false result proves the flag was actually written.
        assertFalse(preferences.getBoolean("dravelia_sign_in_anonymously", true));
        assertEquals(USERNAME, SessionManager.getInstance(app()).get("username"));
        assertEquals(PASSWORD, SessionManager.getInstance(app()).get("password"));
    }

    @Test
    public void refusedSignInShowsErrorAndStays() throws Exception {
        final LoginActivity login = launch();
        type(login, R.id.username, USERNAME);
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.sign_in).performClick();

        waitFor("the error message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // dialogMessage is null until a dialog shows, so the poll keeps running until the
                // error dialog appears.
                return login.getString(R.string.global_error).equals(dialogMessage());
            }
        });
        assertNull(nextStarted(login));
        // A refused sign-in must leave no session stored.
        assertNull(SessionManager.getInstance(app()).get("username"));
    }

    @Test
    public void fieldsOutsideThreeToEightyCharactersAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = launch();
        // Builds 81 characters, one past the 80-character limit, while "ab" is one short of the
        // 3-character minimum.
        String tooLong = new String(new char[81]).replace('\0', 'x');
        String[][] cases = {
                {"ab", PASSWORD, login.getString(R.string.authentication_error_nomail)},
                {tooLong, PASSWORD, login.getString(R.string.authentication_error_nomail)},
                {USERNAME, "ab", login.getString(R.string.authentication_error_nopass)},
                {USERNAME, tooLong, login.getString(R.string.authentication_error_nopass)},
                {"ab", "ab", login.getString(R.string.authentication_error_nomail)},
        };
        for (String[] c : cases) {
            type(login, R.id.username, c[0]);
            type(login, R.id.password, c[1]);
            login.findViewById(R.id.sign_in).performClick();
            // The message is read right after the click with no idling, so the check must happen
            // before any server call.
            assertEquals(c[2], dialogMessage());
        }
        idle(100);
        assertNull(nextStarted(login));
    }

    @Test
    public void guestSignInUsesTheDeviceLanguageAccount() throws Exception {
        // The default locale is restored in finally so later tests run with the original language.
        Locale initial = Locale.getDefault();
        try {
            for (String[] c : new String[][]{{"fr", "Invité"}, {"it", "Guest"}}) {
                Locale.setDefault(new Locale(c[0]));
                // Built directly rather than through launch(): after the first pass a session is
                // stored, so the launcher would open home instead of login.
                LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
                login.findViewById(R.id.guest_sign_in).performClick();

                follow(login, HomeActivity.class);
                // Each device language maps to its own guest account name, stored as the session
                // username.
                assertEquals(c[1], SessionManager.getInstance(app()).get("username"));
                // Defaults to false here, so true proves the guest flag was written.
                assertTrue(AppPreferences.getPreferences(app()).getBoolean("dravelia_sign_in_anonymously", false));
            }
        } finally {
            Locale.setDefault(initial);
        }
    }

    @Test
    public void signUpAndForgotPasswordOpenTheirPages() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.sign_up).performClick();
        // nextStarted removes each intent, so the second read gets only the forgot-password
        // intent.
        Intent signUp = nextStarted(login);
        login.findViewById(R.id.forgot_password).performClick();
        Intent forgot = nextStarted(login);

        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals(login.getString(R.string.sign_up_url), signUp.getDataString());
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals(login.getString(R.string.forgot_password_url), forgot.getDataString());
    }

    @Test
    public void refusedAccessTokenSignsInAgainAndRetriesTheCall() throws Exception {
        signIn(USERNAME, PASSWORD);
        realm().beginTransaction();
        realm().deleteAll();
        realm().commitTransaction();
        // A last-call time of 0 is far past the throttle interval, so the new home refreshes at
        // once using the stale token.
        AppPreferences.getPreferences(app()).edit()
                .putString("dravelia_access_token", "stale")
                .putLong("refresh_data_last_call", 0)
                .apply();

        // Creating home starts the refresh. The server refuses the stale token, and the app must
        // sign in again and repeat the call.
        Robolectric.buildActivity(HomeActivity.class).setup();

        waitFor("the retried refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return realm().where(Title.class).findAll().size() == 4;
            }
        });
        // The stored token is replaced by the one obtained from the new sign-in.
        assertNotEquals("stale", AppPreferences.getPreferences(app()).getString("dravelia_access_token", ""));
    }
}
