/*
 * Tests the tags page of MainActivity under Robolectric. The @Before method builds the activity,
 * drains the main looper, picks the TagsFragment out of the support fragments and grabs the tags
 * list. Each test then drives one feature through real views or toolbar menu items: copying a
 * group and viewing it whole, searching and backing out, switching to Italian, the help overlay,
 * and the Instagram item on a device without the app. clickMenuItem fails the test at once if no
 * toolbar item handles the id.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TagsPageTest {
    private MainActivity main;
    private TagsFragment tags;
    private RecyclerView list;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during setup runs here, before the fragment and list are looked up.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // If no TagsFragment is attached, tags stays null and the tests that use it fail with
            // a NullPointerException.
            if (fragment instanceof TagsFragment) tags = (TagsFragment) fragment;
        }
        list = (RecyclerView) main.findViewById(R.id.tags_recyclerview);
    }

    @Test
    public void copyPutsGroupOnClipboardAndTappingTagsShowsThemWhole() {
        // The copy and dialog checks compare against defaultTags[0], so row 1 must show the first
        // default group, titled Sunset with 12 tags.
        View sunset = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sunset", ((TextView) sunset.findViewById(R.id.title)).getText().toString());
        assertEquals("12", ((TextView) sunset.findViewById(R.id.tags_count)).getText().toString());
        sunset.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TagGroup.defaultTags[0].tags, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is the you_have_copied string followed directly by the group title, with no
        // separator.
        assertEquals(main.getString(R.string.you_have_copied) + "Sunset", ShadowToast.getTextOfLatestToast());

        sunset.findViewById(R.id.content).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(TagGroup.defaultTags[0].tags,
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void searchLeavesMatchingGroupsAndBackClearsIt() {
        int allRows = list.getAdapter().getItemCount();
        // Passing false sets the text without submitting, so the list filters as the query text
        // changes.
        tags.searchView.setQuery("espresso", false);
        SectionAdapter adapter = (SectionAdapter) list.getAdapter();
        // "espresso" leaves two rows, of view types 0 and then 2.
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, adapter.getSectionItemViewType(0));
        assertEquals(2, adapter.getSectionItemViewType(1));
        // "SUNSET" still finds the group titled Sunset, so matching ignores case.
        tags.searchView.setQuery("SUNSET", false);
        assertEquals(2, adapter.getItemCount());

        // While a search is active, back clears it and restores every row instead of finishing the
        // activity.
        main.onBackPressed();
        assertEquals(allRows, list.getAdapter().getItemCount());
        assertTrue(!tags.isSearchActive() && !main.isFinishing());
    }

    @Test
    public void italianItemRebuildsSectionsAndDrawerInItalian() {
        clickMenuItem(22);
        // The stored lang preference is the localised R.string.italian text itself.
        assertEquals(main.getString(R.string.italian),
                PreferenceManager.getDefaultSharedPreferences(main).getString("lang", null));
        SectionAdapter adapter = (SectionAdapter) list.getAdapter();
        // assertArrayEquals compares in order, so the sections map must keep italianCategories'
        // order.
        assertArrayEquals(TagGroup.italianCategories, adapter.getSectionsMap().keySet().toArray());
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer position 0 holds something else; the first category sits at position 1.
        assertEquals(TagGroup.italianCategories[0], drawer.getAdapter().getItem(1));
    }

    @Test
    public void helpWalksThreeStepsAndClosesOnOk() {
        clickMenuItem(R.id.action_help);
        ShowcaseOverlay overlay = tags.searchDialog;
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(main.getWindow().getDecorView(), overlay.getParent());
        // The overlay's child 1 is the step button and child 0 a group whose first child is the
        // title.
        Button button = (Button) overlay.getChildAt(1);
        String[] titles = {main.getString(R.string.choose_tags), main.getString(R.string.open_ig)};
        // Each tap advances the overlay's tag to the step number: tap 1 shows choose_tags, tap 2
        // shows open_ig. With the opening screen, that makes three steps.
        for (int step = 1; step <= 2; step++) {
            button.performClick();
            assertEquals(step, overlay.getTag());
            TextView title = (TextView) ((android.view.ViewGroup) overlay.getChildAt(0)).getChildAt(0);
            assertEquals(titles[step - 1], title.getText().toString());
        }
        assertEquals("OK", button.getText().toString());
        // Third tap, on the button now reading OK, hides the overlay with GONE.
        button.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void instagramWithoutTheAppSaysToInstallIt() {
        clickMenuItem(R.drawable.icon_ig);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no Instagram app installed in Robolectric's package manager, confirming must only
        // toast "Please Install Instagram" once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started at all.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private void clickMenuItem(int id) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // performIdentifierAction gives false when no item with this id exists or handles it, so
        // that fails here rather than later.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private static void idle() {
        // Runs only tasks due by now; delayed ones wait, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
