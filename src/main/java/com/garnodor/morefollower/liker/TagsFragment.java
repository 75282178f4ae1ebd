/*
 * Shows localized tag groups as a sectioned grid. populateTags picks the category names and groups
 * for the stored language and builds a fresh SectionAdapter with one TagAdapter per category. Each
 * section keeps its full list and a filtered copy: typing in the search view filters every section
 * and hides those with no match. Colors are read from the "color" preference on every bind.
 * Language changes, a resume after the stored language changed, and scrolls made during a search
 * all rebuild the adapter, which drops any filter.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnodor.morefollower.liker.adapter.FilterableSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsFragment extends BaseFragment implements TagListener {
    RecyclerView recyclerView;
    SearchView searchView;
    /**
     * This adapter is replaced, never updated, by each populateTags call. The query listener and
     * the span lookup read this field when they run, so they always use the newest adapter.
     */
    private SectionAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * This field is non-null once populateTags has picked a language; onAttach and onResume use it
     * as the "already loaded" test.
     */
    private TagGroup[] tagItems;
    /**
     * These category titles, in display order, are also the section keys. scrollToSection maps
     * menu position p to index p - 1.
     */
    private String[] tagNames;
    /**
     * The language string the current sections were built for; onResume compares it with the
     * stored preference.
     */
    private String loadedLang;

    private SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Only the flag is reset here; returning false lets the SearchView run its own close
            // handling.
            searchActive = false;
            return false;
        }
    };

    /**
     * Read only by scrollToSection: when this is 0 and languageSet is false, the scroll waits 1000
     * ms.
     */
    int initialState = 1;
    boolean searchActive = false;
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Map<String, String> params = new HashMap<>();
            params.put("searching for ", query);

            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Each keystroke filters every filterable section and then refreshes the whole
            // adapter, because section sizes and visibility change together.
            searchActive = true;

            for (final Section section : adapter.getSectionsMap().values()) {
                if (section instanceof FilterableSection)
                    ((FilterableSection) section).filter(query);
            }

            adapter.notifyDataSetChanged();

            return false;
        }
    };

    /**
     * Binds the header title to the android.R.id.text1 view of R.layout.header, the layout set in
     * TagAdapter's config.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected final TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView tagCountView;
        public LinearLayout backgroundLayout;
        public LinearLayout contentLayout;
        public View separatorView;
        public Button copyButton;

        TagViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            contentView = (TextView) view.findViewById(R.id.content);
            copyButton = (Button) view.findViewById(R.id.copy_btn);
            tagCountView = (TextView) view.findViewById(R.id.tags_count);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.bg);
            contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
            separatorView = view.findViewById(R.id.separator);
        }
    }

    /**
     * One section per category. allTags is the list from TagGroup.forCategory and is only read
     * here; filter rewrites visibleTags.
     */
    private class TagAdapter extends BaseSectionAdapter implements FilterableSection {
        String title;
        List<TagGroup> allTags; // All data without filter
        List<TagGroup> visibleTags; // Shown data with filter
        TagListener listener;

        TagAdapter(final String title, final List<TagGroup> tags, final TagListener listener) {
            super(new SectionConfig.SectionConfigBuilder(R.layout.gridview_item)
                    .headerLayout(R.layout.header).build());
            
            this.title = title;
            this.allTags = tags;
            // This must be a copy, not the same list, because filter clears visibleTags, and
            // clearing a shared list would empty allTags as well.
            this.visibleTags = new ArrayList<>(tags);
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Counts only the matching groups, so a filtered section shrinks.
            return visibleTags.size();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new TagsFragment.TagViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            final HeaderViewHolder holder = (HeaderViewHolder)viewHolder;
            final String title = this.title;
            holder.titleView.setText(title);

            final Context context = TagsFragment.this.getContext();
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // The "color" preference is read on each bind and defaults to "blue". Any value other
            // than blue, pink or black gets the pink color, the same as "pink".
            final String currentVariant = sharedPref.getString("color", "blue");

            switch (currentVariant) {
                case "blue":
                    holder.titleView.setTextColor(ContextCompat.getColor(TagsFragment.this.getContext()
                            , R.color.glowing_blue));
                    break;

                case "pink":
                    holder.titleView.setTextColor(ContextCompat.getColor(TagsFragment.this.getContext()
                            , R.color.glowing_pink));
                    break;

                case "black":
                    holder.titleView.setTextColor(ContextCompat.getColor(TagsFragment.this.getContext()
                            , R.color.glowing_black));
                    break;

                default:
                    holder.titleView.setTextColor(ContextCompat.getColor(TagsFragment.this.getContext()
                            , R.color.glowing_pink));
                    break;
            }
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final TagViewHolder holder = (TagViewHolder) viewHolder;
            final TagGroup event = visibleTags.get(position);

            holder.backgroundLayout.getBackground().setAlpha(200);

            final Context context = TagsFragment.this.getContext();

            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same choice as the header: an unknown value falls back to the full pink set,
            // identical to the "pink" case.
            final String currentVariant = sharedPref.getString("color", "blue");

            switch (currentVariant) {
                case "blue":
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_dark_blue));
                    holder.titleView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_blue));
                    holder.tagCountView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_blue));

                    holder.separatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.glowing_blue));
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_medium_blue));
                    holder.copyButton.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_light_blue));
                    break;

                case "pink":
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.pink_dark));
                    holder.titleView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));
                    holder.tagCountView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));

                    holder.separatorView.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_bg));
                    holder.copyButton.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.pink_light));
                    break;

                case "black":
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_dark_black));
                    holder.titleView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_black));
                    holder.tagCountView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_black));

                    holder.separatorView.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.glowing_black));
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_medium_black));
                    holder.copyButton.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.bg_light_black));
                    break;

                default:
                    holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.pink_dark));
                    holder.titleView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));
                    holder.tagCountView.setTextColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));

                    holder.separatorView.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.glowing_pink));
                    holder.contentLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_bg));
                    holder.copyButton.setBackgroundColor(ContextCompat.getColor(context
                            , R.color.pink_light));
                    break;
            }

            holder.titleView.setText(event.title);
            holder.contentView.setText(event.tags);
            holder.tagCountView.setText(String.valueOf(HashtagCounter.countOccurrences(event.tags, "#")));

            // Listeners are set again on every bind, replacing the ones a recycled holder kept, so
            // a click always acts on the group bound at this position.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentLang = PreferenceManager.getDefaultSharedPreferences(
                            TagsFragment.this.getActivity()).getString("lang", "def");
                    // AppUtils may remove the mention from the copied text and shows its own
                    // toast; the fragment listener is notified after that.
                    AppUtils.copyTagToClipboard(TagsFragment.this.getActivity(), event);

                    Map<String, String> params = new HashMap<>();
                    params.put("tags", event.title + " " + currentLang);

                    listener.onTagCopied();
                }
            });

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagSelected(event);
                }
            });
        }

        @Override
        public void filter(String query) {
            // An empty or null query restores a full copy and shows the section even if it holds
            // no groups.
            if (TextUtils.isEmpty(query)) {
                visibleTags = new ArrayList<>(allTags);
                setVisible(true);

                return;
            }

            // Matching is a case-insensitive substring test on the tag text or the title; for
            // example, the query "SUN" keeps a group titled "Sunset".
            visibleTags.clear();
            for(TagGroup event : allTags) {
                if(event.tags.toLowerCase().contains(query.toLowerCase()) ||
                        event.title.toLowerCase().contains(query.toLowerCase())) {
                    visibleTags.add(event);
                }
            }
            // A section with no match is hidden rather than shown empty.
            setVisible(!visibleTags.isEmpty());
        }
    }

    /**
     * Rebuilds all sections from scratch and replaces the adapter, so any active filter is
     * dropped. Does nothing while getContext() gives null.
     */
    private void populateTags() {
        // Without a context the preferences and string resources below cannot be read.
        if(getContext() == null)
            return;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        loadedLang = sharedPref.getString("lang", getString(R.string.def));
        // The stored language is compared, ignoring case, with the localized names. Russian gives
        // code 1, Italian 2, Korean 3, and anything else gives 0 with the default lists. For
        // example, a stored value equal to R.string.italian selects italianTags and code 2.
        int lang = 1;

        if(sharedPref.getString("lang", getString(R.string.def))
                .equalsIgnoreCase(getString(R.string.russian))) {
            tagItems = TagGroup.russianTags;
            tagNames = TagGroup.russianCategories;
            lang = 1;
        } else if(sharedPref.getString("lang", getString(R.string.def))
                .equalsIgnoreCase(getString(R.string.italian))) {
            tagItems = TagGroup.italianTags;
            tagNames = TagGroup.italianCategories;
            lang = 2;
        } else if(sharedPref.getString("lang", getString(R.string.def))
                .equalsIgnoreCase(getString(R.string.korean))) {
            tagItems = TagGroup.koreanTags;
            tagNames = TagGroup.koreanCategories;
            lang = 3;
        } else {
            tagItems = TagGroup.defaultTags;
            tagNames = TagGroup.defaultCategories;
            lang = 0;
        }

        // A fresh adapter each time, so all earlier filtering and hidden sections are gone.
        adapter = new SectionAdapter();

        // Each name is both the section key and the header title; its groups come from
        // TagGroup.forCategory for the chosen language code.
        for (String name : tagNames) {
            List<TagGroup> items = TagGroup.forCategory(name, lang);
            adapter.addSection(name,
                    new TagAdapter(name, items, this));

        }

        // Setting a new adapter rebinds the list from scratch. recyclerView must already exist,
        // which is why onCreateView calls this last.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tags, container, false);

        // The banner container receives an ad only when AdConfig allows ads for this activity.
        if(AdConfig.shouldShowAds(getActivity())) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.bnr);
            loadAdMobBanner(layout, getActivity(), AdIds.admobBannerAdId);
        }

        // Rotations 0 and 180 use column_num; 90 and any other value, such as 270, use
        // column_num_landscape.
        int spanCount = getResources().getInteger(R.integer.column_num);
        // This value is returned for any view type that is neither a header nor an item.
        final int spanWidth = -1;

        final Context context = getContext();
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getOrientation()) {
            case Surface.ROTATION_0:
                spanCount = getResources().getInteger(R.integer.column_num );
                break;

            case Surface.ROTATION_90:
                spanCount = getResources().getInteger(R.integer.column_num_landscape);
                break;

            case Surface.ROTATION_180:
                spanCount = getResources().getInteger(R.integer.column_num );
                break;

            default:
                spanCount = getResources().getInteger(R.integer.column_num_landscape);
                break;
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.tags_recyclerview);
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), spanCount);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);

        // Copied into a final local because spanCount is reassigned and the anonymous lookup below
        // cannot capture it.
        final int finalSpanCount = spanCount;
        // The lookup reads the adapter field each time it is asked, so it follows whichever
        // adapter populateTags installed last.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spans = -1;

                // Headers fill the whole row, items take a single cell
                switch(adapter.getSectionItemViewType(position)) {
                    case SectionAdapter.HEADER:
                        spans = finalSpanCount;
                        break;

                    case SectionAdapter.ITEM:
                        spans = 1;
                        break;

                    default:
                        spans = spanWidth;
                        break;
                }

                return spans;
            }
        });

        // The decoration adds the offset on every side, so items sit two offsets apart and one
        // offset from the edges.
        recyclerView.addItemDecoration(itemOffsetDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Runs last because populateTags needs recyclerView and returns early without a context.
        populateTags();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // On a first attach the view does not exist yet and onCreateView populates. This covers a
        // reattach where the view survived but nothing was loaded.
        if(tagItems == null && recyclerView != null)
            populateTags();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // searchView is assigned only here, so clearSearch must not be called before the menu
        // exists.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(closeListener);

        addInstagramMenuItem(menu);
        menu.add(0, 21, 0, R.string.def);
        menu.add(0, 22, 0, R.string.italian);
        menu.add(0, 23, 0, R.string.russian);
        optionsMenu = menu;
    }

    public void loadFacebookAd(final RelativeLayout layout, final Context context) {
        // Any exception while building or starting this ad is swallowed, so no fallback runs and
        // the container stays as it was.
        try {
            final com.facebook.ads.g adView = new com.facebook.ads.g(context,
                    AdIds.fbNativeAdId.toString().trim(), com.facebook.ads.f.c);
            // The view is added before the listener is set, so the error callback can compare it
            // with child 0.
            layout.addView(adView);

            adView.setAdListener(new com.facebook.ads.d() {
                @Override
                public void a(com.facebook.ads.a ad) {
                    layout.setVisibility(View.VISIBLE);
                }

                // The callback that carries an error starts an AdMob banner in the same container,
                // only when this banner was the first one there, so two failures end the chain.
                @Override
                public void a(com.facebook.ads.a ad, com.facebook.ads.c adError) {
                    if (layout.getChildAt(0) == adView) loadAdMobBanner(layout, context, AdIds.admobBannerAdId);
                }

                @Override
                public void b(com.facebook.ads.a ad) {}

                @Override
                public void c(com.facebook.ads.a ad) {}
            });

            adView.a();
        } catch (Exception e) {
            return;
        }
    }

    public void loadAdMobBanner(final RelativeLayout layout, final Context context,
                                final String adId) {
        final com.google.android.gms.ads.e adView = new com.google.android.gms.ads.e(context);

        com.google.android.gms.ads.d adSize = com.google.android.gms.ads.d.g;
        adView.setAdSize(adSize);
        adView.setAdUnitId(adId);

        com.google.android.gms.ads.c.a adRequestBuilder = new com.google.android.gms.ads.c.a();
        com.google.android.gms.ads.c adRequest = adRequestBuilder.a();

        adView.a(adRequest);
        layout.addView(adView);

        adView.setAdListener(new com.google.android.gms.ads.a() {
            @Override
            public void a() {
                // This callback is the only place where the container is made visible.
                layout.setVisibility(View.VISIBLE);
                super.a();
            }

            // The callback that receives an error code starts the Facebook ad in the same
            // container, only when this banner was the first one there.
            @Override
            public void a(int errorCode) {
                if (layout.getChildAt(0) == adView) loadFacebookAd(layout, context);
            }
        });
    }

    @Override
    public void onTagCopied() {
    }

    @Override
    public void onTagSelected(TagGroup event) {
        // The dialog shows the full tag text; OK has a null listener, so it only dismisses the
        // dialog.
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(event.title);
        builder.setMessage(event.tags);

        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public void onEntryClicked(Tag tag) {
    }

    @Override
    protected void setLanguageDefault() {
        // populateTags rereads "lang" from preferences, so it runs after the base class handles
        // the switch; the rebuild also drops any search filter.
        super.setLanguageDefault();
        populateTags();
    }

    @Override
    protected void setLanguageItalian() {
        super.setLanguageItalian();
        populateTags();
    }

    @Override
    protected void setLanguageRussian() {
        super.setLanguageRussian();
        populateTags();
    }

    public void clearSearch() {
        // Collapsing the action view clears the search UI; the sections keep their current filter
        // until the next query or rebuild.
        searchView.onActionViewCollapsed();
        searchActive = false;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    private void showRulesDialog() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.ig_rules));
        builder.setMessage(getActivity().getString(R.string.ig_rules_txt));

        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public void scrollToSection(int position) {
        hideKeyboard();

        // Position 0 opens the rules dialog; any later position p maps to tagNames[p - 1], so
        // position 3 scrolls to the third category.
        if(position == 0) {
            showRulesDialog();
        } else {
            // A filter shrinks or hides sections and shifts positions, so the full list is rebuilt
            // before the lookup; this also loads sections when none exist yet.
            if(searchActive || tagNames == null) {
                populateTags();
                searchActive = false;
            }

            int actualPosition = position - 1;
            // A position past the last category scrolls nowhere.
            if(actualPosition < tagNames.length) {
                final String sectionTitle = tagNames[actualPosition];
                long delayTime = 0;

                if(!languageSet && initialState == 0) {
                    delayTime = 1000;
                }

                int sectionPosition = adapter.getSectionPosition(sectionTitle);
                final int actualPos = sectionPosition;
                // Posting defers the scroll to a later turn of the UI thread, after this call, and
                // any rebuild it made, has returned. The section start lands 100 px below the top
                // edge.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(actualPos, 100);
                    }
                }, delayTime);
            }
        }
    }

    /**
     * populateTags is the only place adapter is created, so it must run before
     * adapter.notifyDataSetChanged() when nothing is loaded yet.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Also rebuilds when another screen, such as About, saved another language.
        if(tagItems == null || !loadedLang.equals(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("lang", getString(R.string.def))))
            populateTags();

        // Rebinding every row applies any change to the "color" preference made while the fragment
        // was paused.
        adapter.notifyDataSetChanged();
    }
}
