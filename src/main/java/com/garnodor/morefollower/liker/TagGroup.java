package com.garnodor.morefollower.liker;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of hashtags: its category, its title and the text of its tags. The static arrays hold
 * the preset groups and categories of each language; FragmentEvent.init fills them.
 */
public class TagGroup {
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
     * The groups of a category in the language lang: 0 default, 1 Russian, 2 Italian, 3 Korean.
     */
    public static List<TagGroup> forCategory(String category, int lang) {
        TagGroup[][] languages = {defaultTags, russianTags, italianTags, koreanTags};
        List<TagGroup> groups = new ArrayList<>();
        for (TagGroup group : languages[lang]) {
            if (group.category.equals(category)) groups.add(group);
        }
        return groups;
    }
}
