/*
 * Builds one hashtag "mix" from a list of tag groups and keeps it across restarts. loadTags
 * gathers groups from TagDao and the TagGroup arrays into allTags and copies them into
 * filteredTags, which is the list MixTagAdapter shows; filterTags narrows that list as the search
 * text changes. A row's button calls addTag or removeTag, which rewrite mixTags, record the
 * group's title in selectedTypes, store both through savePrefs and refresh the rows. A group can't
 * be added once the mix counts 30 or more '#' characters. Menu items copy or clear the mix, and
 * the two banner loaders fall back to each other when a banner fails to load.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MixTagsFragment extends BaseFragment {
    /**
     * Every group the list can show: custom groups first, then the built-in TagGroup arrays,
     * rebuilt by each loadTags call.
     */
    ArrayList<TagGroup> allTags = new ArrayList<>();
    /**
     * Custom groups read from TagDao. removeTag searches them when TagGroup.findByName returns
     * null for a selected title.
     */
    List<TagGroup> customTags = new ArrayList<>();
    ListView tagsListView;
    TextView mixTextView;
    TextView countText;
    MixTagAdapter adapter;
    SearchView searchView;

    /**
     * The mix text, saved under "m1". Its count of '#' characters is the 30-tag limit that addTag
     * and the row button check.
     */
    String mixTags = "";
    /**
     * The same list object is handed to MixTagAdapter, so it is cleared and refilled in place,
     * never replaced, and notifyDataSetChanged then redraws the rows.
     */
    ArrayList<TagGroup> filteredTags = new ArrayList<>();
    /**
     * Titles of the groups whose tags are in the mix, saved under "tagtypes". Groups are keyed by
     * title, so two groups with the same title share one selected state.
     */
    Set<String> selectedTypes = new HashSet<>();
    SharedPreferences prefs;

    /**
     * Counts '#' characters, not words, so a '#' inside a tag also counts toward the shown number
     * and the limit.
     */
    private void updateCountText() {
        int tagCount = HashtagCounter.countOccurrences(mixTags, "#");
        countText.setText(String.valueOf(tagCount));
    }

    /**
     * commit() writes synchronously, so both keys are on disk before the rows are refreshed.
     */
    private void savePrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("m1", mixTags);
        editor.putStringSet("tagtypes", selectedTypes);
        editor.commit();
    }

    /**
     * Without a "color" setting the blue branch is used. Any value other than "blue" or "black",
     * including "pink", takes the pink branch. The count text gets the solid shade and the list
     * and search box get the half-transparent one.
     */
    private void applyColors() {
        String colorSetting = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("color", "blue");
        int colorRes = ContextCompat.getColor(getActivity(), R.color.pink_half_transparent);
        switch (colorSetting) {
            case "pink":
            default:
                colorRes = ContextCompat.getColor(getActivity(), R.color.pink_bg);
                countText.setTextColor(colorRes);
                colorRes = ContextCompat.getColor(getActivity(), R.color.pink_half_transparent);
                break;
            case "blue":
                colorRes = ContextCompat.getColor(getActivity(), R.color.bg_medium_blue);
                countText.setTextColor(colorRes);
                colorRes = ContextCompat.getColor(getActivity(), R.color.blue_half_transparent);
                break;
            case "black":
                colorRes = ContextCompat.getColor(getActivity(), R.color.bg_medium_black);
                countText.setTextColor(colorRes);
                colorRes = ContextCompat.getColor(getActivity(), R.color.black_half_transparent);
                break;
        }
        // The value assigned before the switch is always overwritten by the branch taken, so this
        // is the branch's half-transparent color.
        tagsListView.setBackgroundColor(colorRes);
        searchView.setBackgroundColor(colorRes);
    }

    private void filterTags(String searchText) {
        // Cleared first because this is the adapter's backing list; adding without clearing would
        // show groups twice.
        filteredTags.clear();
        // An empty or null query brings back every group in allTags order.
        if (searchText == null || searchText.length() == 0) {
            filteredTags.addAll(allTags);
        } else {
            ArrayList<TagGroup> filtered = new ArrayList<>();
            for (TagGroup fe : allTags) {
                // Matching ignores case and keeps allTags order. For example, the query "Food"
                // matches a group titled "Street food" or a group whose tags contain "#foodie".
                if (fe.title.toLowerCase().contains(searchText.toLowerCase())) {
                    filtered.add(fe);
                }
                if (fe.tags.toLowerCase().contains("#" + searchText.toLowerCase())) {
                    // A group whose title and tags both match is added only once.
                    if (!filtered.contains(fe)) {
                        filtered.add(fe);
                    }
                }
            }
            filteredTags.addAll(filtered);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated, so languageSet is set before any view or list is
        // built.
        languageSet = AppUtils.isPremiumUser(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_mix_tags, container, false);
        if (AdConfig.shouldShowAds(getActivity())) {
            loadAdMobBanner((RelativeLayout) view.findViewById(R.id.bnr), getActivity(), AdIds.admobBannerAdId);
        }

        mixTextView = (TextView) view.findViewById(R.id.mixTextView);
        tagsListView = (ListView) view.findViewById(R.id.tagsHeadersListView);
        countText = (TextView) view.findViewById(R.id.countTextView);
        searchView = (SearchView) view.findViewById(R.id.searchView);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Restores the saved mix, or an empty string on first run, so the count and text start
        // from where the user left off.
        mixTags = prefs.getString("m1", "");
        mixTextView.setText(mixTags);
        // Restores which groups are selected, so their rows show the minus icon after a restart.
        // A copy, since the set that the preferences hand out must not be changed in place.
        selectedTypes = new HashSet<>(prefs.getStringSet("tagtypes", new HashSet<String>()));

        // Must run after the views are found, since it sets the count text, the list adapter and
        // the search listener.
        loadTags();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Copy is added with order 0 and Clear with order 1, so Copy comes first.
        addCopyMenuItem(menu);
        addClearMenuItem(menu);
    }

    public void loadFacebookBanner(final RelativeLayout bnr, final Context c) {
        try {
            final com.facebook.ads.g adView = new com.facebook.ads.g(c, AdIds.fbNativeAdId.toString().trim(), com.facebook.ads.f.c);
            // Added to bnr before loading starts, so the failure callback can compare bnr's first
            // child with this view.
            bnr.addView(adView);
            adView.setAdListener(new com.facebook.ads.d() {
                @Override
                public void b(com.facebook.ads.a arg0) {
                }

                @Override
                public void c(com.facebook.ads.a arg0) {
                }

                @Override
                public void a(com.facebook.ads.a arg0) {
                    // The container becomes visible only from this callback, so a banner that
                    // never fires it leaves bnr in whatever visibility the layout gives it.
                    bnr.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(com.facebook.ads.a arg0, com.facebook.ads.c arg1) {
                    // If the Facebook banner fails to load, an AdMob banner is tried instead, only
                    // when this banner was the first one in bnr, so two failures end the chain.
                    if (bnr.getChildAt(0) == adView) loadAdMobBanner(bnr, c, AdIds.admobBannerAdId);
                }
            });
            adView.a();
        } catch (Exception e) {
        }
    }

    public void loadAdMobBanner(final RelativeLayout bnr, final Context c, String bannerAdId) {
        com.google.android.gms.ads.e adView = new com.google.android.gms.ads.e(c);
        adView.setAdSize(com.google.android.gms.ads.d.g);
        adView.setAdUnitId(bannerAdId);
        com.google.android.gms.ads.c adRequest = new com.google.android.gms.ads.c.a().a();
        adView.a(adRequest);
        // Added to bnr so the listener can tell from bnr's first child whether this banner was the
        // first one placed there.
        bnr.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.a() {
            @Override
            public void a(int i) {
                // If the AdMob banner fails to load, a Facebook banner is tried instead, only when
                // this banner was the first one in bnr. Each attempt adds another view to bnr.
                if (bnr.getChildAt(0) == adView) loadFacebookBanner(bnr, c);
            }

            @Override
            public void a() {
                bnr.setVisibility(View.VISIBLE);
                super.a();
            }
        });
    }


    public void loadTags() {
        // Shows the count of the mix restored in onCreateView before the list is built.
        updateCountText();
        TagDao tagDao = new TagDao(getActivity());
        tagDao.open();
        List<Tag> tags = tagDao.getAllTags();
        // The DAO is closed right after reading, and the rest of the method works only on the
        // in-memory list.
        tagDao.close();
        customTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            // Every custom group gets the same R.string.custom_tags value as its first argument,
            // and its name and content from the stored Tag.
            customTags.add(new TagGroup(getString(R.string.custom_tags), tags.get(i).getName(), tags.get(i).getContent()));
        }

        // The view is built again after the pager drops it, so the lists start empty.
        allTags.clear();
        filteredTags.clear();
        allTags.addAll(Arrays.asList(TagGroup.defaultTags));
        allTags.addAll(Arrays.asList(TagGroup.russianTags));
        allTags.addAll(Arrays.asList(TagGroup.italianTags));
        allTags.addAll(Arrays.asList(TagGroup.koreanTags));
        for (TagGroup fe : customTags) {
            // Inserting each group at index 0 reverses their order. If the DAO returns A, B, C,
            // the list starts C, B, A, ahead of the built-in groups.
            allTags.add(0, fe);
        }

        filteredTags.addAll(allTags);

        // A new adapter is created on each load, backed by filteredTags, and its row clicks read
        // and change the fragment's mixTags and selectedTypes.
        adapter = new MixTagAdapter(getActivity(), R.layout.mixtags_listitem, filteredTags);
        tagsListView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String s) {
                // Filters on every keystroke. Returning false leaves the SearchView's default
                // handling in place.
                filterTags(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String s) {
                filterTags(s);
                // On submit the list is filtered again and the keyboard is hidden from the search
                // box's window.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });
    }

    protected void addCopyMenuItem(Menu menu) {
        // The drawable resource id doubles as the item id.
        MenuItem item = menu.add(0, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, 0, "Copy");
        item.setIcon(R.drawable.abc_ic_menu_copy_mtrl_am_alpha);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Copies the text currently shown in mixTextView, wrapped in a TagGroup that uses
                // R.string.mixed_tags for both of its first two arguments.
                AppUtils.copyTagToClipboard(getActivity(), new TagGroup(getString(R.string.mixed_tags), getString(R.string.mixed_tags),
                        mixTextView.getText().toString()));
                return true;
            }
        });
    }

    protected void addClearMenuItem(Menu menu) {
        MenuItem item = menu.add(0, R.drawable.abc_ic_clear_mtrl_alpha, 1, "Clear");
        item.setIcon(R.drawable.abc_ic_clear_mtrl_alpha);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the Yes button changes anything; No and dismissing the dialog leave the mix
                // as it is.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clears the text, the selection and the saved prefs together,
                                // then redraws every row with its plus icon and sets the count
                                // back to 0.
                                mixTags = "";
                                selectedTypes.clear();
                                mixTextView.setText("");
                                savePrefs();
                                adapter.notifyDataSetChanged();
                                updateCountText();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.are_you_sure).setMessage(R.string.want_to_del_mixed).setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener).show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the theme colors and rebinds every row each time onResume() runs.
        applyColors();
        // adapter is set in loadTags from onCreateView, which runs before onResume.
        adapter.notifyDataSetChanged();
    }

    public void onBgClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active, using the search box's window
        // token.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Binds each group to a row showing its title, its '#' count and a plus or minus button that
     * adds the group to the mix or removes it.
     */
    class MixTagAdapter extends ArrayAdapter<TagGroup> {
        Context context;
        ArrayList<TagGroup> items = new ArrayList<>();
        int layoutId;

        public MixTagAdapter(Context context, int resource, ArrayList<TagGroup> objects) {
            super(context, resource, objects);
            this.layoutId = resource;
            this.context = context;
            // Replaces the empty list from the field initializer with filteredTags itself, so
            // getView reads the fragment's current filter result.
            items = objects;

        }

        // Appends at most nine new tags of the group, stopping once the mix holds 30 hashtags
        private void addTag(TagGroup fe) {
            // Each mix token that starts with an ASCII character is removed from the group's tags
            // when followed by a space, so tags already in the mix are not added again.
            String[] mixedTagsArr = mixTags.split(" ");
            String restOfTags = fe.tags;
            for (int i = 0; i < mixedTagsArr.length; i++) {
                if (mixedTagsArr[i].length() > 0 && AppUtils.isAscii(mixedTagsArr[i].charAt(0))) {
                    restOfTags = restOfTags.replace(mixedTagsArr[i].trim() + " ", "");
                }
            }
            // Element 0 is whatever text comes before the group's first '#', and each later
            // element is one tag without its '#', often with a trailing space.
            String[] tagsArr = restOfTags.split("#");

            String newTags = "";
            // For example, with 25 tags in the mix the loop stops after 5 new tags, and with an
            // empty mix it stops after 9.
            for (int i = 1; i < tagsArr.length; i++) {
                newTags += " #" + tagsArr[i];
                if (i == 9) {
                    break;
                }
                if (HashtagCounter.countOccurrences(newTags, "#") + HashtagCounter.countOccurrences(mixTags, "#") == 30) {
                    break;
                }
            }

            // When the mix already holds the mention, its copy with a trailing space is dropped
            // from the new tags.
            if (mixTags.contains("@top.tags")) {
                newTags = newTags.replace("@top.tags ", "");
            }

            // Puts the group's leading text before the old mix and the new tags after it. The
            // pieces' own spaces leave double spaces, which the next line reduces in a single
            // pass.
            mixTags = tagsArr[0] + " " + mixTags + newTags;
            mixTags = mixTags.replaceAll("  ", " ");

            // The "mention" setting defaults to true. When it is off, every "@top.tags" is removed
            // from the mix.
            if (!prefs.getBoolean("mention", true)) {
                mixTags = mixTags.replace("@top.tags", "");
            }

            mixTextView.setText(mixTags);
            // The title is recorded only after the text is built. removeTag relies on it to count
            // this group's tokens.
            selectedTypes.add(fe.title);
            savePrefs();

            adapter.notifyDataSetChanged();
        }

        // Removes the group's tags that no other selected group contains
        private void removeTag(TagGroup fe) {
            // Maps each trimmed token plus a trailing space to the number of selected groups that
            // contain it.
            HashMap<String, Integer> hm = new HashMap<>();

            // fe.title is still in selectedTypes here, so fe's own tokens are counted too. A count
            // of 1 means no other selected group holds that token, and only those tokens are
            // removed.
            String[] otherTypes = selectedTypes.toArray(new String[0]);
            for (int i = 0; i < otherTypes.length; i++) {
                // Built-in groups are found by name first. When several custom groups share a
                // title, the last match in customTags is used.
                TagGroup eventByName = TagGroup.findByName(otherTypes[i]);
                if (eventByName == null) {
                    for (TagGroup te : customTags) {
                        if (te.title.equals(otherTypes[i])) {
                            eventByName = te;
                        }
                    }
                }
                // A selected name that matches no group, such as a deleted custom group, is skipped.
                if (eventByName == null) continue;

                if (eventByName.tags != null) {
                    String[] multiple = eventByName.tags.split(" ");
                    for (int j = 0; j < multiple.length; j++) {
                        // Tokens are normalized to trimmed text plus one space, the same form used
                        // for lookups below.
                        if (hm.containsKey(multiple[j].trim() + " ")) {
                            hm.put(multiple[j].trim() + " ", hm.get(multiple[j].trim() + " ") + 1);
                        } else {
                            hm.put(multiple[j].trim() + " ", 1);
                        }
                    }
                }

            }

            String[] filteredArr = fe.tags.split(" ");
            for (int i = 0; i < filteredArr.length; i++) {
                // For example, with "#x #y" being removed and "#y #z" also selected, the counts
                // are #x 1, #y 2, #z 1, so only "#x " is removed and "#y" stays in the mix.
                if (hm.containsKey(filteredArr[i].trim() + " ") && hm.get(filteredArr[i].trim() + " ") == 1) {
                    mixTags = mixTags.replace(filteredArr[i] + " ", "");
                }
            }

            selectedTypes.remove(fe.title);
            mixTags = mixTags.replaceAll("  ", " ");
            // Once no group is selected, whatever text is left in the mix is dropped as well.
            if (selectedTypes.size() == 0) {
                mixTags = "";
            }
            mixTextView.setText(mixTags);
            savePrefs();
            adapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            MixTagViewHolder holder;
            // Rows are recycled: a new row is inflated and its views are cached in a holder only
            // when no old row is passed in.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);
                holder = new MixTagViewHolder();


                holder.button = (ImageButton) convertView.findViewById(R.id.imageButton);
                holder.nameText = (TextView) convertView.findViewById(R.id.tagNameTextView);

                holder.countText = (TextView) convertView.findViewById(R.id.countTextView);
                convertView.setTag(holder);
            } else {
                holder = (MixTagViewHolder) convertView.getTag();
            }
            // The color setting is read on every bind, with the same fallback to pink as
            // applyColors.
            String colorSetting = PreferenceManager.getDefaultSharedPreferences(context).getString("color", "blue");
            int color = ContextCompat.getColor(context, R.color.glowing_pink);
            switch (colorSetting) {
                case "pink":
                default:
                    color = ContextCompat.getColor(context, R.color.glowing_pink);
                    break;
                case "blue":
                    color = ContextCompat.getColor(context, R.color.glowing_blue);
                    break;
                case "black":
                    color = ContextCompat.getColor(context, R.color.glowing_black);
                    break;
            }
            holder.countText.setTextColor(color);

            final TagGroup fe = items.get(pos);

            holder.nameText.setText(fe.title);
            // The number of '#' characters in the group's tags, shown above the word "tags" on the
            // next line.
            holder.countText.setText(HashtagCounter.countOccurrences(fe.tags, "#") + "\ntags");

            if (selectedTypes.contains(fe.title)) {
                holder.button.setBackgroundResource(R.drawable.ic_minus);
            } else {
                holder.button.setBackgroundResource(R.drawable.ic_plus);
            }
            // The listener is set again on every bind because a recycled row may now show a
            // different group.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit blocks only adding. A selected group falls through to removeTag
                    // even when the mix is at 30 or more.
                    if (HashtagCounter.countOccurrences(mixTags, "#") >= 30 && !selectedTypes.contains(fe.title)) {
                        Toast.makeText(getActivity(), getString(R.string.warning_text), Toast.LENGTH_SHORT).show();
                    } else if (!selectedTypes.contains(fe.title)) { //if it's not checked
                        addTag(fe);
                        updateCountText();
                        return;
                    }
                    if (selectedTypes.contains(fe.title)) {
                        removeTag(fe);
                    }
                    updateCountText();
                }
            });
            return convertView;
        }


        /**
         * Holds a row's three views so recycled rows skip findViewById.
         */
        class MixTagViewHolder {
            TextView nameText;
            ImageButton button;
            TextView countText;
        }

    }
}
