/*
 * Checks the main screen's structure: three pager pages, a drawer with one fixed row ahead of the
 * categories, and a drawer click that goes back to the first page and scrolls the tag grid to that
 * category's header. The second test walks the rate prompt's gate by backdating stored dates
 * between launches. launchMain clears recorded dialogs before every launch, so rateDialog sees
 * only the dialog that launch showed.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, used to backdate the stored dates.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void pagerHasThreePagesAndDrawerRowScrollsToItsSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.app_name), pager.getAdapter().getPageTitle(0));
        assertEquals(main.getString(R.string.custom_tags), pager.getAdapter().getPageTitle(1));
        assertEquals(main.getString(R.string.mix_tags), pager.getAdapter().getPageTitle(2));

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Row 0 is the rules entry, so category i sits at drawer row i + 1.
        assertEquals(1 + TagGroup.defaultCategories.length, drawer.getAdapter().getCount());
        assertEquals(main.getString(R.string.ig_rules), drawer.getAdapter().getItem(0));
        assertEquals(TagGroup.defaultCategories[2], drawer.getAdapter().getItem(3));

        pager.setCurrentItem(2);
        // Row 2 stands for category index 1; the view is null, so the drawer listener must work
        // from the position alone.
        drawer.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer jump first returns the pager to the first page from page 2.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView tags = (RecyclerView) main.findViewById(R.id.tags_recyclerview);
        int header = ((SectionAdapter) tags.getAdapter()).getSectionPosition(TagGroup.defaultCategories[1]);
        GridLayoutManager layout = (GridLayoutManager) tags.getLayoutManager();
        assertEquals(100, layout.getDecoratedTop(layout.findViewByPosition(header)));
    }

    @Test
    public void rateDialogShowsOnlyAfterTwoDaysAndThreeLaunchesUntilAnswered() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Two launches with no backdated date must not yet meet the gate the test name sets out.
        launchMain();
        launchMain();
        assertNull(rateDialog());
        // Backdating the install three days meets the two-day rule, and this third launch meets
        // the launch count.
        prefs.edit().putLong("rate.install.date", System.currentTimeMillis() - 3 * DAY).commit();
        launchMain();
        AlertDialog dialog = rateDialog();
        assertTrue(dialog.isShowing());

        // The neutral answer postpones, so the next launch shows nothing.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertNull(launchAndGetRateDialog());
        // Backdating the remind date six days lets the prompt show again on the next launch.
        prefs.edit().putLong("rate.remind.date", System.currentTimeMillis() - 6 * DAY).commit();
        MainActivity main = launchMain();
        click(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the store page for this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Once answered positively, the prompt never returns.
        assertNull(launchAndGetRateDialog());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launchMain() {
        // Dialogs from earlier launches stay recorded, so they are cleared to keep rateDialog from
        // finding a stale one.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog launchAndGetRateDialog() {
        launchMain();
        return rateDialog();
    }

    private static AlertDialog rateDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts; any other dialog, or none, gives null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }
}
