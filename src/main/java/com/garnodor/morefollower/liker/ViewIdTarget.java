/*
 * Finds the view by id each time a point is asked for and turns its window position into a centre
 * point. Nothing is cached, so every call reflects the layout and visibility of that moment.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * The view with the given id in an activity, as the target of a ShowcaseOverlay.
 */
public class ViewIdTarget {
    private final int viewId;
    private final Activity activity;

    public ViewIdTarget(int viewId, Activity activity) {
        this.viewId = viewId;
        this.activity = activity;
    }

    /**
     * The centre of the view in window coordinates, or null while no such view is shown.
     */
    Point getPoint() {
        View view = activity.findViewById(viewId);
        if (view == null || !view.isShown()) return null;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // getLocationInWindow gives the top-left corner, so half the size is added: a 100x40 view
        // at (10, 20) yields (60, 40).
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
