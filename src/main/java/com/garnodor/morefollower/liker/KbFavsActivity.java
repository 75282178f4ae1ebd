/*
 * Lets the user choose which tag groups are keyboard favorites. loadTags reads custom tags and
 * saved favorites from TagDao and builds one list of every group: custom groups first, then the
 * built-in language sets. Groups whose title matches a favorite's type move to favTags, and
 * visibleTags is the search-filtered subset of the rest. Two RecyclerViews show visibleTags with a
 * plus button and favTags with a minus button. Adding, removing or clearing writes TagDao first,
 * then moves groups between the lists and rebuilds both adapters.
 */
package com.garnodor.morefollower.liker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KbFavsActivity extends BaseActivity {




    /**
     * One layout manager per list; a RecyclerView cannot share one.
     */
    private LinearLayoutManager layoutManager, layoutManager2;
    RecyclerView favRv, tagsRv;

    TagDao tagDb;

    SearchView searchView;

    /**
     * Groups that are not favorites. filterTags reads only this list, so a favorite never appears
     * among the available tags.
     */
    ArrayList<TagGroup> allTags = new ArrayList<>();
    List<TagGroup> customTags = new ArrayList<>();
    ArrayList<TagGroup> favTags = new ArrayList<>();
    /**
     * The list the upper adapter holds by reference, so filtering it in place and notifying
     * refreshes the rows without a new adapter.
     */
    ArrayList<TagGroup> visibleTags = new ArrayList<>(); //copy

    private TagAdapter adapter, adapter2;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On legacy Samsung devices there is no toolbar, so toolbar stays null and updateTitle and
        // applyTheme skip it.
        if (AppUtils.isLegacySamsung()) {
            setContentView(R.layout.activity_kb_favs_no_toolbar);
        } else {
            setContentView(R.layout.activity_kb_favs);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.kb_favs));
        }

        tagsRv = (RecyclerView) findViewById(R.id.tagsRv);
        favRv = (RecyclerView) findViewById(R.id.favRv);
        searchView = (SearchView) findViewById(R.id.search_view);

        layoutManager = new LinearLayoutManager(this);
        tagsRv.setLayoutManager(layoutManager);

        layoutManager2 = new LinearLayoutManager(this);
        favRv.setLayoutManager(layoutManager2);

        tagDb = new TagDao(this);

        // loadTags creates the adapters, so applyTheme's notify calls that follow have rows to
        // refresh.
        loadTags();

        applyTheme();

        applyBg();
    }

    /**
     * The DAO is opened only for the two reads and closed before any list work. All four lists are
     * cleared first, so a repeated call does not duplicate groups.
     */
    private void loadTags() {
        tagDb.open();
        List<Tag> tags = tagDb.getAllTags();
        List<Favorite> favs = tagDb.getAllFavorites();
        tagDb.close();
        customTags.clear();
        favTags.clear();
        allTags.clear();
        visibleTags.clear();

        for (int i = 0; i < tags.size(); i++) {
            // Every custom tag gets the custom_tags string as its category, with its stored name
            // and content.
            customTags.add(new TagGroup(getString(R.string.custom_tags), tags.get(i).getName(), tags.get(i).getContent()));
        }
        allTags.addAll(Arrays.asList(TagGroup.defaultTags));
        allTags.addAll(Arrays.asList(TagGroup.russianTags));
        allTags.addAll(Arrays.asList(TagGroup.italianTags));
        allTags.addAll(Arrays.asList(TagGroup.koreanTags));
        // Each custom group is inserted at index 0, so they end up ahead of the built-ins in
        // reverse read order: customs A, B become B, A, then the default groups.
        for (TagGroup group : customTags) {
            allTags.add(0, group);
        }
        // Matching is by favorite type against group title, ignoring case. A group is added once
        // for each favorite whose type matches its title.
        for (Favorite favorite : favs) {
            for (TagGroup group : allTags) {
                if (favorite.getType().equalsIgnoreCase(group.title)) {
                    favTags.add(group);
                }
            }
        }

        // Removes every element equal to one in favTags, so a favorite shows only in the lower
        // list.
        allTags.removeAll(favTags);
        updateTitle();

        visibleTags.addAll(allTags);

        //adapters
        setupAdapters();

        // A new listener replaces the old one each time loadTags runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterTags(query);
                // On submit the keyboard is hidden. Returning false leaves SearchView's own
                // handling in place.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                filterTags(text);
                return false;
            }
        });
    }

    /**
     * Builds fresh adapters over the same lists on every call. Both RecyclerViews reset, which is
     * how add, remove and clear refresh the screen.
     */
    private void setupAdapters() {
        adapter = new TagAdapter(visibleTags, 0);
        tagsRv.setAdapter(adapter);

        adapter2 = new TagAdapter(favTags, 1);
        favRv.setAdapter(adapter2);
    }

    /**
     * A null or empty query restores every non-favorite group. Otherwise a group matches when its
     * title contains the query, or its tag text contains "#" plus the query, both ignoring case.
     * For "cat", the title "Cats" matches, and so do tags containing "#catlover". The contains
     * check stops a group matching both ways from being added twice.
     */
    private void filterTags(String query) {
        visibleTags.clear();
        if (query == null || query.length() == 0) {
            visibleTags.addAll(allTags);
        } else {
            List<TagGroup> filtered = new ArrayList<>();
            for (TagGroup fe : allTags) {
                if (fe.title.toLowerCase().contains(query.toLowerCase())) {
                    filtered.add(fe);
                }
                if (fe.tags.toLowerCase().contains("#" + query.toLowerCase())) {
                    if (!filtered.contains(fe))
                        filtered.add(fe);
                }
            }
            visibleTags.addAll(filtered);
        }
        // Only the available list filters, so only its adapter is notified.
        adapter.notifyDataSetChanged();

    }

    private void updateTitle() {
        if (toolbar != null) {
            // Shows the favorite count before the kb_favs string; with three favorites it starts
            // with "3 ".
            toolbar.setTitle(String.valueOf(favTags.size()) + " " + getString(R.string.kb_favs));
        }
    }

    /**
     * Tints both lists, the search view and the toolbar from the saved "color" name. Pink and any
     * unknown name keep the pink values set first.
     */
    private void applyTheme() {
        String colorName = "blue";
        colorName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("color", colorName);

        int pinkHalf = ContextCompat.getColor(this, R.color.pink_half_transparent);
        int colAcc = ContextCompat.getColor(this,R.color.pink_dark);

        switch (colorName) {
            case "pink":
            default:
                break;
            case "blue":
                pinkHalf = ContextCompat.getColor(this, R.color.blue_half_transparent);
                colAcc = ContextCompat.getColor(this, R.color.bg_dark_blue);
                break;
            case "black":
                pinkHalf = ContextCompat.getColor(this, R.color.black_half_transparent);
                colAcc = ContextCompat.getColor(this,R.color.bg_dark_black);
                break;
        }

        favRv.setBackgroundColor(pinkHalf);
        tagsRv.setBackgroundColor(pinkHalf);

        searchView.setBackgroundColor(pinkHalf);
        if (toolbar != null) {
            toolbar.setBackgroundColor(colAcc);
            // Alpha 200 of 255 leaves the toolbar slightly see-through over the background image.
            toolbar.getBackground().setAlpha(200);
        }

        // Null checks let this run before the adapters exist; bound rows redraw with the new
        // colors.
        if (adapter2 != null) adapter2.notifyDataSetChanged();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The clear action uses the drawable resource id as its item id and Menu.FIRST as its
        // order. It is handled here by its own listener rather than in onOptionsItemSelected.
        MenuItem menuItem = menu.add(Menu.NONE, R.drawable.abc_ic_clear_mtrl_alpha, Menu.FIRST,
            "Clear");
        menuItem.setIcon(R.drawable.abc_ic_clear_mtrl_alpha);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Confirmed: all favorites are deleted from the DAO, and the groups
                            // are appended back to the end of allTags. visibleTags is reset to the
                            // whole of allTags even if the search view still holds a query.
                            case DialogInterface.BUTTON_POSITIVE:
                                tagDb.open();
                                tagDb.deleteAllFavorites();
                                tagDb.close();
                                allTags.addAll(favTags);
                                visibleTags.clear();
                                visibleTags.addAll(allTags);
                                favTags.clear();
                                setupAdapters();
                                updateTitle();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(KbFavsActivity.this);
                builder.setTitle(R.string.are_you_sure)
                        .setMessage(R.string.delete_kb_favs).setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener).show();

                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Mode 0 is the available list, where the button adds a group to favorites; mode 1 is the
     * favorites list, where it removes one. The given list is kept by reference, not copied.
     */
    class TagAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private ArrayList<TagGroup> tags;
        private int mode = 0;

        public TagAdapter(ArrayList<TagGroup> vals, int m) {
            tags = vals;
            mode = m;
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagView(parent, viewType);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTagView((TagViewHolder) holder, position);
        }

        /**
         * The saved color is read on each bind, so rows bound after a theme change use the new
         * accent. The count is the number of "#" in the group's tag text: "#a #b #c" shows "3"
         * above "tags".
         */
        public void bindTagView(TagViewHolder holder, int position) {
            final TagGroup tag = tags.get(position);

            String colorName = "blue";
            colorName = PreferenceManager.getDefaultSharedPreferences(KbFavsActivity.this)
                    .getString("color", colorName);

            int colorIdAcc = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_pink);

            switch (colorName) {
                case "pink":
                default:

                    break;
                case "blue":
                    colorIdAcc  = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_blue);
                    break;
                case "black":
                    colorIdAcc  = ContextCompat.getColor(KbFavsActivity.this, R.color.glowing_black);
                    break;
            }
            holder.countView.setTextColor(colorIdAcc);

            holder.nameView.setText(tag.title);
            holder.countView.setText(String.valueOf(HashtagCounter.countOccurrences(tag.tags, "#")) + "\ntags");
            if (mode == 1) {
                holder.toggleButton.setBackgroundResource(R.drawable.ic_minus);
            } else {
                holder.toggleButton.setBackgroundResource(R.drawable.ic_plus);
            }
            // The listener captures the group rather than the position, so it still acts on the
            // right group if the list shifts before the click.
            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        removeTag(tag);
                    } else {
                        addTag(tag);
                    }
                    // Add and remove change favTags' size, so the toolbar count is refreshed after
                    // either.
                    updateTitle();
                }
            });
        }

        /**
         * Inflated with attachToRoot false because RecyclerView attaches item views itself.
         */
        public TagViewHolder createTagView(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mixtags_listitem, parent, false));
        }


        /**
         * Caches the row's three views so binding does not search the layout each time.
         */
        class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView nameView;
            private TextView countView;
            private ImageButton toggleButton;

            public TagViewHolder(View itemView) {
                super(itemView);
                toggleButton = (ImageButton) itemView.findViewById(R.id.imageButton);
                nameView = (TextView) itemView.findViewById(R.id.tagNameTextView);
                countView = (TextView) itemView.findViewById(R.id.countTextView);
            }

            @Override
            public void onClick(View v) {
                Log.d("RecyclerView", "CLICK!");
            }

        }

    }

    /**
     * Stores "category:title" and the title through insertFavorite. The lists change only after
     * the insert succeeds. On failure the DAO is closed, a toast shows the message and the lists
     * stay as they were.
     */
    private void addTag(TagGroup tag) {
        tagDb.open();
        try {
            tagDb.insertFavorite(tag.category+":"+tag.title, tag.title);
            tagDb.close();
            // The group goes to the end of favorites and leaves both the full and the filtered
            // list.
            favTags.add(tag);
            allTags.remove(tag);
            visibleTags.remove(tag);
            setupAdapters();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Cannot add tag. Reason: "+ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            tagDb.close();
        }
    }

    /**
     * The favorite is looked up by title alone. The lists are updated even when no stored favorite
     * is found. The group returns at the top of both allTags and visibleTags, whatever the current
     * search query.
     */
    private void removeTag(TagGroup tag) {
        tagDb.open();
        Favorite fav = tagDb.findFavoriteByType(tag.title);
        if (fav != null)
            tagDb.deleteFavorite(fav);
        tagDb.close();
        favTags.remove(tag);
        allTags.add(0,tag);
        visibleTags.add(0,tag);
        setupAdapters();
    }
}
