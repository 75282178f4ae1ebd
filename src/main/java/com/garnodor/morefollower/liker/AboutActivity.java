/*
 * Settings-style screen with four options: open the Pro app's store page, or open a dialog for
 * language, color theme or background image. Each dialog writes its choice to preferences through
 * AppUtils and then re-applies styling. applyTheme reads the "color" preference and tints the
 * layout and toolbar. It runs at the end of onCreate and on every resume, so choices made
 * elsewhere show on return. Rows are routed by position in onItemClick, so the labels built in
 * onCreate and the switch cases must stay in the same order.
 */
package com.garnodor.morefollower.liker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.garnodor.morefollower.liker.adapter.OptionsAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity containing about and other information.
 */
public class AboutActivity extends BaseActivity implements ItemClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OptionsAdapter adapter;
    private Toolbar toolbar;
    private LinearLayout aboutLayout;

    /**
     * Opens Play Store to see the app appPackageName.
     */
    static void openPlayStore(Context context, String appPackageName) {
        try {
            final Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (ActivityNotFoundException anfe) {
            String webPage = "https://play.google.com/store/apps/details?id=" + appPackageName;
            final Uri webUri = Uri.parse(webPage);
            context.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
    }

    /**
     * Shows dialog options for languages
     */
    private void showLanguageDialog() {
        final CharSequence[] items = { getString(R.string.def), getString(R.string.italian), getString(R.string.korean),getString(R.string.russian)};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lang));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The label text itself is saved, not its index, so the stored "lang" value is
                // whatever these string resources read in the current locale. applyTheme runs
                // after applyTheme2.
                AppUtils.saveString(items[item].toString(), "lang", AboutActivity.this);
                applyTheme2();
                applyTheme();
            }
        });

        builder.show();
    }

    /**
     * Shows dialog options for app theme color
     */
    private void showColorThemeDialog() {
        // Indexes 0, 1 and 2 match the cases below, which store "pink", "blue" or "black", the
        // same strings applyTheme switches on.
        final CharSequence[] items = { getString(R.string.pink), getString(R.string.blue), getString(R.string.black)};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_color_theme));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String color = "blue";
                switch (item) {
                    case 0:
                        AppUtils.saveString("pink", "color", AboutActivity.this);
                        break;
                    case 1:
                        color = "blue";
                        AppUtils.saveString("blue", "color", AboutActivity.this);
                        break;
                    case 2:
                        color = "black";
                        AppUtils.saveString("black", "color", AboutActivity.this);
                        break;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("theme", color);

                applyTheme2();
                applyTheme();
            }
        });

        builder.show();
    }

    /**
     * Shows dialog options for app image background
     */
    private void showBackgroundDialog() {
        // The position picked here is stored as the "bg" int, so these 11 entries are read back by
        // index (0 is flowers, 10 the second cookies image). Reordering or inserting entries
        // changes what an already saved value shows.
        final CharSequence[] items = { getString(R.string.flowers), getString(R.string.cats)+" 1", getString(R.string.cats)+" 2", getString(R.string.sleeping_cat), getString(R.string.universe), getString(R.string.deer),getString(R.string.halloween),"Christmas Decor","Christmas Toy","Christmas Cookies 1","Christmas Cookies 2"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bgs));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                AppUtils.saveInt(item, "bg", AboutActivity.this);
                applyBg();
                applyTheme2();
                applyTheme();
            }
        });

        builder.show();
    }

    /**
     * Maps the "color" preference (default "blue") to a half-transparent layout tint and a darker
     * toolbar color. A value that matches no case keeps the pink colors set before the switch.
     */
    private void applyTheme() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String color = pref.getString("color", "blue");

        int color1 = ContextCompat.getColor(this, R.color.pink_half_transparent);
        int color2 = ContextCompat.getColor(this, R.color.pink_dark);
        switch (color) {
            case "pink":
                color1 = ContextCompat.getColor(this, R.color.pink_half_transparent);
                color2 = ContextCompat.getColor(this, R.color.pink_dark);
                break;
            case "blue":
                color1 = ContextCompat.getColor(this, R.color.blue_half_transparent);
                color2 = ContextCompat.getColor(this, R.color.bg_dark_blue);
                break;
            case "black":
                color1 = ContextCompat.getColor(this, R.color.black_half_transparent);
                color2 = ContextCompat.getColor(this, R.color.bg_dark_black);
                break;
        }

        // toolbar stays null when onCreate picked the layout without one, hence the null checks.
        if (aboutLayout != null) aboutLayout.setBackgroundColor(color1);
        if (toolbar != null) {
            toolbar.setBackgroundColor(color2);
            // Alpha 200 of 255 leaves the toolbar about 78% opaque. It is set on the background
            // drawable after the color is applied.
            toolbar.getBackground().setAlpha(200);
        }

        // Asks the list to rebind its rows after a theme change. adapter is null until onCreate
        // builds it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions follow the label array built in onCreate: 0 paid app, 1 language, 2 color
        // theme, 3 backgrounds. Any other position does nothing.
        switch (position) {
            case 0:
                // The Pro app's package id, used by both the store link and the web fallback.
                openPlayStore(this, "com.garnodor.morefollower.likerpro");
                break;
            case 1:
                showLanguageDialog();
                break;
            case 2:
                showColorThemeDialog();
                break;
            case 3:
                showBackgroundDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AppUtils reports the legacy device case, a layout without a toolbar is used and no
        // support action bar is set, so toolbar stays null.
        if (AppUtils.isLegacySamsung()) {
            setContentView(R.layout.activity_about_no_toolbar);
        } else {
            setContentView(R.layout.activity_about);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }


        // May be null on the toolbar-less path, so the home-as-up setup is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.about));
        }

        premium = AppUtils.isPremiumUser(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);

        applyBg();

        // set-up recyclerview
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is passed as both of the last two arguments. As the ItemClickListener, it
        // receives row taps in onItemClick.
        adapter = new OptionsAdapter(
                new String[] {
                        getString(R.string.paidapp),
                        getString(R.string.tags_lang),
                        getString(R.string.app_color_theme),
                        getString(R.string.bgs)
                }, this, this);

        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, so its notifyDataSetChanged call reaches the list.
        applyTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated. Returning true only tells the framework a menu may be
        // shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onRateClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=top.tags.copy.and.paste")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the color preference each time the screen returns to the foreground, then
        // requests a redraw of the list.
        applyTheme();
        recyclerView.invalidate();
    }
}
