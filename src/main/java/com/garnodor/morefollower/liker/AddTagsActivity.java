/*
 * Dialog-style editor for one saved tag set, with a name field and a tags field. On save it writes
 * through TagDao as an insert or an update, chosen by the "requestCode" extra, then closes with
 * RESULT_OK. Cancel closes with RESULT_CANCELED. A TextWatcher on the tags field puts "#" in front
 * of plain words when a space is typed at the end, and keeps a hashtag counter current. A checkbox
 * stored in the "at" preference switches this on or off. TagDao is created at the end of onCreate,
 * opened in onResume and closed in onPause. A banner ad is requested only when AdConfig allows it.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AddTagsActivity extends Activity {

    /**
     * Mirrors the "at" preference; the watcher rewrites the text only while this is true.
     */
    private boolean autoTags = true;
    private Button cancelButton;
    private LinearLayout contentLayout;
    private CheckBox hashtagCheckBox;
    private EditText nameEditText;
    private Button saveButton;
    private TextView tagsCountView;
    private EditText tagsEditText;
    /**
     * Set from the "tagItem" extra when editing or restoring, or replaced by the Tag that TagDao
     * returns after an insert. updateTag needs it non-null.
     */
    private Tag tag;
    private SharedPreferences prefs;
    /**
     * One of the CustomTagsFragment request constants, read from the "requestCode" extra. It picks
     * insert or update on save.
     */
    private int requestMode;
    private TagDao tagDatabase;
    private String placeholder = "";
    /**
     * Outcome of the latest save attempt; the save button closes the screen only while this is
     * false.
     */
    private boolean saveFailed = false;

    /**
     * The tags text as the watcher last computed it, after auto-tagging. The next edit is compared
     * against it.
     */
    private String lastTags = "";
    private TextWatcher tagsWatcher = new TextWatcher() {
        // Start offset of the pending change, recorded in beforeTextChanged. Afterwards it tells
        // whether the edit happened at the end of the text.
        int editStart = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editStart = start;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String a = editable.toString();
            // Enter is removed rather than kept. The field is rewritten with the listener detached
            // so this watcher does not react to its own change. The cursor goes to the end and the
            // keyboard closes. The counter and lastTags are not touched on this path.
            if (a.contains("\n")) {
                a = a.replace("\n", "");
                tagsEditText.removeTextChangedListener(this);
                tagsEditText.setText(a);
                tagsEditText.setSelection(tagsEditText.getText().length());
                tagsEditText.addTextChangedListener(this);
                hideKeyboard();
            } else {
                int pos = tagsEditText.getSelectionStart();
                // When the text equals what the watcher last produced (case ignored), a space is
                // inserted at the cursor. The cursor moves past the space unless it was at the end
                // of the old text.
                if (lastTags.equalsIgnoreCase(a)) {
                    a = a.substring(0, pos) + ' ' + a.substring(pos);
                    if (pos < a.length() - 1) {
                        pos++;
                    }
                }

                // Splits on single whitespace characters. Repeated spaces give empty words that
                // are kept and rejoined with single spaces. split drops trailing empty words,
                // which is why a trailing space is added back below.
                String[] words = a.split("\\s");

                int chars = 0;   // number of characters so far
                for (int i = 0; i < words.length; i++) {
                    // A word gets a leading "#" only if it doesn't already start with "@" or "#"
                    // and its first character passes AppUtils.isAscii. pos moves right for each
                    // prefix added before it. Example: "cat dog" with the cursor at 7 becomes
                    // "#cat #dog" with pos 9; chars is 0, then 4 (spaces are not counted), and
                    // both are below pos.
                    if (!words[i].startsWith("@")) {          // no tag
                        if (!words[i].startsWith("#")) {       // no hastag
                            if (words[i].length() > 0 && AppUtils.isAscii(words[i].charAt(0))) {
                                words[i] = "#" + words[i];
                                if (chars < pos) pos++;
                            }
                        }
                    }
                    chars += words[i].length();
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < words.length; i++) {
                    sb.append(words[i]).append(i < words.length - 1 ? " " : "");
                }

                String newA = sb.toString();
                // Puts back the trailing space that split removed, moving pos along if it sat at
                // the end.
                if (a.length() > 0 && a.charAt(a.length() - 1) == ' ') {
                    if (pos == newA.length()) {
                        pos++;
                    }
                    newA += " ";
                }

                int newLength = tagsEditText.getText().length();
                // The field is rewritten only when auto-tagging is on and the edit was a space
                // typed at the very end. Example: typing a space after "cat" gives editStart 3 and
                // length 4, so "#cat " is written with the cursor at the end. A space typed
                // mid-text leaves the field unchanged until the next one at the end.
                if (autoTags && a.endsWith(" ") && editStart == newLength - 1) {
                    tagsEditText.removeTextChangedListener(this);
                    tagsEditText.setText(newA);
                    if (newLength >= editStart) {
                        tagsEditText.setSelection(tagsEditText.getText().length());
                    }
                    tagsEditText.addTextChangedListener(this);
                }
                // lastTags and the counter follow the auto-tagged form even when the field itself
                // was not rewritten.
                lastTags = newA;
                tagsCountView.setText(String.valueOf(HashtagCounter.countOccurrences(newA, "#")));
            }
        }
    };

    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tagsEditText.getWindowToken(), 0);
    }

    /**
     * Copies both fields into the loaded tag and updates its row. A return of 0 from updateTag, or
     * an exception, counts as a failed save and shows a toast.
     */
    private void updateTag() {
        tag.setName(nameEditText.getText().toString());
        tag.setContent(tagsEditText.getText().toString());
        try {
            if (tagDatabase.updateTag(tag) == 0) {
                Toast.makeText(getApplicationContext(), R.string.cannot_save_unk, Toast.LENGTH_SHORT).show();
                saveFailed = true;
            } else {
                saveFailed = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();
            saveFailed = true;
        }
    }

    /**
     * Inserts the field contents as a new row and keeps the returned Tag in tag. A failure sets
     * saveFailed and shows a toast.
     */
    private void insertTag() {
        try {
            tag = tagDatabase.insertTag(nameEditText.getText().toString(), tagsEditText.getText().toString());
            saveFailed = false;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();
            saveFailed = true;
        }
    }

    /**
     * Colors the counter, the checkbox text and both buttons from the "color" preference. Pink is
     * also the default branch, so an unknown value falls back to pink.
     */
    private void applyThemeColors() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String color = pref.getString("color", "blue");

        int color2 = ContextCompat.getColor(this, R.color.pink_bg);
        switch (color) {
            case "pink":
            default:
                tagsCountView.setTextColor(ContextCompat.getColor(this, R.color.glowing_pink));
                hashtagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_pink));
                color2 = ContextCompat.getColor(this, R.color.pink_bg);
                break;
            case "blue":
                tagsCountView.setTextColor(ContextCompat.getColor(this, R.color.glowing_blue));
                hashtagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_blue));
                color2 = ContextCompat.getColor(this, R.color.bg_medium_blue);
                break;
            case "black":
                tagsCountView.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                hashtagCheckBox.setTextColor(ContextCompat.getColor(this, R.color.glowing_black));
                color2 = ContextCompat.getColor(this, R.color.bg_medium_black);
                break;
        }
        saveButton.setBackgroundColor(color2);
        cancelButton.setBackgroundColor(color2);
    }

    /**
     * The ad id from AdIds is trimmed before use. Any exception thrown while building or starting
     * the view is swallowed, so it does not propagate to the caller.
     */
    public void loadFacebookAd(final RelativeLayout adContainer, final Context activityContext) {
        try {
            com.facebook.ads.g facebookAdView = new com.facebook.ads.g(activityContext, AdIds.fbNativeAdId.toString().trim(),
                    com.facebook.ads.f.c);
            adContainer.addView(facebookAdView);
            // A Facebook load failure falls back to an AdMob banner, and an AdMob failure falls
            // back to Facebook, only from the container's first banner, so two failures end it.
            // The container is made visible only once an ad loads.
            facebookAdView.setAdListener(new com.facebook.ads.d() {
                @Override
                public void c(com.facebook.ads.a ad) {
                }

                @Override
                public void a(com.facebook.ads.a ad, com.facebook.ads.c adError) {
                    if (adContainer.getChildAt(0) == facebookAdView) loadAdMobBanner(adContainer, activityContext, AdIds.admobBannerAdId);
                }

                @Override
                public void a(com.facebook.ads.a ad) {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void b(com.facebook.ads.a ad) {
                }
            });
            facebookAdView.a();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * The new view is added to the container before its listener is set. Earlier children are
     * never removed, so the container keeps its first view at index 0.
     */
    public void loadAdMobBanner(final RelativeLayout adContainer, final Context activityContext, String adUnitId) {
        com.google.android.gms.ads.e mAdView = new com.google.android.gms.ads.e(activityContext);
        com.google.android.gms.ads.d adSize = com.google.android.gms.ads.d.g;
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(adUnitId);
        com.google.android.gms.ads.c adRequest = new com.google.android.gms.ads.c.a().a();
        mAdView.a(adRequest);
        adContainer.addView(mAdView);
        mAdView.setAdListener(new com.google.android.gms.ads.a() {
            @Override
            public void a() {
                adContainer.setVisibility(View.VISIBLE);
                super.a();
            }

            @Override
            public void a(int errorCode) {
                if (adContainer.getChildAt(0) == mAdView) loadFacebookAd(adContainer, activityContext);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tags_popup);

        // Ads are requested only when AdConfig allows; otherwise the banner container is left as
        // the layout defines it.
        boolean showAds = AdConfig.shouldShowAds(getBaseContext());

        // show ad
        if (showAds) {
            loadAdMobBanner((RelativeLayout) findViewById(R.id.bnr), this, AdIds.admobBannerAdId);
        }

        saveButton = (Button) findViewById(R.id.saveBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        tagsEditText = (EditText) findViewById(R.id.customEd1);
        nameEditText = (EditText) findViewById(R.id.customNameEd);
        tagsCountView = (TextView) findViewById(R.id.tagsCountTv);
        hashtagCheckBox = (CheckBox) findViewById(R.id.checkBox);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to REQUEST_ADD when the caller passed no mode.
        requestMode = getIntent().getIntExtra("requestCode", CustomTagsFragment.REQUEST_ADD);

        // Fields are filled before the watcher is attached below, so loaded content is shown as
        // stored rather than auto-tagged. The counter is set directly instead, and lastTags stays
        // empty.
        if (getIntent().hasExtra("tagItem")) {
            tag = (Tag) getIntent().getSerializableExtra("tagItem");
            tagsEditText.setText(tag.getContent());
            nameEditText.setText(tag.getName());
            tagsCountView.setText(String.valueOf(HashtagCounter.countOccurrences(tag.getContent(), "#")));
        }

        autoTags = prefs.getBoolean("at", true);
        // Set before the listener is attached, so restoring the saved state does not write the
        // preference back.
        hashtagCheckBox.setChecked(autoTags);

        hashtagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("at", isChecked);
                editor.apply();
                autoTags = isChecked;

                if (isChecked) {
                    // The watcher may still be registered from onCreate; it must run once per edit.
                    tagsEditText.removeTextChangedListener(tagsWatcher);
                    tagsEditText.addTextChangedListener(tagsWatcher);
                } else {
                    // Unchecking detaches the watcher completely, so the counter also stops
                    // updating until the box is checked again.
                    tagsEditText.removeTextChangedListener(tagsWatcher);
                }
            }
        });

        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed after the keyboard is hidden.
                return false;
            }
        });

        // auto hashtags
        tagsEditText.addTextChangedListener(tagsWatcher);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode inserts inline and returns without closing if the insert throws. Edit
                // mode updates the loaded tag, and restore mode inserts the field contents as a
                // new row. With any other mode nothing is written and saveFailed keeps its
                // previous value.
                if (requestMode == CustomTagsFragment.REQUEST_ADD) {
                    try {
                        tag = tagDatabase.insertTag(nameEditText.getText().toString(), tagsEditText.getText().toString());
                        saveFailed = false;
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.cannot_save, Toast.LENGTH_SHORT).show();
                        hideKeyboard();
                        saveFailed = true;
                        return;
                    }
                } else if (requestMode == CustomTagsFragment.REQUEST_EDIT) {
                    updateTag();
                } else if (requestMode == CustomTagsFragment.REQUEST_RESTORE) {
                    insertTag();
                }

                hideKeyboard();

                // The screen says so and closes with RESULT_OK only after a successful save.
                if (!saveFailed) {
                    Toast.makeText(getApplicationContext(), R.string.changes_saved, Toast.LENGTH_SHORT).show();
                    finishWithResult();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });

        // Created last, after every handler is wired; onResume opens it.
        tagDatabase = new TagDao(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed on every pause and reopened in onResume, so TagDao is open only while the screen
        // is resumed.
        tagDatabase.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        tagDatabase.open();
        // Colors are re-read on every resume, so a theme changed elsewhere shows on return.
        applyThemeColors();
    }
}
