/*
 * Plain holder that pairs a tag string with a count and an index.
 */
package com.garnodor.morefollower.liker;

final class TagInfo {
    String tag;
    int count;
    int index;

    TagInfo(int i, String t, int c) {
        this.tag = t;
        this.count = c;
        this.index = i;
    }
}
