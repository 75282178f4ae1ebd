/*
 * Declares a single narrowing call that implementers apply to their own items.
 */
package com.garnodor.morefollower.liker.adapter;

/**
 * A section whose items a search query narrows.
 */
public interface FilterableSection {
    void filter(String query);
}
