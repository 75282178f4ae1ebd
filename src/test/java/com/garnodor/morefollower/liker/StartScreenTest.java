/*
 * Checks the start screen under Robolectric. Activitystart's grid must hold 51 entries, and
 * tapping one must open the market page of the package paired with its title. The start button
 * must lead to SplashActivity, which starts MainActivity and finishes itself once two seconds of
 * main-looper time pass. Each getNextStartedActivity call takes the next intent off the queue, so
 * every check sees only the intent its own click started.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void gridOpensStorePageOfItsPackageAndStartLeadsThroughSplashToMain() {
        Activitystart start = Robolectric.buildActivity(Activitystart.class).setup().get();
        RecyclerView grid = (RecyclerView) start.findViewById(R.id.recyclerView);
        assertEquals(51, grid.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // 4 must be on screen after setup().
        View item = grid.findViewHolderForAdapterPosition(4).itemView;
        String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
        item.performClick();
        // The unshuffled lists pair each title with its package.
        Activitystart unshuffled = new Activitystart();
        // If the tapped title is missing from the fresh list, indexOf gives -1 and get throws.
        String pkg = (String) unshuffled.packageNames.get(unshuffled.titles.indexOf(title));
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkg, store.getDataString());

        start.findViewById(R.id.start).performClick();
        Intent splashIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Runs what is posted up to two seconds ahead, so the splash must schedule its hand-off to
        // MainActivity within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
