/*
 * An input method that types whole tag strings. A grid of titled buttons sits in the candidates
 * view above a qwerty keyboard, and tapping one commits that group's tags text. The items list
 * feeds both the grid and key handling, because a button's position or a key's code is used as an
 * index into it. Items start as custom tags followed by preset groups; the star button switches to
 * favourites and back by clearing items, reloading them and attaching a fresh adapter. Key presses
 * arrive through onKey and bar or grid taps through onClick, and both play a matching click sound
 * first.
 */
package com.garnodor.morefollower.liker.keyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garnodor.morefollower.liker.R;
import com.garnodor.morefollower.liker.TagDao;
import com.garnodor.morefollower.liker.Favorite;
import com.garnodor.morefollower.liker.Tag;
import com.garnodor.morefollower.liker.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopTagsIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {

    /**
     * Shared by the service and TagAdapter. An item's index is both its grid position and the key
     * code that types it, so order matters: in the default list, custom tags come before presets.
     */
    ArrayList<TagGroup> items = new ArrayList<>();

    /**
     * Set in onCreateInputView; the shift case in onKey needs both this and keyboard to exist.
     */
    private KeyboardView keyboardView;
    private Keyboard keyboard;

    /**
     * Built in onCreateCandidatesView. reloadItems replaces its adapter, which works because the
     * star button that calls it is only created together with this view.
     */
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TagAdapter adapter;

    private LinearLayout candidatesLayout;

    /**
     * Null until the first delete press, so the touch listener checks for null before cancelling.
     */
    private CountDownTimer deleteTimer;

    /**
     * The keyboard's shift state, flipped by KEYCODE_SHIFT from the key view.
     */
    private boolean shifted = false;

    /**
     * 0 while custom and preset tags are listed, 1 while favourites are. Each loader sets it, and
     * reloadItems reads it to load the other list.
     */
    private int mode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        loadCustomTags();
    }

    @Override
    public View onCreateCandidatesView() {
        // A height of 610 px fits the 500 px grid plus the 110 px button bar below it.
        candidatesLayout = new LinearLayout(this);
        candidatesLayout.setOrientation(LinearLayout.VERTICAL);
        candidatesLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 610));

        // With horizontal orientation, the span count 4 means four rows that scroll sideways.
        layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.HORIZONTAL, false);

        recyclerView = new RecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 500));
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same list object, so later changes to items show in the grid.
        adapter = new TagAdapter(this, items);
        recyclerView.setAdapter(adapter);

        candidatesLayout.addView(recyclerView);

        candidatesLayout.setBackgroundColor(
                ContextCompat.getColor(this, R.color.grey_bg));

        // The bottom bar holds globe and star on the left, then a stretching spacer, then delete
        // at the right end.
        LinearLayout llDelete = new LinearLayout(this);
        llDelete.setOrientation(LinearLayout.HORIZONTAL);

        llDelete.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 110));

        ContextThemeWrapper ctw =
                new ContextThemeWrapper(this, android.R.style.Widget_Material_Light_Button);

        ImageButton ibDel = new ImageButton(ctw);
        ibDel.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(220, 110);
        params.gravity = Gravity.END;
        params.setMargins(2, 0, 0, 2);
        ibDel.setLayoutParams(params);
        ibDel.setImageResource(R.drawable.sym_keyboard_delete);
        ibDel.setTag(Keyboard.KEYCODE_DELETE);
        // A touch listener rather than a click listener drives delete, so that holding the button
        // repeats.
        ibDel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDeleteRepeat();
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancelled touch, such as when the keyboard hides while held, ends it too.
                    case MotionEvent.ACTION_CANCEL:
                        if (deleteTimer != null) deleteTimer.cancel();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch for the button to handle as well.
                return false;
            }
        });

        ImageButton ibGlobe = new ImageButton(ctw);
        ibGlobe.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams params3 =
                new LinearLayout.LayoutParams(220, 110);
        params3.gravity = Gravity.START;
        params3.setMargins(2, 0, 0, 2);
        ibGlobe.setLayoutParams(params3);
        ibGlobe.setImageResource(R.drawable.globe);
        // The tag carries the Keyboard code that onClick switches on; KEYCODE_MODE_CHANGE opens
        // the system keyboard picker.
        ibGlobe.setTag(Keyboard.KEYCODE_MODE_CHANGE);
        ibGlobe.setOnClickListener(this);

        ImageButton ibMode = new ImageButton(ctw);
        ibMode.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_bg));
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(220, 110);
        params2.gravity = Gravity.START;
        params2.setMargins(2, 0, 0, 2);
        ibMode.setLayoutParams(params2);
        ibMode.setImageResource(R.drawable.star);
        // In onClick, KEYCODE_SHIFT switches between lists; it does not shift letters as it does
        // in onKey.
        ibMode.setTag(Keyboard.KEYCODE_SHIFT);
        ibMode.setOnClickListener(this);

        View divider = new View(this);
        divider.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // Zero width with weight 1 makes the spacer take all leftover width, which pushes the
        // delete button to the right edge.
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0,1);
        params4.weight = 1.0f;
        divider.setLayoutParams(params4);


        llDelete.addView(ibGlobe);
        llDelete.addView(ibMode);
        llDelete.addView(divider);
        llDelete.addView(ibDel);

        candidatesLayout.addView(llDelete);

        return candidatesLayout;
    }

    /**
     * The grid lives in the candidates view, so the area around it stays visible with the keyboard.
     */
    @Override
    public int getCandidatesHiddenVisibility() {
        return View.VISIBLE;
    }

    @Override
    public View onCreateInputView() {
        keyboardView = (KeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);

        keyboard = new Keyboard(this, R.xml.qwerty);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);

        // Shows the candidates view holding the tag grid together with the keys.
        setCandidatesViewShown(true);

        return keyboardView;
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys from the qwerty layout land here; any code other than delete, shift and done is
        // treated as an index into items.
        InputConnection ic = getCurrentInputConnection();

        String str = "";

        playKeySound(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                shifted = !shifted;
                keyboard.setShifted(shifted);
                // Redraws every key so the new shift state shows.
                keyboardView.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // A code past the end of the list leaves str empty, so nothing is typed; for
                // example, with 5 items, code 7 commits no text.
                if (items.size() > primaryCode) {
                    str = items.get(primaryCode).tags;
                }
                ic.commitText(str, str.length());
        }
    }

    /**
     * Picks the system click sound for a code: delete and done each have their own, 10 shares the
     * return sound with done, 32 gets the spacebar sound, and every other code gets the standard
     * click.
     */
    private void playKeySound(int key) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (key) {
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
        }
    }

    // Keeps deleting one character every 500 ms while the delete button is held.
    private void startDeleteRepeat() {
        // 9999999 ms is about 2.8 hours, so in practice the timer runs until ACTION_UP or
        // ACTION_CANCEL cancels it.
        // The first tick fires at start, so one character goes at once. Each press replaces
        // deleteTimer; only the latest timer is reachable for cancelling.
        deleteTimer = new CountDownTimer(9999999, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCurrentInputConnection().deleteSurroundingText(1, 0);
            }

            @Override
            public void onFinish() {
            }
        };
        deleteTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Grid buttons carry their Integer position and bar buttons carry a Keyboard constant;
        // both unbox here into one key code.
        int keyCode = (int) v.getTag();

        InputConnection ic = getCurrentInputConnection();

        String str = "";

        playKeySound(keyCode);

        switch (keyCode) {
            case Keyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;

            case Keyboard.KEYCODE_DONE:
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_ENTER));
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the system chooser so the user can switch to another keyboard.
                if (imm != null) imm.showInputMethodPicker();
                break;
            case Keyboard.KEYCODE_SHIFT:
                reloadItems();
                break;
            default:
                // This is the same bounds check as in onKey: a position inside the list commits
                // that group's tags text.
                if (items.size() > keyCode) {
                    str = items.get(keyCode).tags;
                }
                ic.commitText(str, str.length());
        }
    }

    /**
     * Binds items to grid buttons; the list is the service's own, so getItemCount follows it
     * directly.
     */
    class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {

        private Context context;
        private ArrayList<TagGroup> items;

        public TagAdapter(Context context, ArrayList<TagGroup> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return newViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int i) {
            bindItem(holder, i);
        }

        /**
         * The button's tag becomes its position, which onClick later uses as the index of the text
         * to commit.
         */
        public void bindItem(TagViewHolder holder, int position) {
            holder.tagButton.setText(items.get(position).title);
            holder.tagButton.setTag(position);
        }

        public TagViewHolder newViewHolder(
                ViewGroup parent, int viewType) {
            return new TagViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null));
        }

    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        public Button tagButton;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagButton = (Button) itemView.findViewById(R.id.tagsBtn);
            // Every tag button reports to the service's onClick, which routes the tap by the tag
            // set in bindItem.
            tagButton.setOnClickListener(TopTagsIME.this);
        }

    }

    /**
     * Appends custom tags, then the four preset arrays. It never clears items, so callers must
     * start from an empty list: the initial list in onCreate, or the list reloadItems has just
     * cleared.
     */
    private void loadCustomTags(){

        mode = 0;

        // The DAO is opened only for the read and closed straight after, before any entries are
        // built.
        TagDao tagDao = new TagDao(this);
        tagDao.open();

        List<Tag> values = tagDao.getAllTags();

        tagDao.close();

        for (int i=0; i<values.size(); i++) {

            // Each custom tag becomes a group built from the custom_tags string and the tag's name
            // and content.
            items.add(new TagGroup(
                    getString(R.string.custom_tags),
                    values.get(i).getName(),
                    values.get(i).getContent()));
        }

        // Only defaultTags is checked; the other three arrays are added with it.
        if (TagGroup.defaultTags != null) {
            items.addAll(Arrays.asList(TagGroup.defaultTags));
            items.addAll(Arrays.asList(TagGroup.russianTags));
            items.addAll(Arrays.asList(TagGroup.italianTags));
            items.addAll(Arrays.asList(TagGroup.koreanTags));
        }


    }

    /**
     * Builds the favourites list in stored order. Each favourite's type is looked up first among
     * preset groups, then among custom tags by name, and a favourite matching neither is dropped.
     * For example, favourites [a, b], where a is a preset and b matches nothing, give one item.
     */
    private void loadFavoriteTags(){

        mode = 1;

        TagDao tagDao2 = new TagDao(this);
        tagDao2.open();

        List<Favorite> values2 = tagDao2.getAllFavorites();
        List<Tag> customs = tagDao2.getAllTags();

        tagDao2.close();


        for (int i=0; i<values2.size(); i++) {

            TagGroup favorite = TagGroup.findByName(values2.get(i).getType());
            // A favourite with no preset group names a custom tag, which gives its entry.
            for (Tag tag : customs) {
                // Because of the null check, the first custom tag with a matching name is used and
                // any later matches are ignored.
                if (favorite == null && tag.getName().equals(values2.get(i).getType())) {
                    favorite = new TagGroup(getString(R.string.custom_tags), tag.getName(), tag.getContent());
                }
            }
            if (favorite != null) items.add(favorite);
        }

    }

    /**
     * Switches lists: from mode 0 it loads favourites, and from mode 1 the custom and preset tags.
     * The loader it calls flips mode, so two taps of the star return to the starting list.
     */
    private void reloadItems(){

        // Clearing first matters because both loaders only append.
        items.clear();

        if (mode == 0) {
            loadFavoriteTags();
        }else{
            loadCustomTags();
        }

        // A new adapter on the same list makes the RecyclerView rebind every row for the new
        // contents.
        adapter = new TagAdapter(this, items);

        recyclerView.setAdapter(adapter);

    }
}
