/*
 * Picks the first screen at launch. A stored device language that differs from the current one
 * wipes local data and opens login. Otherwise home opens if a User is stored in Realm, and login
 * if not. The current language is stored after each decision.
 */
package fr.dravelia.android.activity;

import android.content.Intent;
import android.os.Bundle;

import fr.dravelia.android.model.realm.LocalFile;
import fr.dravelia.android.model.realm.User;
import fr.dravelia.android.service.LocalFileManagerService;
import fr.dravelia.android.ui.BaseActivity;
import fr.dravelia.android.util.AppPreferences;
import fr.dravelia.android.util.SessionManager;

import java.io.File;
import java.util.Locale;

public class LauncherActivity extends BaseActivity
{
    private void openLogin()
    {
        // Finishing keeps Back from returning to this routing screen.
        startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
        finish();
    }

    private void openHome()
    {
        startActivity(new Intent(LauncherActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Stops the file service, deletes downloaded files, empties Realm, preferences and session,
     * then opens login.
     */
    private void clearAndLogout()
    {
        // Stop local files service in case it was working
        stopService(new Intent(this, LocalFileManagerService.class));

        // Delete downloaded files from disk
        for (LocalFile localFile : realm.where(LocalFile.class)
                .equalTo("state", LocalFile.State.DOWNLOADED)
                .findAll())
        {
            File file = new File(localFile.getPath());
            file.delete();
        }

        // Clear Realm data
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();

        // Clear preferences
        AppPreferences.getPreferences(this)
                .edit()
                .clear()
                .apply();
        SessionManager.getInstance(this).clear();

        // Hide loading dialog and go to login
        hideLoading();
        startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String storedLanguage = preferences.getString("dravelia_latest_language", "");
        String currentLanguage = Locale.getDefault().getLanguage();

        // An empty stored language, as on the first launch, never wipes: stored "fr" with current
        // "de" does, stored "" with "de" does not.
        if (!storedLanguage.isEmpty() && !storedLanguage.equals(currentLanguage))
        {
            clearAndLogout();
        }
        else if (realm.where(User.class)
                .findFirst() != null)
        {
            openHome();
        }
        else
        {
            openLogin();
        }

        // Runs after whichever branch ran, so the next launch compares against the current
        // language.
        preferences.edit()
                .putString("dravelia_latest_language", currentLanguage)
                .apply();
    }
}
