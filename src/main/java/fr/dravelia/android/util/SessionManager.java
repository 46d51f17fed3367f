package fr.dravelia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, in its own preferences file: the username and password used to sign in
 * again when the access token is refused.
 */
public class SessionManager {

    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences("dravelia_session", Context.MODE_PRIVATE);
    }

    /**
     * The preferences file is cached by the system, so each call hands out a light view on it.
     */
    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
