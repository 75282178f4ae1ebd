/*
 * Drives the about screen under Robolectric: it opens the screen from the main toolbar menu, picks
 * entries in the list dialogs its option rows open, and then checks default shared preferences and
 * how the about and main screens look. The helpers keep one order. openAboutFrom captures the
 * started intent and stops the main activity. choose clicks a row and then an item of the newest
 * dialog. backTo restarts the main activity so it takes up the saved choices. Each step idles the
 * main looper so posted work runs before any assertion.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void blackThemeShowsAtOnceAndOnTheMainScreenAndStoreLinksOpen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AboutActivity about = openAboutFrom(main);
        choose(about, 2, 2);
        assertEquals("black", PreferenceManager.getDefaultSharedPreferences(about).getString("color", null));
        Toolbar toolbar = (Toolbar) about.findViewById(R.id.toolbar);
        // The mask drops the alpha byte, so only the RGB must match; 0x80112233 and 0xFF112233
        // compare equal.
        assertEquals(about.getResources().getColor(R.color.bg_dark_black) & 0xFFFFFF,
                ((ColorDrawable) toolbar.getBackground()).getColor() & 0xFFFFFF);
        assertEquals(about.getResources().getColor(R.color.black_half_transparent),
                ((ColorDrawable) about.findViewById(R.id.about_layout).getBackground()).getColor());
        backTo(main);
        View strip = main.get().findViewById(R.id.pager_title_strip);
        assertEquals(about.getResources().getColor(R.color.bg_dark_black) & 0xFFFFFF,
                ((ColorDrawable) strip.getBackground()).getColor() & 0xFFFFFF);

        // Row 0 starts an activity whose data is a store URI for the listed package.
        row(about, 0).performClick();
        assertEquals("market://details?id=com.garnodor.morefollower.likerpro",
                shadowOf(about).getNextStartedActivity().getDataString());
        // Called directly with a null view; only the VIEW action of the started intent is checked.
        about.onRateClick(null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
    }

    @Test
    public void thirdBackgroundSavesTwoAndShowsSecondCat() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        choose(about, 3, 2);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(about).getInt("bg", 0));
        ImageView bg = (ImageView) about.findViewById(R.id.bgImg);
        assertEquals(R.drawable.cat_2, shadowOf(bg.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void russianMakesDrawerAndTagsPageRussian() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        choose(openAboutFrom(main), 1, 3);
        backTo(main);
        ListView drawer = (ListView) main.get().findViewById(R.id.left_drawer);
        // Drawer row 0 is a fixed entry, so the first category sits at position 1.
        assertEquals(TagGroup.russianCategories[0], drawer.getAdapter().getItem(1));
        RecyclerView tags = (RecyclerView) main.get().findViewById(R.id.tags_recyclerview);
        // The key order is compared with the array, so the sections must come out in category
        // order.
        assertArrayEquals(TagGroup.russianCategories,
                ((SectionAdapter) tags.getAdapter()).getSectionsMap().keySet().toArray());
    }

    private static AboutActivity openAboutFrom(ActivityController<MainActivity> main) {
        Toolbar toolbar = (Toolbar) main.get().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_about, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing and stopping puts the main activity where it would be behind the about screen,
        // so backTo can bring it back.
        main.pause().stop();
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private static void backTo(ActivityController<MainActivity> main) {
        // restart, start and resume replay a return to the foreground; the theme and language
        // checks after backTo depend on the activity applying them on this path.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(AboutActivity about, int position) {
        RecyclerView options = (RecyclerView) about.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // visible positions can be clicked.
        return options.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the option row, then the dialog's item. */
    private static void choose(AboutActivity about, int option, int item) {
        // Clicking the row must open an AlertDialog, since the next line takes the latest dialog
        // and casts it.
        row(about, option).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The same index serves as the child, the position and the id, so the dialog's item
        // listener receives that index.
        items.performItemClick(items.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
