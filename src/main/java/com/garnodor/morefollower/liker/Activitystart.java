/*
 * Start screen with a three-column grid of apps and a start button that opens SplashActivity. The
 * grid is built from three parallel lists: titles, icon drawables and package names. Entry i of
 * each list describes the same app. onCreate shuffles all three into one random order before
 * handing them to IconGridAdapter.
 */
package com.garnodor.morefollower.liker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class Activitystart extends android.support.v7.app.AppCompatActivity {
    /**
     * Display titles, one per app. Position i must describe the same app as position i of
     * packageNames and iconResIds. All three lists hold 51 entries, and adding or removing an
     * entry in only one list shifts every later pairing.
     */
    ArrayList titles = new ArrayList(Arrays.asList(
            "Lake : Coloring Books",
            "Text photo collage",
            "Infinity",
            "Colorrama",

            "Darkroom",
            "Photorama",
            "PIPrama",
            "Collagerama",
            "Life hacks",
            "Easy Workout",
            "Running Tracker",
            "Oreo Launcher",
            "Apk Manager",
            "Examplesoft -Poster Maker",
            "Nursery Rhymes",
            "Quotes Maker",
            "Voc Player",
            "Liker",
            "Baby Story Photo Editor",
            "Kids Math Learning",
            "Splice Videoeditor",
            "Pro Splice Videoeditor",
            "MuseCam - Live Camera",
            "WhatsDelted",
            "Lb Vaibh Video status",
            "Video Maker",
            "Shattering Effect",
            "PIP Shape Editor",
            "Heaven HD Photo Frame",
            "Overlay Photo",
            "Font Changer",
            "Invoice Maker",
            "4K Wallpaper",
            "Logo Maker",
            "Stylish Name Maker",
            "Story Maker",
            "Virtual Hologram Photo Editor",
            "Lock Screen",
            "Invitation Card Maker",
            "Text Art",
            "Super Sound Booster",
            "Monsoon photo Editor",
            "3D Photo Maker",
            "Magic Photo lab",
            "GST Verify",
            "Eye color changer",
            "Mileage Calculator",
            "Calligraphy",
            "Smoke Text Art",
            "Birthday Video Maker",
            "Horror Camera")
    );


    /**
     * Package ids in the same order as titles; each pairs with the title and icon at its index.
     */
    ArrayList packageNames = new ArrayList(Arrays.asList(
            "com.drawingcolor.colorrama",
            "com.garnodor.textphotocollagemakaer",
            "com.garnodor.infltr",
            "colorsplash.photoeffect.colorrama",

            "com.darkroom.editor",
            "garnodor.photoeditor.photorama",
            "garnodor.pipeditor.piprama",
            "com.collageditor.collagerama",
            "com.garnodor.tips.lifehacks",
            "com.garnodor.fitnesschallenge.homeworkout",
            "com.garnodor.fitness.runningtracker",
            "com.garnodor.oreolauncher",
            "com.garnodor.apkmanager",
            "com.creative.postermaker.garnodor",
            "com.garnodor.kids.nurseryrhymes",
            "com.garnodor.quotesrama.quotesmaker",
            "com.garnodor.musicvideoplayer.vocplayer",
            "com.garnodor.morefollower.liker",
            "com.garnodor.babypiceditor",
            "com.garnodor.kidsmathlearning.mathsgame",
            "com.garnodor.videomaker.splicevideoeditor",
            "com.garnodor.pro.splicevideoeditor",
            "com.garnodor.MuseCam",
            "com.garnodor.whatsdelete",
            "com.garnodor.lbvaibhfullscreenvideostatus",
            "garnodor.videomaker.imagetovideo",
            "com.garnodor.shatteringeffect",
            "com.garnodor.pipshapes",
            "com.garnodor.heavenphotoframe",
            "com.garnodor.overlayphotomixer",
            "com.garnodor.fontchanger",
            "com.garnodor.invoicemaker",
            "com.garnodor.abstractwallpaper",
            "com.garnodor.creativelogodesign",
            "com.garnodor.stylishnamemaker",
            "com.garnodor.instastorymaker",
            "com.garnodor.arcamerahologrameditor",
            "com.garnodor.combinationsafelockscreen",
            "com.garnodor.invitationcardmaker",
            "com.garnodor.textart",
            "com.garnodor.soundbooster",
            "com.garnodor.rainphotoeditor",
            "com.garnodor.threedframemaker",
            "com.garnodor.photolab.editor",
            "com.garnodor.gstverify",
            "com.eye.eyecolorchanger.garnodor",
            "com.garnodor.FuelManager.mileagecalculator",
            "com.garnodor.dashboard.calligrapy",
            "com.garnodor.arteffect.smoketexteffect",
            "com.garnodor.videomaker.birthdayvideomaker",
            "garnodor.dslrcamera.live.horrorcamera")
    );
    /**
     * Drawable ids boxed as Integer so they sit in a generic ArrayList like the other two lists.
     * The order matches titles.
     */
    ArrayList iconResIds = new ArrayList(Arrays.asList(
            Integer.valueOf(R.drawable.colorbook),
            Integer.valueOf(R.drawable.photocollage),
            Integer.valueOf(R.drawable.infinity),
            Integer.valueOf(R.drawable.colorrama),

            Integer.valueOf(R.drawable.darkroom),
            Integer.valueOf(R.drawable.photorama),
            Integer.valueOf(R.drawable.piprama),
            Integer.valueOf(R.drawable.collagerama),
            Integer.valueOf(R.drawable.lifehack),
            Integer.valueOf(R.drawable.work),
            Integer.valueOf(R.drawable.run),
            Integer.valueOf(R.drawable.oreo),
            Integer.valueOf(R.drawable.apkma),
            Integer.valueOf(R.drawable.poster),
            Integer.valueOf(R.drawable.kisr),
            Integer.valueOf(R.drawable.quto),
            Integer.valueOf(R.drawable.music),
            Integer.valueOf(R.drawable.hastag),
            Integer.valueOf(R.drawable.baby),
            Integer.valueOf(R.drawable.kidmaths),
            Integer.valueOf(R.drawable.splice),
            Integer.valueOf(R.drawable.splicepro),
            Integer.valueOf(R.drawable.musecam),
            Integer.valueOf(R.drawable.whatdel),
            Integer.valueOf(R.drawable.lbvaibh),
            Integer.valueOf(R.drawable.videomaker),
            Integer.valueOf(R.drawable.shatteringeffect),
            Integer.valueOf(R.drawable.pipshape),
            Integer.valueOf(R.drawable.heavanphoto),
            Integer.valueOf(R.drawable.overlayphoto),
            Integer.valueOf(R.drawable.fontchanger),
            Integer.valueOf(R.drawable.invoice),
            Integer.valueOf(R.drawable.hdwallpaper),
            Integer.valueOf(R.drawable.logomaker),
            Integer.valueOf(R.drawable.stylishname),
            Integer.valueOf(R.drawable.storymaker),
            Integer.valueOf(R.drawable.arcamera),
            Integer.valueOf(R.drawable.lockscreen),
            Integer.valueOf(R.drawable.invitation),
            Integer.valueOf(R.drawable.textart),
            Integer.valueOf(R.drawable.superbass),
            Integer.valueOf(R.drawable.rainphoto),
            Integer.valueOf(R.drawable.threed),
            Integer.valueOf(R.drawable.photolab),
            Integer.valueOf(R.drawable.gstverify),
            Integer.valueOf(R.drawable.eyecolor),
            Integer.valueOf(R.drawable.avaragecal),
            Integer.valueOf(R.drawable.calligraghy),
            Integer.valueOf(R.drawable.smokeeffect),
            Integer.valueOf(R.drawable.birthdayvideo),
            Integer.valueOf(R.drawable.horrocam)


    ));

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitystart);
        // same seed for all lists keeps title, icon and package at matching positions
        final long seedtitle = System.nanoTime();
        // Collections.shuffle's swaps depend only on the list size and the Random sequence. Three
        // Randoms with the same seed on three 51-entry lists therefore apply the identical
        // permutation. Lists of different sizes would be permuted differently and lose their
        // pairing.
        Collections.shuffle(titles, new Random(seedtitle));
        Collections.shuffle(iconResIds, new Random(seedtitle));
        Collections.shuffle(packageNames, new Random(seedtitle));
        // The button only starts SplashActivity; this activity is not finished.
        Button button = (Button) findViewById(R.id.start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activitystart.this, SplashActivity.class);
                startActivity(intent);



            }
        });
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, so the 51 apps fill 17 full rows.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the lists already shuffled, in titles, icons, packages order.
        recycler.setAdapter(new IconGridAdapter(this, titles, iconResIds, packageNames));

    }
}
