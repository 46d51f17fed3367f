/*
 * Starts LauncherActivity with the launcher intent, then builds whichever activity it asked for,
 * because Robolectric records a started activity without creating it. An ApiServer runs for the
 * whole test on the port of the api_url string and is stopped in finally even if a step throws.
 * After the main looper is drained, printTexts walks the decor view, and the same view is drawn
 * into an ARGB bitmap saved as PNG.
 */
package fr.dravelia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fr.dravelia.android.activity.LauncherActivity;
import fr.dravelia.android.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, against the stubs/ API server: prints the texts of the
 * screen it opens and writes target/screen.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The port comes from the app's own api_url, so the server listens where the app will
        // call; a URL without a port gives -1 here.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort();
        ApiServer server = ApiServer.start(port);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
            // If the launcher starts no activity this is null and the next line throws.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Runs posted work before the texts are read and the screen is drawn.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            System.out.println("Screen: " + screen.getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with all its children, so only visible text
        // is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean field = view instanceof EditText;
            // An empty EditText prints its hint instead, marked [field], so inputs appear even
            // before anything is typed.
            CharSequence text = field && textView.getText().length() == 0 ? textView.getHint() : textView.getText();
            System.out.println((field ? "  [field] " : "  ") + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
