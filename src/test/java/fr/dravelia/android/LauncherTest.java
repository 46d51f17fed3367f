/*
 * Tests of LauncherActivity's routing. Without a stored session it opens login, and after a
 * sign-in it opens home. When the stored launch language differs from the device's, it deletes
 * downloaded files and database rows. It also removes the access token and session, records the
 * current language, and opens login.
 */
package fr.dravelia.android;

import android.content.Intent;

import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.LauncherActivity;
import fr.dravelia.android.activity.LoginActivity;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    @Test
    public void opensLoginWithoutStoredUserAndHomeWithOne() throws Exception {
        // First launch must reach login, because launch() asserts LoginActivity; signIn then
        // stores a session.
        launch();
        signIn(USERNAME, PASSWORD);

        // The same launcher now goes straight to home, since a user is stored.
        follow(Robolectric.setupActivity(LauncherActivity.class), HomeActivity.class);
    }

    @Test
    public void languageChangeClearsEverythingAndOpensLogin() throws Exception {
        downloadedHome();
        File pdf = new File(realm().where(LocalFile.class).equalTo("identifier", "pdf_p1.pdf").findFirst().getPath());
        assertTrue(pdf.exists());
        // A stored language that differs from the device's makes the next launch treat the
        // language as changed.
        AppPreferences.getPreferences(app()).edit().putString("dravelia_latest_language", "xx").apply();

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        Intent next = nextStarted(launcher);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Downloaded files are deleted from disk, not only their rows.
        assertFalse(pdf.exists());
        assertTrue(realm().where(Title.class).findAll().isEmpty());
        assertTrue(realm().where(LocalFile.class).findAll().isEmpty());
        // The device's language is stored, so the following launch sees no change.
        assertEquals(Locale.getDefault().getLanguage(),
                AppPreferences.getPreferences(app()).getString("dravelia_latest_language", ""));
        assertNull(AppPreferences.getPreferences(app()).getString("dravelia_access_token", null));
        assertNull(SessionManager.getInstance(app()).get("username"));
    }
}
