/*
 * Keeps all its progress in the default shared preferences: the first launch time, the launch
 * count, the last "later" time and a done flag. The chained setters only shape the instance that
 * with() stored in the static config, and the static showRateDialogIfMeetsConditions reads that
 * instance, so with() must run first in the same process. A button click writes the choice back,
 * may open the store page and then tells the listener.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The rate-this-app dialog. with() sets its conditions, monitor() keeps the install date and
 * counts the launches, and showRateDialogIfMeetsConditions shows it once they hold.
 */
public class RateDialog {
    /**
     * One day in milliseconds; being a long, it makes installDays * DAY use long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Each with() call replaces it; while it is null no dialog shows.
     */
    private static RateDialog config;

    private final SharedPreferences prefs;
    /**
     * Limits left unset stay 0, which lets their condition pass.
     */
    private int installDays;
    private int launchTimes;
    private int remindInterval;
    private boolean showLaterButton;
    private boolean debug;
    private RateButtonListener listener;

    private RateDialog(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static RateDialog with(Context context) {
        config = new RateDialog(context);
        return config;
    }

    public RateDialog setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public RateDialog setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public RateDialog setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public RateDialog setShowLaterButton(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
        return this;
    }

    public RateDialog setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RateDialog setOnClickButtonListener(RateButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Keeps the first launch's date and counts this launch.
     */
    public void monitor() {
        SharedPreferences.Editor editor = prefs.edit();
        // The date is written only while the key is missing, so later launches keep the first one.
        if (!prefs.contains("rate.install.date")) editor.putLong("rate.install.date", System.currentTimeMillis());
        editor.putInt("rate.launch.times", prefs.getInt("rate.launch.times", 0) + 1);
        // commit writes synchronously, so the new count is stored before the launch goes on.
        editor.commit();
    }

    /**
     * True once the app was installed installDays ago and launched launchTimes times, remindInterval
     * days after a "later", and never after a rate or a "no".
     */
    private boolean meetsConditions() {
        // With installDays 3, launchTimes 5 and remindInterval 2, an install 4 days ago with 6
        // launches and no "later" passes: 6 >= 5, 4 days >= 3 days, and a missing remind date
        // counts from 0, so its gap is huge. Without a stored install date the gap is 0 and only
        // installDays 0 passes.
        long now = System.currentTimeMillis();
        return !prefs.getBoolean("rate.done", false)
                && prefs.getInt("rate.launch.times", 0) >= launchTimes
                && now - prefs.getLong("rate.install.date", now) >= installDays * DAY
                && now - prefs.getLong("rate.remind.date", 0) >= remindInterval * DAY;
    }

    public static void showRateDialogIfMeetsConditions(final Activity activity) {
        final RateDialog c = config;
        // debug shows the dialog on every call, skipping the conditions but not a missing with().
        if (c == null || !(c.debug || c.meetsConditions())) return;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" only records the time, so remindInterval days must pass before the
                // dialog shows again; either other button sets rate.done and the dialog never
                // returns.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    c.prefs.edit().putLong("rate.remind.date", System.currentTimeMillis()).commit();
                } else {
                    c.prefs.edit().putBoolean("rate.done", true).commit();
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The store page opened is this app's own package.
                    AboutActivity.openPlayStore(activity, activity.getPackageName());
                }
                // The listener runs after the preferences have been written.
                if (c.listener != null) c.listener.onClickButton(which);
            }
        };
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_message);
        builder.setPositiveButton(R.string.rate_now, clickListener);
        // Without the later button the dialog offers only rate now and never.
        if (c.showLaterButton) builder.setNeutralButton(R.string.rate_later, clickListener);
        builder.setNegativeButton(R.string.rate_never, clickListener);
        builder.show();
    }
}
