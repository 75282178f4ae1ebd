package com.garnodor.morefollower.liker;

import android.content.Context;
import android.content.res.Resources;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A tag group as the Mix page, the keyboard favourites and the input method list it. tagGroup1 to
 * tagGroup4 hold the preset groups of the default, Russian, Italian and Korean tags.
 */
public class FragmentEvent extends TagGroup {
    public static FragmentEvent[] tagGroup1, tagGroup2, tagGroup3, tagGroup4;

    public FragmentEvent(String category, String title, String tags) {
        super(category, title, tags);
    }

    /**
     * Builds the preset groups and their categories from res/values/tags.xml.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        defaultTags = tagGroup1 = load(res.getStringArray(R.array.tags_default));
        russianTags = tagGroup2 = load(res.getStringArray(R.array.tags_russian));
        italianTags = tagGroup3 = load(res.getStringArray(R.array.tags_italian));
        koreanTags = tagGroup4 = load(res.getStringArray(R.array.tags_korean));
        defaultCategories = categories(tagGroup1);
        russianCategories = categories(tagGroup2);
        italianCategories = categories(tagGroup3);
        koreanCategories = categories(tagGroup4);
    }

    /**
     * The items come in threes: category, title, tags.
     */
    private static FragmentEvent[] load(String[] items) {
        FragmentEvent[] groups = new FragmentEvent[items.length / 3];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new FragmentEvent(items[3 * i], items[3 * i + 1], items[3 * i + 2]);
        }
        return groups;
    }

    /**
     * The categories in the order of their first group.
     */
    private static String[] categories(FragmentEvent[] groups) {
        Set<String> names = new LinkedHashSet<>();
        for (FragmentEvent group : groups) {
            names.add(group.category);
        }
        return names.toArray(new String[0]);
    }

    /**
     * The preset group with this title, or null when no language has one.
     */
    public static FragmentEvent findByName(String name) {
        for (FragmentEvent[] groups : new FragmentEvent[][]{tagGroup1, tagGroup2, tagGroup3, tagGroup4}) {
            for (FragmentEvent group : groups) {
                if (group.title.equals(name)) return group;
            }
        }
        return null;
    }
}
