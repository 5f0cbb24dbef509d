/*
 * Reads and writes the language choice in a private preferences file through the application
 * context, and caches the last value in a static field. A change is stored in the background and
 * swaps the locale on both the given context's resources and the application's. isZh resolves the
 * follow-system case from the context's current locale.
 */
package com.lannovo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language choice: 0 follows the system, 1 Chinese, 2 English. The choice is kept in
 * shared preferences and applied to the resources of the context it is changed with.
 */
public class ChangeLanguageHelper {
    public static final int LANGUAGE_SYSTEM = 0;
    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    private static final String PREFS = "lannovo_language";
    private static final String KEY = "app_language";

    /**
     * -1 means neither getAppLanguage nor changeAppLanguage has run yet in this process.
     */
    private static int sCurrent = -1;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getAppLanguage(Context context) {
        // Each call reads the stored value again and refreshes the cache; with nothing stored it
        // gives LANGUAGE_SYSTEM.
        sCurrent = prefs(context).getInt(KEY, LANGUAGE_SYSTEM);
        return sCurrent;
    }

    /**
     * The choice last read or changed; the system language until one of them ran.
     */
    public static int getCurrentLanguage() {
        return sCurrent < 0 ? LANGUAGE_SYSTEM : sCurrent;
    }

    public static void changeAppLanguage(Context context, int language) {
        sCurrent = language;
        // apply writes in the background, so the cache set above is what getCurrentLanguage sees
        // at once.
        prefs(context).edit().putInt(KEY, language).apply();
        Locale locale = getLocale(language);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    public static boolean isZh(Context context) {
        int language = getAppLanguage(context);
        if (language == LANGUAGE_CHINESE) {
            return true;
        } else if (language == LANGUAGE_ENGLISH) {
            return false;
        }
        // Follow-system case: the first locale of the context's configuration. A Taiwan-Chinese
        // locale also counts as Chinese here, because only the language code is compared.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    private static Locale getLocale(int language) {
        if (language == LANGUAGE_CHINESE) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language == LANGUAGE_ENGLISH) {
            return Locale.ENGLISH;
        }
        // Resources.getSystem() carries the device's configuration, not this app's overrides, so
        // choosing 0 brings back the device's first locale.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Replaces the whole locale list with this single locale.
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
