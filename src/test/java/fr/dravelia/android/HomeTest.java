/*
 * Tests of HomeActivity after AppDriver.signIn has stored the four titles from the stub server.
 * They cover the title grid order and greeting, the guest layout on a tablet, the refresh throttle
 * kept in AppPreferences, and the sort dialog. They also cover what tapping a title does, which
 * depends on its files' download state and product count, and the more-sheets link. The grid
 * helper reads each cell's cell_title text by adapter position.
 */
package fr.dravelia.android;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.dravelia.android.activity.DetailsActivity;
import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.ProductListActivity;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    /**
     * Works only while every position has a bound view holder, because cellText dereferences
     * findViewHolderForAdapterPosition without a null check.
     */
    private static String[] grid(HomeActivity home) {
        int count = ((RecyclerView) home.findViewById(R.id.titles)).getAdapter().getItemCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = cellText(home, R.id.titles, i);
        }
        return titles;
    }

    /**
     * A smallest width of 720dp is at least the 600dp DeviceUtils.isTablet threshold, so home uses
     * its tablet layout.
     */
    @Test
    @Config(qualifiers = "sw720dp")
    public void refreshShowsTitlesNewestFirstAndGreetsTheUser() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);

        // The default order puts the most recently updated titles first.
        assertArrayEquals(new String[]{"Gymnopédie No. 1", "Clair de lune",
                "Clair de lune - reading aid", "Boléro"}, grid(home));
        // The last-update value is stored as the server's formatted string.
        assertEquals("2026-04-10 09:30:00", realm().where(Title.class).equalTo("identifier", "t2").findFirst().getLastUpdate());
        assertEquals("", realm().where(Title.class).equalTo("identifier", "t4").findFirst().getLastUpdate());
        // A signed-in user's full name appears in both the screen title and the first menu row.
        assertEquals(home.getString(R.string.global_navigationbarhello, "Marie Durand"), home.getTitle().toString());
        assertEquals("Marie Durand", cellTextOfMenu(home));
    }

    /**
     * The first menu row's item view is itself the TextView holding the name or the guest label.
     */
    private static String cellTextOfMenu(HomeActivity home) {
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.menu);
        return ((TextView) menu.findViewHolderForAdapterPosition(0).itemView).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void guestOnTabletGetsNoGreetingButTheLogOutButton() throws Exception {
        HomeActivity home = signIn(null, null);

        // A guest gets an empty title and the anonymous label, and on a tablet the log-out button
        // is visible.
        assertEquals("", home.getTitle().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());
        assertEquals(home.getString(R.string.global_navigationbaranonymous), cellTextOfMenu(home));
    }

    @Test
    public void refreshButtonFetchesAgainOnlyAfterTheThrottleInterval() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        // Empties the database so any new fetch shows up as titles reappearing.
        realm().beginTransaction();
        realm().deleteAll();
        realm().commitTransaction();

        // A click inside the throttle interval fetches nothing in 2 s. The rotation being a whole
        // number of turns shows the button is not left mid-spin.
        home.findViewById(R.id.refresh).performClick();
        idle(2000);
        assertEquals(0, realm().where(Title.class).findAll().size());
        assertEquals(0f, home.findViewById(R.id.refresh).getRotation() % 360f, 0f);

        // A last call 5 × 60 × 1000 + 1 = 300001 ms ago is just past the interval, so the next
        // click fetches again.
        AppPreferences.getPreferences(app()).edit()
                .putLong("refresh_data_last_call", System.currentTimeMillis() - 5 * 60 * 1000 - 1).apply();
        home.findViewById(R.id.refresh).performClick();
        waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return realm().where(Title.class).findAll().size() == 4;
            }
        });
    }

    @Test
    public void sortSelectorReordersTheGrid() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        String[][] orders = {
                {"Clair de lune", "Clair de lune - reading aid", "Gymnopédie No. 1", "Boléro"},
                {"Boléro", "Clair de lune", "Clair de lune - reading aid", "Gymnopédie No. 1"},
                {"Gymnopédie No. 1", "Clair de lune", "Clair de lune - reading aid", "Boléro"},
        };
        // Dialog positions 1, 2 and 0 choose artist, title and date order. Each choice must also
        // relabel the sort button.
        int[] choices = {1, 2, 0};
        int[] labels = {R.string.songlist_sort_artist, R.string.songlist_sort_title, R.string.songlist_sort_date};

        for (int i = 0; i < choices.length; i++) {
            home.findViewById(R.id.sort).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Simulates picking the row with no view, passing the position as both position and
            // id.
            dialog.getListView().performItemClick(null, choices[i], choices[i]);
            // Lets the dialog close and the grid rebind in its new order before reading the cells.
            idle(100);

            assertEquals(home.getString(labels[i]), ((TextView) home.findViewById(R.id.sort)).getText().toString());
            assertArrayEquals(orders[i], grid(home));
        }
    }

    @Test
    public void openingATitleWaitsForItsFilesThenFollowsItsProductCount() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        download();
        // Marks one of the second cell's files as not downloaded, so opening it must be refused.
        setState("pdf_p1.pdf", 0);
        tapCell(home, R.id.titles, 1);
        tapCell(home, R.id.titles, 1);
        // Two taps on an unready title produce a single toast, and no screen is started.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.songlist_scorenotready), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));

        // With the file ready again, the first cell opens a product list for t2 and the second
        // opens details for p1. The fourth cell shows the default error dialog instead.
        setState("pdf_p1.pdf", 2);
        tapCell(home, R.id.titles, 0);
        // nextStarted removes the intent it returns, so each read gets only the activity started
        // by the tap just before.
        Intent list = nextStarted(home);
        tapCell(home, R.id.titles, 1);
        Intent details = nextStarted(home);
        tapCell(home, R.id.titles, 3);

        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("t2", list.getStringExtra("title_id"));
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p1", details.getStringExtra("product_id"));
        assertEquals(home.getString(R.string.global_defaulterrormessage), dialogMessage());
    }

    private static void setState(String identifier, int state) {
        // Realm writes must run inside a transaction.
        realm().beginTransaction();
        realm().where(LocalFile.class).equalTo("identifier", identifier).findFirst().setState(state);
        realm().commitTransaction();
    }

    @Test
    public void moreSheetsOpensItsPage() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        // The button opens more_sheets_url through a plain ACTION_VIEW intent.
        home.findViewById(R.id.more_sheets).performClick();

        Intent intent = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(home.getString(R.string.more_sheets_url), intent.getDataString());
    }
}
