/*
 * Resolves the launcher activity through the package manager, builds and sets it up under
 * Robolectric with native graphics, and draws its decor view into a bitmap saved as a PNG. It
 * asserts nothing and only writes the image and prints the activity name.
 */
package com.garnodor.morefollower.liker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, under Robolectric, and draws the screen it shows to
 * target/start-screen.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if no activity answers the launch intent; when several answer, the first
        // is used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Setting the component makes the intent explicit, as the one the launcher sends would be.
        launch.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        // The class is loaded by the resolved name, so the runner needs no compile-time reference
        // to the activity.
        View decor = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), launch)
                .setup().get().getWindow().getDecorView();
        // Idling runs the posted start-up and layout work, so the decor has its final size before
        // it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // createBitmap throws if the decor has a zero width or height, for example when it was
        // never measured.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value has no effect; the target directory must
            // already exist or the stream constructor throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.activityInfo.name + "; screen drawn to target/start-screen.png");
    }
}
