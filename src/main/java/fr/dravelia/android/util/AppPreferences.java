package fr.dravelia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: tokens, the guest flag, the last launch language, throttle times and
 * print counts.
 */
public class AppPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("dravelia_preferences", Context.MODE_PRIVATE);
    }
}
