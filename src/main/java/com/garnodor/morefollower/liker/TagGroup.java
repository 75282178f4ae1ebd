/*
 * Turns four string arrays from the resources into static arrays of preset groups and their
 * category lists. init must run before any lookup: until then the arrays are null, and findByName
 * or forCategory throws NullPointerException. Lookups go through languages(), whose order fixes
 * the lang index that forCategory takes.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One group of hashtags: its category, its title and the text of its tags. The static arrays hold
 * the preset groups and categories of each language; init fills them.
 */
public class TagGroup {
    /**
     * Static state shared across the process, filled once by init and read by every screen.
     */
    public static TagGroup[] defaultTags, russianTags, italianTags, koreanTags;
    public static String[] defaultCategories, russianCategories, italianCategories, koreanCategories;

    public String category;
    public String title;
    public String tags;

    public TagGroup(String category, String title, String tags) {
        this.category = category;
        this.title = title;
        this.tags = tags;
    }

    /**
     * Builds the preset groups and their categories from res/values/tags.xml, once: the
     * application and the main screen both ask for them.
     */
    public static void init(Context context) {
        // A set defaultTags means every array is already built, so later calls return at once.
        if (defaultTags != null) return;
        Resources res = context.getResources();
        defaultTags = load(res.getStringArray(R.array.tags_default));
        russianTags = load(res.getStringArray(R.array.tags_russian));
        italianTags = load(res.getStringArray(R.array.tags_italian));
        koreanTags = load(res.getStringArray(R.array.tags_korean));
        defaultCategories = categories(defaultTags);
        russianCategories = categories(russianTags);
        italianCategories = categories(italianTags);
        koreanCategories = categories(koreanTags);
    }

    /**
     * The items come in threes: category, title, tags.
     */
    private static TagGroup[] load(String[] items) {
        // Leftover items that don't make a full three are dropped: 7 items give 2 groups and item
        // 6 is ignored.
        TagGroup[] groups = new TagGroup[items.length / 3];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new TagGroup(items[3 * i], items[3 * i + 1], items[3 * i + 2]);
        }
        return groups;
    }

    /**
     * The categories in the order of their first group.
     */
    private static String[] categories(TagGroup[] groups) {
        // LinkedHashSet drops repeated categories but keeps first-seen order: groups in categories
        // A, B, A give [A, B].
        Set<String> names = new LinkedHashSet<>();
        for (TagGroup group : groups) {
            names.add(group.category);
        }
        return names.toArray(new String[0]);
    }

    /**
     * The preset groups of each language, in the order of forCategory's lang.
     */
    private static TagGroup[][] languages() {
        return new TagGroup[][]{defaultTags, russianTags, italianTags, koreanTags};
    }

    /**
     * The preset group with this title, or null when no language has one.
     */
    public static TagGroup findByName(String name) {
        // Searches default first, then Russian, Italian and Korean; the first matching title wins,
        // so a title present in two languages returns the earlier language's group.
        for (TagGroup[] groups : languages()) {
            for (TagGroup group : groups) {
                if (group.title.equals(name)) return group;
            }
        }
        return null;
    }

    /**
     * The groups of a category in the language lang: 0 default, 1 Russian, 2 Italian, 3 Korean.
     */
    public static List<TagGroup> forCategory(String category, int lang) {
        List<TagGroup> groups = new ArrayList<>();
        // A lang outside 0 to 3 throws ArrayIndexOutOfBoundsException; an unknown category gives
        // an empty list, never null.
        for (TagGroup group : languages()[lang]) {
            if (group.category.equals(category)) groups.add(group);
        }
        return groups;
    }
}
