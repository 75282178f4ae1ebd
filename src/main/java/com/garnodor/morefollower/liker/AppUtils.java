/*
 * Static helpers for the default SharedPreferences, the clipboard and simple device checks. Each
 * save method writes one value with commit, so the value is stored before the call returns.
 * isPremiumUser reads two boolean flags, one of them under upgradedKey. Both copy helpers place
 * text on the clipboard and confirm it with a toast. Any failure in either copy helper is printed
 * and swallowed.
 */
package com.garnodor.morefollower.liker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class AppUtils {
    /**
     * isPremiumUser reads the flag under this key together with "premium"; if either one is true,
     * the user counts as premium.
     */
    public static String upgradedKey = "upgraded";

    /**
     * Each save method uses commit, which writes synchronously, so a read made right after the
     * call sees the new value.
     */
    public static void saveBoolean(boolean value, String key, Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveString(String value, String key, Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveInt(int value, String key, Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void copyTagToClipboard(Context context, TagGroup event) {
        try {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.
                    CLIPBOARD_SERVICE);

            String content = event.tags;
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

            // The "mention" preference defaults to true, so the text stays as it is unless that
            // preference was saved as false; in that case every "@sample.account" occurrence is
            // removed.
            if(!sPref.getBoolean("mention", true))
                content = content.replace("@sample.account", "");

            // The group title serves both as the clip label and as the suffix of the toast text.
            ClipData clip = ClipData.newPlainText(event.title, content);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, context.getString(R.string.you_have_copied) + event.title,
                    Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            // A failure such as a null event lands here before the toast, so the user sees no
            // confirmation.
            e.printStackTrace();
        }
    }

    public static void copyEntryToClipboard(Context context, Tag entry) {
        try {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.
                    CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(entry.getName(), entry.getContent());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, context.getString(R.string.you_have_copied) + entry.getName(),
                    Toast.LENGTH_SHORT).show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The manufacturer check ignores case, and any release string that begins with "4.2.2"
     * matches.
     */
    public static boolean isLegacySamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) &&
                Build.VERSION.RELEASE.startsWith("4.2.2");
    }

    public static boolean isAscii(char c) {
        // char is an unsigned 16-bit type, so this is true only for 0 to 127; for example, 'é'
        // (233) gives false.
        return (c < 128);
    }

    public static boolean isPremiumUser(Context context) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean tank = sharedPref.getBoolean(upgradedKey, false);
        boolean premium = sharedPref.getBoolean("premium", false);

        // Only the upgraded flag is logged, not "premium".
        Log.d("utils", "Loaded data: tank = " + String.valueOf(tank));
        return tank || premium;
    }
}
