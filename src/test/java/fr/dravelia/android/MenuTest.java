/*
 * Robolectric tests of the home screen's drawer menu, driven through the AppDriver helpers and the
 * Server rule. Row 1 must start a chooser around an email, row 2 must show the help dialog, row 3
 * must open the about page, and row 4 must log out. Logging out is checked three ways: a signed-in
 * user who confirms, one who cancels, and a guest, who gets no dialog. Each logout test first has
 * downloaded files, so there is local data to clear or keep, and assertLoggedOut gathers every
 * effect a finished logout must have.
 */
package fr.dravelia.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.LoginActivity;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.service.LocalFileManagerService;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    /**
     * Clicks the row view at this adapter position of the R.id.menu list; RecyclerView returns
     * null for a position with no laid-out holder, so an unbound row makes this throw
     * NullPointerException.
     */
    private static void tapMenu(HomeActivity home, int row) {
        ((RecyclerView) home.findViewById(R.id.menu)).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void contactHelpAndAboutRows() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);

        tapMenu(home, 1);
        Intent chooser = nextStarted(home);
        // The chooser carries the real email intent in EXTRA_INTENT, so type, recipient and
        // subject are read from that inner intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(home.getString(R.string.contactmail_subject) + " (1.0)", email.getStringExtra(Intent.EXTRA_SUBJECT));

        tapMenu(home, 2);
        assertEquals(home.getString(R.string.airturn_help), dialogMessage());

        tapMenu(home, 3);
        Intent about = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(home.getString(R.string.about_url), about.getDataString());
    }

    private static void assertLoggedOut(HomeActivity home, File downloaded) {
        // A finished logout must do all of these together; one that only switched to LoginActivity
        // would pass the first checks and fail on the file, the Realm titles, the preferences or
        // the session.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(LocalFileManagerService.class.getName(),
                shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(downloaded.exists());
        assertTrue(realm().where(Title.class).findAll().isEmpty());
        assertTrue(AppPreferences.getPreferences(app()).getAll().isEmpty());
        assertNull(SessionManager.getInstance(app()).get("username"));
    }

    @Test
    public void signedInUserConfirmsLogOut() throws Exception {
        HomeActivity home = downloadedHome();
        File pdf = new File(realm().where(LocalFile.class).equalTo("identifier", "pdf_p1.pdf").findFirst().getPath());
        // A sort option is picked before logging out, so the logout is checked on a home screen
        // whose sort choice was changed.
        home.findViewById(R.id.sort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Started services are cleared here so the final peekNextStartedService check sees only
        // what the logout itself starts, and logout must start none.
        shadowOf(home.getApplication()).clearStartedServices();

        tapMenu(home, 4);
        assertEquals(home.getString(R.string.logout_message), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertLoggedOut(home, pdf);
        assertNull(shadowOf(home.getApplication()).peekNextStartedService());
    }

    @Test
    public void cancelledLogOutKeepsEverything() throws Exception {
        HomeActivity home = downloadedHome();
        tapMenu(home, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);

        assertFalse(home.isFinishing());
        // Cancelling must start no activity, not even LoginActivity.
        assertNull(nextStarted(home));
        // 4 is the number of titles present after downloadedHome, so none may be removed by a
        // cancelled logout.
        assertEquals(4, realm().where(Title.class).findAll().size());
        assertTrue(new File(realm().where(LocalFile.class).findAll().first().getPath()).exists());
        assertEquals(USERNAME, SessionManager.getInstance(app()).get("username"));
    }

    @Test
    public void guestLogsOutAtOnce() throws Exception {
        HomeActivity home = signIn(null, null);
        download();
        File pdf = new File(realm().where(LocalFile.class).findAll().first().getPath());

        tapMenu(home, 4);

        // A guest gets no confirmation: tapping row 4 alone must complete the logout.
        assertNull(dialogMessage());
        assertLoggedOut(home, pdf);
    }

    @Test
    public void backClosesTheOpenDrawerFirst() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(Gravity.START, false);

        // The first back press only closes the drawer; only the second, with the drawer shut,
        // finishes the activity.
        home.onBackPressed();
        settle(drawer);

        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
