/*
 * Passes the context, row layout and list straight to ArrayAdapter, which puts each string into
 * the layout's text view; it adds no behaviour of its own.
 */
package com.garnodor.morefollower.liker.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The rows of the navigation drawer, one text view each.
 */
public class DrawerAdapter extends ArrayAdapter<String> {

    public DrawerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
