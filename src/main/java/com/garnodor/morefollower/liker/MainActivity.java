/*
 * Runs the main screen. A navigation drawer lists rule and category entries for the saved
 * language, and a ViewPager holds three pages: home tags, custom tags and mixed tags. Clicking a
 * drawer entry switches the pager to the home page and asks its TagsFragment to scroll to that
 * section. The page fragments are reached through weak references that the pager adapter refreshes
 * whenever it creates or restores them. onResume reapplies colors, rebuilds the drawer and resets
 * the background, so changes made on other screens show on return.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnodor.morefollower.liker.adapter.DrawerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends BaseActivity {

    /**
     * Weak references let the activity call into the fragments without keeping them alive. Each
     * may be null or cleared, so callers check both before use.
     */
    public WeakReference<MixTagsFragment> mixTagsFragment;
    private WeakReference<TagsFragment> homeFragment;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager viewPager;
    private PagerTitleStrip tabStrip;
    private MainActivity.PagerAdapter pagerAdapter;
    private Toolbar toolbar;

    private DrawerAdapter drawerAdapter;

    /**
     * Drawer position goes to scrollToSection unchanged. Index 0 is the ig_rules entry and the
     * categories follow it. The entry is marked checked only when the home fragment can be
     * reached, but the drawer always closes.
     */
    private void selectItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(MainActivity.PagerAdapter.HOME, true);
        }
        if (homeFragment != null && homeFragment.get() != null) {
            homeFragment.get().scrollToSection(position);
            drawerList.setItemChecked(position, true);
        }
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * Colors the tab strip, drawer, divider and toolbar from the saved "color" name; pink and
     * unknown names share one branch. It needs tabStrip, drawerList and drawerAdapter, which
     * onCreate sets before onResume calls this.
     */
    private void applyColors() {
        String colorName = "blue";
        colorName = PreferenceManager.getDefaultSharedPreferences(this).getString("color", colorName);
        int colorIdAcc;
        int sectionColor;
        final ColorDrawable colorDrawable;

        switch (colorName) {
            case "pink":
            default:
                sectionColor = ContextCompat.getColor(this,R.color.pink_dark);
                tabStrip.setBackgroundColor(sectionColor);
                drawerList.setBackgroundColor(sectionColor);

                colorDrawable =  new ColorDrawable(ContextCompat.getColor(this,R.color.glowing_pink));
                colorIdAcc = ContextCompat.getColor(this,R.color.pink_dark);
                break;
            case "blue":
                sectionColor = ContextCompat.getColor(this,R.color.bg_dark_blue);
                tabStrip.setBackgroundColor(sectionColor);
                drawerList.setBackgroundColor(sectionColor);

                colorDrawable =  new ColorDrawable(ContextCompat.getColor(this,R.color.glowing_blue));
                colorIdAcc = ContextCompat.getColor(this,R.color.bg_dark_blue);
                break;
            case "black":
                sectionColor = ContextCompat.getColor(this,R.color.bg_dark_black);
                tabStrip.setBackgroundColor(sectionColor);
                drawerList.setBackgroundColor(sectionColor);

                colorDrawable =  new ColorDrawable(ContextCompat.getColor(this,R.color.glowing_black));
                colorIdAcc = ContextCompat.getColor(this,R.color.bg_dark_black);
                break;

        }

        // Both backgrounds are set to a plain color above and then given alpha 200 of 255.
        tabStrip.getBackground().setAlpha(200);
        drawerList.getBackground().setAlpha(200);
        drawerList.setDivider(colorDrawable);
        drawerList.setDividerHeight(1);

        drawerAdapter.notifyDataSetChanged();

        if (toolbar != null) {
            toolbar.setBackgroundColor(colorIdAcc);
            toolbar.getBackground().setAlpha(200);

        }

    }

    /**
     * The first entry is always ig_rules, followed by the category array for the "lang"
     * preference. The preference is compared, ignoring case, with the localized language names,
     * and anything else gets the default categories. A new adapter replaces the old one on each
     * call.
     */
    public void setupDrawer() {

        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.ig_rules));
        String lang = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("lang", getString(R.string.def));
        if (lang.equalsIgnoreCase(getString(R.string.russian))) {
            choices.addAll(Arrays.asList(TagGroup.russianCategories));
        } else if (lang.equalsIgnoreCase(getString(R.string.italian))) {
            choices.addAll(Arrays.asList(TagGroup.italianCategories));
        } else if (lang.equalsIgnoreCase(getString(R.string.korean))) {
            choices.addAll(Arrays.asList(TagGroup.koreanCategories));
        } else {
            choices.addAll(Arrays.asList(TagGroup.defaultCategories));
        }
        drawerAdapter = new DrawerAdapter(this, R.layout.drawer_list_item, choices);
        drawerList.setAdapter(drawerAdapter);

    }


    /**
     * Lists the categories of the newly saved language in the drawer.
     */
    public void applyLanguage() {
        setupDrawer();
    }

    /**
     * Back first clears an active search on the home page; only otherwise does it leave.
     * Exceptions from the default back handling are caught and dropped.
     */
    @Override
    public void onBackPressed() {
        if (homeFragment != null && homeFragment.get() != null && homeFragment.get().isSearchActive()) {
            homeFragment.get().clearSearch();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Forwards the click to the mix page when that fragment is still reachable; otherwise the
     * click is ignored.
     */
    public void onBgClick(View view) {
        if (mixTagsFragment != null && mixTagsFragment.get() != null) {
            mixTagsFragment.get().onBgClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must hear configuration changes to keep its icon state right.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void onCopyClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Legacy Samsung devices request the action bar window feature, which must happen before
        // super.onCreate. They use a layout without a toolbar, so toolbar stays null.
        if (AppUtils.isLegacySamsung()) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_no_toolbar);

        } else {
            super.onCreate(savedInstanceState);

            // This flag is needed for the status and navigation bar colors set by applyTheme2 to
            // be drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            setContentView(R.layout.activity_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.getBackground().setAlpha(200);
            setSupportActionBar(toolbar);
        }

        // Runs before setupDrawer and the pager, which read TagGroup data.
        TagGroup.init(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        RelativeLayout bnr = (RelativeLayout) findViewById(R.id.bnr);

        tabStrip = (PagerTitleStrip) findViewById(R.id.pager_title_strip);
        tabStrip.getBackground().setAlpha(200);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        // Invalidating the menu on open and close makes onPrepareOptionsMenu run again each time.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        drawerToggle.syncState();

        drawerLayout.addDrawerListener(drawerToggle);

        setupDrawer();

        pagerAdapter = new MainActivity.PagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);


        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        RateButtonListener rateListener = new RateButtonListener() {
            @Override
            public void onClickButton(int which) {
                Log.d(MainActivity.class.getName(), Integer.toString(which));
            }
        };

        // Configures RateDialog's install-day, launch-count and reminder thresholds and starts its
        // monitoring. The next call shows the dialog only if its conditions are met.
        RateDialog.with(this)
                .setInstallDays(2)
                .setLaunchTimes(3)
                .setRemindInterval(5)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(rateListener)
                .monitor();

        RateDialog.showRateDialogIfMeetsConditions(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button to open or close the drawer, before any other
        // handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerLayout.isDrawerOpen(drawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // super.onResume reloads the unlock flags and the theme. The drawer is then rebuilt, so a
        // language saved elsewhere is listed.
        super.onResume();
        getApplicationContext();

        applyColors();
        setupDrawer();

        applyBg();

    }

    @Override
    public void onStart() {


        super.onStart();
    }

    @Override
    public void onStop() {


        super.onStop();
    }

    /**
     * Serves the three pages and records the home and mix fragments in the activity's weak
     * references.
     */
    class PagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                // default sits before HOME and falls through to it, so an unexpected position
                // yields a TagsFragment.
                default:
                case HOME:
                    fragment = new TagsFragment();
                    homeFragment = new WeakReference<>((TagsFragment)fragment);
                    break;
                case CUSTOM:
                    fragment = new CustomTagsFragment();
                    break;
                case MIX:
                    fragment = new MixTagsFragment();
                    mixTagsFragment = new WeakReference<>((MixTagsFragment)fragment);
                    break;
            }


            return fragment;

        }

        /**
         * Page positions, also used by selectItem to jump back to the home page.
         */
        public static final int HOME=0, CUSTOM=1, MIX=2;

        @Override
        public int getCount() {
            // Must match the number of page constants above.
            return 3;
        }

        /**
         * Titles come from string resources; an unknown position gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case HOME:
                    title = context.getString(R.string.app_name);
                    break;
                case CUSTOM:
                    title = getString(R.string.custom_tags);
                    break;
                case MIX:
                    title = getString(R.string.mix_tags);
                    break;
                default:
                    title = null;
            }
            return title;
        }

        /**
         * FragmentPagerAdapter can hand back a fragment restored by the FragmentManager without
         * calling getItem, so the weak references are refreshed here too. The casts assume HOME
         * and MIX always hold those fragment types.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (position == HOME) {
                homeFragment = new WeakReference<>((TagsFragment)fragment);
            } else if (position == MIX) {

                mixTagsFragment = new WeakReference<>((MixTagsFragment)fragment);
            }

            return fragment;

        }

    }

    /*
    The click listener for ListView in the navigation drawer
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The clicked drawer position goes straight to selectItem.
            selectItem(position);
        }
    }

}
