/*
 * Tests of the file downloads run by LocalFileManagerService against the stub server. After
 * AppDriver.signIn stores the titles, AppDriver.download starts the service and waits for it to
 * stop itself. Each stored file is then compared byte for byte with the copy under
 * stubs/server/data/files. One test raises a product's pdfUpdate to check that only that PDF is
 * fetched again. Two tests make every download fail with a token the server refuses, then check
 * the ten-second retry and that no retry happens once the service is destroyed.
 */
package fr.dravelia.android;

import android.view.View;
import android.widget.TextView;

import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Product;
import fr.dravelia.android.service.LocalFileManagerService;
import fr.dravelia.android.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static fr.dravelia.android.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public AppDriver.Server server = new AppDriver.Server();

    /**
     * Reads from a path relative to the working directory, so tests must run from the project
     * root.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data/files/" + name).toPath());
    }

    /**
     * Returns null when no row has that identifier, and any later getter call on it would throw.
     */
    private static LocalFile row(String identifier) {
        return realm().where(LocalFile.class).equalTo("identifier", identifier).findFirst();
    }

    @Test
    public void downloadsEveryProductFileAndShowsProgressOnHome() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        download();

        // Each pair maps a stored identifier to the name of the file the server sends. The size
        // check proves that exactly these five rows exist and no others.
        String[][] files = {{"pdf_p1.pdf", "p1.pdf"}, {"mp3_p1.mp3", "p1.mp3"}, {"pdf_p1ra.pdf", "p1ra.pdf"},
                {"pdf_p2.pdf", "p2.pdf"}, {"pdf_p3.pdf", "p3.pdf"}};
        assertEquals(files.length, realm().where(LocalFile.class).findAll().size());
        for (String[] file : files) {
            LocalFile row = row(file[0]);
            // Each file is saved in the app's files directory under its identifier, not under the
            // served name.
            assertEquals(new File(app().getFilesDir(), file[0]).getPath(), row.getPath());
            assertArrayEquals(served(file[1]), Files.readAllBytes(new File(row.getPath()).toPath()));
        }
        assertEquals(1, row("mp3_p1.mp3").getType());
        // Once all files are done, the progress text reads 100 percent and the bar's scaleX is 1.
        // The progress block is hidden and the more-sheets button is shown.
        assertEquals(home.getString(R.string.home_loading_files_percent, "100"),
                ((TextView) home.findViewById(R.id.progress_percent)).getText().toString());
        assertEquals(1f, home.findViewById(R.id.progress_bar).getScaleX(), 0f);
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_sheets).getVisibility());
    }

    @Test
    public void newerPdfIsDownloadedAgain() throws Exception {
        signIn(USERNAME, PASSWORD);
        download();
        File pdf = new File(row("pdf_p1.pdf").getPath());
        // Overwrites the saved PDF so that a real download again is visible as restored bytes.
        Files.write(pdf.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // Records p2's modification time so the test can show that an unchanged product's file is
        // not rewritten.
        long p2Modified = new File(row("pdf_p2.pdf").getPath()).lastModified();
        realm().beginTransaction();
        realm().where(Product.class).equalTo("identifier", "p1").findFirst().setPdfUpdate(2000);
        realm().commitTransaction();

        download();

        // The row takes the product's new pdfUpdate, and p2's unchanged time proves the second
        // pass fetched only p1's PDF.
        assertEquals(2000, row("pdf_p1.pdf").getPdfUpdate());
        assertArrayEquals(served("p1.pdf"), Files.readAllBytes(pdf.toPath()));
        assertEquals(p2Modified, new File(row("pdf_p2.pdf").getPath()).lastModified());
    }

    /** Starts the downloads with a token the server refuses, each download task run in turn. */
    private static ServiceController<LocalFileManagerService> failingDownloads() {
        // Puts in a token the server refuses, so every download request fails.
        AppPreferences.getPreferences(app()).edit().putString("dravelia_access_token", "refused").apply();
        // Runs each download task inline on the calling thread, so all five have failed by the
        // time idle(0) returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable download) {
                download.run();
            }
        });
        // Built without an intent, unlike AppDriver.download, which replays the intent that home
        // started.
        ServiceController<LocalFileManagerService> service = Robolectric.buildService(
                LocalFileManagerService.class).create().startCommand(0, 1);
        idle(0);
        // All five rows fall back to state 0 after their failed downloads.
        assertEquals(5, realm().where(LocalFile.class).equalTo("state", 0).findAll().size());
        return service;
    }

    @Test
    public void failedDownloadGoesBackToPendingAndIsRetriedAfterTenSeconds() throws Exception {
        signIn(USERNAME, PASSWORD);
        // Saves the working token so it can be restored before the retry.
        String token = AppPreferences.getPreferences(app()).getString("dravelia_access_token", "");
        final ServiceController<LocalFileManagerService> service = failingDownloads();

        AppPreferences.getPreferences(app()).edit().putString("dravelia_access_token", token).apply();
        // At 9000 ms no row has reached state 2 yet. The next 1000 ms brings the total to ten
        // seconds and triggers the retry, whose real I/O waitFor then polls.
        idle(9000);
        assertTrue(realm().where(LocalFile.class).equalTo("state", 2).findAll().isEmpty());
        idle(1000);
        waitFor("the retried downloads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf()
                        && realm().where(LocalFile.class).notEqualTo("state", 2).findAll().isEmpty();
            }
        });
    }

    @Test
    public void noRetryOnceTheServiceIsDestroyed() throws Exception {
        signIn(USERNAME, PASSWORD);
        failingDownloads().destroy();
        // Clears earlier broadcasts so the check below sees only those sent after the destroy.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        idle(10000);
        // An empty broadcast list over the full ten seconds is taken as the sign that no retry
        // ran.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
