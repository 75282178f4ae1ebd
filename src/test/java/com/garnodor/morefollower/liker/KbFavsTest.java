/*
 * Tests the keyboard favourites screen, which divides the tag groups between a favourites list and
 * a list of the rest. A row's button moves a group into favourites and stores it, or moves it back
 * and deletes it, and the toolbar title shows the favourite count. clickToggle idles first so the
 * RecyclerViews have laid out their rows before a holder is looked up; favorites reads the stored
 * rows through TagDao.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KbFavsTest {

    @Test
    public void plusMakesFavouriteMinusTakesItBackAndSearchFilters() {
        KbFavsActivity favs = Robolectric.buildActivity(KbFavsActivity.class).setup().get();
        int groups = favs.visibleTags.size();
        // At the start every preset group is visible because none is a favourite yet.
        assertEquals(TagGroup.defaultTags.length * 4, groups);

        // Position 1 of the preset order is the group titled Flowers.
        clickToggle(favs, R.id.tagsRv, 1);
        assertEquals("Flowers", favs.favTags.get(0).title);
        // A group leaves the visible list once it becomes a favourite.
        assertEquals(groups - 1, favs.visibleTags.size());
        List<Favorite> stored = favorites(favs);
        assertEquals(1, stored.size());
        assertEquals("Flowers", stored.get(0).getType());
        Toolbar toolbar = (Toolbar) favs.findViewById(R.id.toolbar);
        // The title is the favourite count, a space and the label.
        assertEquals("1 " + favs.getString(R.string.kb_favs), toolbar.getTitle().toString());

        clickToggle(favs, R.id.favRv, 0);
        assertTrue(favs.favTags.isEmpty());
        // The group comes back at the head of the visible list, not at its old position 1.
        assertEquals("Flowers", favs.visibleTags.get(0).title);
        assertTrue(favorites(favs).isEmpty());

        favs.searchView.setQuery("espresso", false);
        assertEquals(2, favs.visibleTags.size());
        favs.searchView.setQuery("Mare", false);
        assertEquals("Mare", favs.visibleTags.get(0).title);
    }

    @Test
    public void clearEmptiesFavouritesAfterTheDialog() {
        KbFavsActivity favs = Robolectric.buildActivity(KbFavsActivity.class).setup().get();
        // Position 0 twice: once the first group moves out, the next group takes position 0.
        clickToggle(favs, R.id.tagsRv, 0);
        clickToggle(favs, R.id.tagsRv, 0);
        assertEquals(2, favorites(favs).size());

        // A fresh activity is built so the title comes from the stored favourites at creation.
        favs = Robolectric.buildActivity(KbFavsActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) favs.findViewById(R.id.toolbar);
        assertEquals("2 " + favs.getString(R.string.kb_favs), toolbar.getTitle().toString());
        // The clear action is found by the drawable id used as its item id; true means an item
        // handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.drawable.abc_ic_clear_mtrl_alpha, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing happens only on the positive answer, and the idle runs whatever the answer
        // posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(favs.favTags.isEmpty());
        // With nothing left in favourites, every preset group is visible again.
        assertEquals(TagGroup.defaultTags.length * 4, favs.visibleTags.size());
        assertTrue(favorites(favs).isEmpty());
        assertEquals("0 " + favs.getString(R.string.kb_favs), toolbar.getTitle().toString());
    }

    private static void clickToggle(KbFavsActivity favs, int list, int position) {
        RecyclerView rv = (RecyclerView) favs.findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageButton).performClick();
    }

    private static List<Favorite> favorites(KbFavsActivity favs) {
        TagDao dao = new TagDao(favs);
        dao.open();
        List<Favorite> stored = dao.getAllFavorites();
        dao.close();
        return stored;
    }
}
