/*
 * Robolectric tests of reading a score: the product list, DetailsActivity with its page pager and
 * numbered dot indicator, audio playback, the reading-aid switch, printing, and the fullscreen
 * view that hands back the last page it showed. openTitle reaches DetailsActivity through the home
 * grid once every file is downloaded, while openProduct starts it directly from title_id and
 * product_id extras; both call idle(300) before any check. filledDot and the small view getters
 * read the current state of whichever activity is passed in. Printing is caught by PrintSpooler, a
 * dynamic proxy installed as the print service.
 */
package fr.dravelia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import fr.dravelia.android.activity.DetailsActivity;
import fr.dravelia.android.activity.DetailsFullscreenActivity;
import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.NoReadingAidActivity;
import fr.dravelia.android.activity.ProductListActivity;
import fr.dravelia.android.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    /** Opens the title at this grid position of home (newest first) once every file is downloaded. */
    private static ActivityController<DetailsActivity> openTitle(int position) throws Exception {
        HomeActivity home = downloadedHome();
        // Registers MediaInfo for the downloaded mp3 so Robolectric's shadow player can take it as
        // a data source: 60000 ms long, with 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app().getFilesDir(), "mp3_p1.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapCell(home, R.id.titles, position);
        ActivityController<DetailsActivity> details = started(home, DetailsActivity.class);
        idle(300);
        return details;
    }

    private static ActivityController<DetailsActivity> openProduct(String titleId, String productId) {
        Intent intent = new Intent(app(), DetailsActivity.class)
                .putExtra("title_id", titleId).putExtra("product_id", productId);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before idle runs.
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        idle(300);
        return details;
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    private static ViewGroup dots(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.page_indicator_container);
    }

    private static int filledDot(Activity activity) {
        // -1 means no dot is filled; the assert inside the loop fails as soon as a second filled
        // dot appears, so the result is always the single filled one. Example: backgrounds
        // outline, filled, outline give 1.
        int filled = -1;
        for (int i = 0; i < dots(activity).getChildCount(); i++) {
            // Dots are told apart by the drawable resource their background was created from, as
            // the shadow records it.
            int resource = shadowOf(dots(activity).getChildAt(i).getBackground()).getCreatedFromResId();
            if (resource == R.drawable.background_circle_white_filled) {
                assertEquals(-1, filled);
                filled = i;
            }
        }
        return filled;
    }

    private static CompoundButton readingAidSwitch(Activity activity) {
        return (CompoundButton) activity.findViewById(R.id.reading_aid_switch);
    }

    @Test
    public void productListShowsTheTitleProductsAndOpensTheTappedOne() throws Exception {
        HomeActivity home = downloadedHome();
        tapCell(home, R.id.titles, 0);
        ProductListActivity list = follow(home, ProductListActivity.class);

        assertEquals("Erik Satie", ((TextView) list.findViewById(R.id.artist)).getText().toString());
        assertEquals("Gymnopédie No. 1", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Row 1 is the title's second product; tapping it below must pass its id, p3, on to
        // DetailsActivity and close the list.
        assertEquals("Guitar", cellText(list, R.id.recycler_view, 1));

        tapCell(list, R.id.recycler_view, 1);
        Intent details = nextStarted(list);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("p3", details.getStringExtra("product_id"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void detailsShowsRenderedPagesWithNumberedDotsAndTurnsPages() throws Exception {
        DetailsActivity details = openTitle(1).get();

        assertEquals(View.VISIBLE, pager(details).getVisibility());
        assertEquals(3, pager(details).getAdapter().getCount());
        assertEquals(3, dots(details).getChildCount());
        // Dot labels count from 1, so the third dot reads "3".
        assertEquals("3", ((TextView) dots(details).getChildAt(2)).getText().toString());
        assertEquals(0, filledDot(details));
        Bitmap page = ((BitmapDrawable) ((ImageView) pager(details).getChildAt(0)).getDrawable()).getBitmap();
        int dark = 0;
        int white = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            // Scans the middle column of the first page. A pixel counts as dark when its lowest
            // byte, the blue channel, is below 0x80, and as white only when it is exactly opaque
            // white. Some dark pixels and more white than dark mean a score was drawn on a white
            // page, not a blank or solid one.
            int pixel = page.getPixel(page.getWidth() / 2, y);
            dark += (pixel & 0xFF) < 0x80 ? 1 : 0;
            white += pixel == 0xFFFFFFFF ? 1 : 0;
        }
        assertTrue(dark > 0 && white > dark);

        dots(details).getChildAt(2).performClick();
        settle(pager(details));
        assertEquals(2, pager(details).getCurrentItem());
        assertEquals(2, filledDot(details));

        // Right on the last page must not move past it; page up then steps back one page, and the
        // filled dot follows.
        details.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle(pager(details));
        assertEquals(2, pager(details).getCurrentItem());
        details.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
        settle(pager(details));
        assertEquals(1, pager(details).getCurrentItem());
        assertEquals(1, filledDot(details));
    }

    /**
     * Needs native graphics so that text line counts and view heights come from real layout. It
     * checks that the reading-aid label fits one line, the play button fills its parent's height
     * and the pager takes over half the content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsControlsStayOneLineHighOnAPhoneAndLeaveTheRestToTheScore() throws Exception {
        DetailsActivity details = openTitle(1).get();
        View play = details.findViewById(R.id.play_button);

        assertEquals(1, ((TextView) details.findViewById(R.id.reading_aid_label)).getLineCount());
        assertEquals(play.getHeight(), ((View) play.getParent()).getHeight());
        assertTrue(pager(details).getHeight() > details.findViewById(android.R.id.content).getHeight() / 2);
    }

    @Test
    public void playTogglesTheAudioAndLeavingPausesIt() throws Exception {
        ActivityController<DetailsActivity> controller = openTitle(1);
        DetailsActivity details = controller.get();
        // The player is read from the activity's private mediaPlayer field, so renaming that field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(details, "mediaPlayer");
        TextView label = (TextView) details.findViewById(R.id.play_label);

        details.findViewById(R.id.play_button).performClick();
        assertTrue(player.isPlaying());
        assertEquals(details.getString(R.string.scoredetails_pause), label.getText().toString());
        details.findViewById(R.id.play_button).performClick();
        assertFalse(player.isPlaying());
        assertEquals(details.getString(R.string.scoredetails_continue), label.getText().toString());

        // Playing again before pause() shows that leaving the screen stops a running player and
        // sets the label to Continue.
        details.findViewById(R.id.play_button).performClick();
        controller.pause();
        assertFalse(player.isPlaying());
        assertEquals(details.getString(R.string.scoredetails_continue), label.getText().toString());
    }

    @Test
    public void readingAidSwitchFollowsTheProductCase() throws Exception {
        DetailsActivity details = openTitle(1).get();
        assertEquals(View.VISIBLE, readingAidSwitch(details).getVisibility());
        readingAidSwitch(details).setChecked(true);
        idle(300);
        assertEquals(2, pager(details).getAdapter().getCount());
        assertEquals(2, dots(details).getChildCount());
        readingAidSwitch(details).setChecked(false);
        idle(300);
        assertEquals(3, pager(details).getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.play_button).getVisibility());

        // The product's own case sets the switch when the screen opens: p1ra opens checked, while
        // p3 of title t2 has no switch at all.
        assertTrue(readingAidSwitch(openProduct("t3", "p1ra").get()).isChecked());
        assertEquals(View.GONE, readingAidSwitch(openProduct("t2", "p3").get()).getVisibility());

        // For p2 of t2 the switch refuses to turn on and NoReadingAidActivity opens instead; its
        // button sends the user to the shop page of p2ra.
        DetailsActivity withoutStoredAid = openProduct("t2", "p2").get();
        readingAidSwitch(withoutStoredAid).setChecked(true);
        assertFalse(readingAidSwitch(withoutStoredAid).isChecked());
        NoReadingAidActivity noReadingAid = follow(withoutStoredAid, NoReadingAidActivity.class);
        noReadingAid.findViewById(R.id.reading_aid_button).performClick();
        Intent page = nextStarted(noReadingAid);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://shop.dravelia.example/p2ra", page.getDataString());
    }

    /** The print spooler's part: records each job handed over, and completes it when told. */
    private static class PrintSpooler implements InvocationHandler {
        /**
         * Jobs returned by getPrintJobInfos; complete() adds to it.
         */
        final List<PrintJobInfo> jobs = new ArrayList<>();
        String label;
        PrintDocumentAdapter adapter;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("print")) {
                label = (String) args[0];
                // The second argument of print wraps the app's PrintDocumentAdapter in its
                // mDocumentAdapter field; keeping it lets the test call onWrite itself, as the
                // spooler would.
                adapter = ReflectionHelpers.getField(args[1], "mDocumentAdapter");
            }
            // Every other call returns null, which only works for methods returning void or an
            // object; a primitive return type would make the proxy throw NullPointerException.
            return method.getName().equals("getPrintJobInfos") ? jobs : null;
        }

        /**
         * Adds a completed job under the label of the latest print, so the next query of print
         * jobs reports it.
         */
        void complete() {
            PrintJobInfo info = new PrintJobInfo();
            info.setLabel(label);
            info.setState(PrintJobInfo.STATE_COMPLETED);
            jobs.add(info);
        }
    }

    @Test
    public void printHandsTheWholePdfOverAtMostTwice() throws Exception {
        ActivityController<DetailsActivity> controller = openTitle(1);
        DetailsActivity details = controller.get();
        PrintSpooler spooler = new PrintSpooler();
        // A PrintManager is built on the proxy with user and app ids 0 and set as the print
        // service of the activity's base context, so the print button reaches PrintSpooler.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[]{IPrintManager.class}, spooler);
        ((ShadowContextImpl) Shadow.extract(details.getBaseContext()))
                .setSystemService(Context.PRINT_SERVICE, new PrintManager(details, service, 0, 0));

        details.findViewById(R.id.print_button).performClick();
        assertTrue(spooler.label.startsWith("document_p1_"));
        File copy = new File(app().getCacheDir(), "printed.pdf");
        final boolean[] written = new boolean[1];
        // onWrite must call onWriteFinished before it returns, because written is checked right
        // after; the copy must equal the served PDF byte for byte.
        spooler.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = true;
                    }
                });
        assertTrue(written[0]);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/p1.pdf").toPath()),
                Files.readAllBytes(copy.toPath()));

        // Trace: after the first completed job and two pause/resume cycles the stored count is 1,
        // so the repeated cycles must not count it twice, and a new click starts a job with a new
        // label. After the second completed job the count is 2, the click starts nothing, the
        // label stays the same and the toast reports the limit of 2.
        for (int print = 1; print <= 2; print++) {
            spooler.complete();
            controller.pause().resume().pause().resume();
            assertEquals(print, AppPreferences.getPreferences(app()).getInt("product_print_count_p1", 0));
            String previous = spooler.label;
            // Waits 2 ms before clicking again; the check below tells a new job from a refused one
            // only by whether the label changed.
            Thread.sleep(2);
            details.findViewById(R.id.print_button).performClick();
            assertEquals(print == 1, !previous.equals(spooler.label));
        }
        assertEquals(details.getString(R.string.scoredetails_maxprintdone, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenOpensOnTheCurrentPageAndHandsBackTheLastOne() throws Exception {
        DetailsActivity details = openTitle(1).get();
        dots(details).getChildAt(1).performClick();
        settle(pager(details));
        details.findViewById(R.id.fullscreen_button).performClick();
        // peekNextStartedActivity leaves the intent queued, and this same intent is later passed
        // to receiveResult as the request being answered.
        Intent request = shadowOf(details).peekNextStartedActivity();
        DetailsFullscreenActivity fullscreen = follow(details, DetailsFullscreenActivity.class);
        idle(300);
        assertEquals(1, pager(fullscreen).getCurrentItem());

        // Page down moves fullscreen to page 2 before closing, and the result intent carries that
        // page back.
        fullscreen.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        fullscreen.findViewById(R.id.close_button).performClick();
        assertTrue(fullscreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fullscreen).getResultCode());

        // Robolectric does not return the result on its own, so it is delivered to details by
        // hand.
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(fullscreen).getResultIntent());
        settle(pager(details));
        assertEquals(2, pager(details).getCurrentItem());
        assertEquals(2, filledDot(details));
    }

    @Test
    public void fullscreenOpenedOnTheFirstPageTurnsFromIt() throws Exception {
        DetailsActivity details = openTitle(1).get();
        details.findViewById(R.id.fullscreen_button).performClick();
        DetailsFullscreenActivity fullscreen = follow(details, DetailsFullscreenActivity.class);
        idle(300);

        // Opened from page 0, fullscreen must start there, so one page down lands on page 1.
        fullscreen.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        settle(pager(fullscreen));
        assertEquals(1, pager(fullscreen).getCurrentItem());
    }

    @Test
    public void scoreScreensOpenedWithoutATitleStayEmpty() {
        // Each screen is built from an intent with no title or product extras; after idle it must
        // still be running rather than finishing.
        for (Class<? extends Activity> screen : new Class[]{DetailsActivity.class, DetailsFullscreenActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
            idle(300);
            assertFalse(activity.isFinishing());
        }
    }
}
