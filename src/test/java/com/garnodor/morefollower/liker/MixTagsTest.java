/*
 * Tests the Mix page, which joins the tags of the groups the user selects into one text with a
 * running count and a size cap. The @Before step builds MainActivity, moves the pager to the third
 * page without animation, idles so the fragment exists, and then takes it from mixTagsFragment.
 * rowButton builds a fresh adapter row for a group title and returns its toggle button, so toggle
 * works whether or not the list is laid out.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MixTagsTest {
    private ActivityController<MainActivity> controller;
    private MixTagsFragment mix;

    @Before
    public void openMixPage() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        mix = controller.get().mixTagsFragment.get();
    }

    @Test
    public void plusAddsNineTagsAndStopsAtThirty() {
        toggle("Sunset");
        assertEquals("9", mix.countText.getText().toString());
        // The mix text begins and ends with a space and separates tags with single spaces.
        assertEquals(" #sunset #sky #clouds #nature #instagood #sun #goldenhour #evening #skyporn ",
                mix.mixTextView.getText().toString());
        toggle("Flowers");
        toggle("Beach");
        assertEquals("27", mix.countText.getText().toString());
        toggle("City");
        // From 27 the City group brings the count to exactly 30, the last state a further
        // selection is measured against.
        assertEquals("30", mix.countText.getText().toString());
        assertTrue(mix.mixTextView.getText().toString().endsWith("#city #street #urban "));
        String full = mix.mixTextView.getText().toString();
        toggle("Coffee");
        // Past the cap the toggle shows the warning toast, leaves the text unchanged and does not
        // mark the group selected.
        assertEquals(mix.getString(R.string.warning_text), ShadowToast.getTextOfLatestToast());
        assertEquals(full, mix.mixTextView.getText().toString());
        assertFalse(mix.selectedTypes.contains("Coffee"));
    }

    @Test
    public void minusRemovesOnlyTheTagsNoOtherSelectedGroupHolds() {
        toggle("Sunset");
        String sunsetOnly = mix.mixTextView.getText().toString();
        toggle("Flowers");
        assertTrue(mix.mixTextView.getText().toString().contains("#flowers"));
        toggle("Flowers");
        // Removing Flowers gives back the Sunset-only text exactly, so tags that Sunset also holds
        // stay in the mix.
        assertEquals(sunsetOnly, mix.mixTextView.getText().toString());
        assertEquals("9", mix.countText.getText().toString());
        toggle("Sunset");
        // Removing the last group leaves an empty string, with no bordering spaces.
        assertEquals("", mix.mixTextView.getText().toString());
    }

    @Test
    public void customGroupWithALineBreakAfterATagComesOutAgain() {
        TagDao dao = new TagDao(mix.getActivity());
        dao.open();
        // A line break right after a tag must not hide it: both tags count, and both come out
        // again on removal.
        dao.insertTag("Waves", "#wave\n #surf ");
        dao.close();
        // loadTags rereads storage, since the page had loaded its groups before this insert.
        mix.loadTags();
        toggle("Waves");
        assertEquals("2", mix.countText.getText().toString());
        toggle("Waves");
        assertEquals("", mix.mixTextView.getText().toString());
        assertFalse(mix.selectedTypes.contains("Waves"));
    }

    @Test
    public void searchNarrowsCopyCopiesAndClearEmptiesAfterAsking() {
        mix.searchView.setQuery("beach", false);
        // Search narrows filteredTags alone; allTags keeps every group, and an empty query
        // restores the full list.
        assertEquals(1, mix.filteredTags.size());
        assertEquals("Beach", mix.filteredTags.get(0).title);
        toggle("Beach");
        mix.searchView.setQuery("", false);
        assertEquals(mix.allTags.size(), mix.filteredTags.size());

        // Menu items are found by the drawable ids used as their item ids.
        clickMenuItem(R.drawable.abc_ic_menu_copy_mtrl_am_alpha);
        ClipboardManager clipboard = (ClipboardManager) mix.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mix.mixTextView.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickMenuItem(R.drawable.abc_ic_clear_mtrl_alpha);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", mix.mixTextView.getText().toString());
        assertTrue(mix.selectedTypes.isEmpty());
        assertEquals("0", mix.countText.getText().toString());
        // After clearing, the row's button shows the plus icon again, so the row state follows the
        // selection.
        assertEquals(R.drawable.ic_plus, shadowOf(rowButton("Beach").getBackground()).getCreatedFromResId());
    }

    @Test
    public void mixAndSelectionSurviveRecreation() {
        toggle("Coffee");
        String mixed = mix.mixTextView.getText().toString();
        // recreate destroys and rebuilds the activity, so the fragment must be fetched again from
        // the new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        mix = controller.get().mixTagsFragment.get();
        assertEquals(mixed, mix.mixTextView.getText().toString());
        assertEquals("9", mix.countText.getText().toString());
        // The minus icon shows that Coffee is still selected after recreation.
        assertEquals(R.drawable.ic_minus, shadowOf(rowButton("Coffee").getBackground()).getCreatedFromResId());
    }

    private View rowButton(String name) {
        for (int i = 0; i < mix.adapter.getCount(); i++) {
            if (mix.adapter.getItem(i).title.equals(name)) {
                // A new row is made on each call, so its button shows the adapter's current state.
                return mix.adapter.getView(i, null, mix.tagsListView).findViewById(R.id.imageButton);
            }
        }
        // Fails when the title is absent from the adapter, for example when a search has filtered
        // it out.
        throw new AssertionError("No row " + name);
    }

    private void toggle(String name) {
        rowButton(name).performClick();
    }

    private void clickMenuItem(int id) {
        Toolbar toolbar = (Toolbar) controller.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }
}
