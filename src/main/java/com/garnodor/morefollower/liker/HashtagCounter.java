package com.garnodor.morefollower.liker;

/**
 * Counts the occurrences of a substring, such as "#" for the hashtags of a text.
 */
public class HashtagCounter {

    /**
     * Occurrences that don't overlap; 0 for a null or empty text.
     */
    public static int countOccurrences(String text, String sub) {
        if (text == null || text.isEmpty()) return 0;
        // The removed characters divided by the substring's length give the count: "#a #b" drops
        // from 5 to 3 characters, and (5 - 3) / 1 = 2; "abab" with "ab" gives (4 - 0) / 2 = 2.
        return (text.length() - text.replace(sub, "").length()) / sub.length();
    }
}
