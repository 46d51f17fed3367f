/*
 * Gives each screen a Realm instance and the shared preferences from onCreate, so subclasses must
 * call super.onCreate before using either, and onDestroy undoes this by dismissing any loading
 * dialog and closing the Realm. One loading dialog is reused: showLoading creates it on demand and
 * sets its message, hideLoading dismisses and drops it. Pedal keys reach goToNextPage and
 * goToPreviousPage, which only log here.
 */
package fr.dravelia.android.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.dravelia.android.DraveliaApplication;
import fr.dravelia.android.R;
import fr.dravelia.android.util.AppPreferences;

import io.realm.Realm;

/**
 * Base of every screen: its own Realm instance and the app preferences, loading and message
 * dialogs, analytics, Up navigation, immersive mode and the page-turner pedal keys.
 */
public class BaseActivity extends AppCompatActivity {

    protected Realm realm;
    protected SharedPreferences preferences;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        preferences = AppPreferences.getPreferences(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed while the activity still exists, so its window does not outlive
        // the screen.
        hideLoading();
        // Closed last; Realm objects read through this instance cannot be used once it is closed.
        realm.close();
    }

    protected void showLoading(int messageId) {
        // Calling it twice reuses the open dialog and only changes its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so the back key leaves it up; only hideLoading removes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(getString(messageId));
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropped so that the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    protected void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.global_ok, null)
                .show();
    }

    /**
     * A toast, so that it stays visible when the caller finishes right after.
     */
    protected void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void trackScreen(String screenName) {
        // The application class must be DraveliaApplication, or this cast throws.
        Tracker tracker = ((DraveliaApplication) getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void logEvent(String action) {
        ((DraveliaApplication) getApplication()).getTracker()
                .send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
    }

    protected void log(String message) {
        Log.d("Dravelia", message);
    }

    /**
     * Shows the Up arrow on the action bar; it acts as back.
     */
    protected void enableBackNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it behaves like the back key rather than opening a
            // parent screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Immersive fullscreen: system bars hidden until the user swipes them back.
     */
    protected void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Page-turner pedals send these keys. Screens showing pages override the two methods below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true so that the default handling of the same key does not also run;
        // other keys, such as back, go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                goToNextPage();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                goToPreviousPage();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void goToNextPage() {
        log("Next page requested");
    }

    public void goToPreviousPage() {
        log("Previous page requested");
    }
}
