package fr.dravelia.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fr.dravelia.android.activity.HomeActivity;
import fr.dravelia.android.activity.LauncherActivity;
import fr.dravelia.android.activity.LoginActivity;
import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.server.ApiServer;
import fr.dravelia.android.service.LocalFileManagerService;

import io.realm.Realm;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers that drive the app as a user would, against the stubs/ API server. */
public class AppDriver {

    public static final String USERNAME = "marie";
    public static final String PASSWORD = "violin-42";

    /** Runs the API server on the port of api_url for each test. */
    public static class Server extends ExternalResource {
        private ApiServer server;

        @Override
        protected void before() throws Throwable {
            LocalFileManagerService.running = false;
            server = ApiServer.start(Uri.parse(app().getString(R.string.api_url)).getPort());
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /** Runs the main looper's due tasks, then lets its clock move on by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the view's scroll or drag animation run to its end, frame by frame, as the display would. */
    public static void settle(View view) {
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            view.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds: server replies and downloads are real I/O. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and builds that one as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        return started(from, expected).get();
    }

    public static <T extends Activity> ActivityController<T> started(final Activity from, Class<T> expected)
            throws Exception {
        waitFor("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static LoginActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return follow(Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get(), LoginActivity.class);
    }

    public static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /**
     * Signs in from the app's start, as a guest when username is null, and waits for home's first
     * refresh to store the titles.
     */
    public static HomeActivity signIn(String username, String password) throws Exception {
        LoginActivity login = launch();
        if (username == null) {
            login.findViewById(R.id.guest_sign_in).performClick();
        } else {
            type(login, R.id.username, username);
            type(login, R.id.password, password);
            login.findViewById(R.id.sign_in).performClick();
        }
        HomeActivity home = follow(login, HomeActivity.class);
        waitFor("the titles to be stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return realm().where(Title.class).findAll().size() == 4;
            }
        });
        idle(0);
        return home;
    }

    /** Starts the service home asked for, as the system would, and waits for every download. */
    public static ServiceController<LocalFileManagerService> download() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        final ServiceController<LocalFileManagerService> service =
                Robolectric.buildService(LocalFileManagerService.class, intent).create().startCommand(0, 1);
        waitFor("the downloads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service.get()).isStoppedBySelf();
            }
        });
        service.destroy();
        assertTrue(realm().where(LocalFile.class).notEqualTo("state", 2).findAll().isEmpty());
        return service;
    }

    public static HomeActivity downloadedHome() throws Exception {
        HomeActivity home = signIn(USERNAME, PASSWORD);
        download();
        return home;
    }

    /** Taps the cell at the adapter position of a grid. */
    public static void tapCell(Activity activity, int recyclerViewId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerViewId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static String cellText(Activity activity, int recyclerViewId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(recyclerViewId);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cell_title))
                .getText().toString();
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
