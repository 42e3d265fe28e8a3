package app.web.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {
    /**
     * The Accept-Language header for the app's locale, e.g. "fr-CA,fr;q=0.8".
     */
    public static String getAcceptLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag() + "," + locale.getLanguage() + ";q=0.8";
    }
}
