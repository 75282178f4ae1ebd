/*
 * Builds its views in code: a dimmed full-window RelativeLayout holding a vertically centred
 * column of title and text, plus a button placed by setButtonPosition. Builder collects the first
 * step, and build() attaches and shows the overlay at once; the returned overlay's setters can
 * then change target, texts and button, and setTarget redraws the ring around the new point.
 * Touches that miss the button reach onTouchEvent, which may hide the overlay and, when block is
 * set, consumes them.
 */
package com.garnodor.morefollower.liker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A help overlay over the whole activity: it dims the screen, rings its target view and shows a
 * title, a text and a button.
 */
public class ShowcaseOverlay extends RelativeLayout {
    private final Activity activity;
    /**
     * true makes onTouchEvent consume touches, so views under the overlay get none.
     */
    private final boolean block;
    private final TextView titleView;
    private final TextView textView;
    private final Button button;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * null draws no ring.
     */
    private ViewIdTarget target;
    private boolean hideOnTouchOutside;

    /**
     * context is the themed wrapper the views are built with; activity supplies the window the
     * overlay is added to.
     */
    private ShowcaseOverlay(Context context, Activity activity, boolean block) {
        super(context);
        this.activity = activity;
        this.block = block;
        // A ViewGroup skips onDraw by default; without this the ring would never be drawn.
        setWillNotDraw(false);
        // This background colour is the dimming laid over the whole window.
        setBackgroundColor(0xC0000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        ringPaint.setColor(Color.WHITE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(32, 0, 32, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(textView);
        // Full width and centred vertically, so the texts sit in the middle wherever the target
        // is.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        addView(texts, textParams);

        button = new Button(context);
        // Added with default layout params, so the button sits in the top-left corner until
        // setButtonPosition is called.
        addView(button);
    }

    public void setTarget(ViewIdTarget target) {
        this.target = target;
        // invalidate makes onDraw run again with the new target's point.
        invalidate();
    }

    public void setContentTitle(String title) {
        titleView.setText(title);
    }

    public void setContentText(String text) {
        textView.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        button.setLayoutParams(params);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setHideOnTouchOutside(boolean hideOnTouchOutside) {
        this.hideOnTouchOutside = hideOnTouchOutside;
    }

    /**
     * Puts the overlay over the activity's whole window, the toolbar included.
     */
    public void show() {
        // Adding a view that already has a parent throws, so a second show() only makes it visible
        // again.
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE keeps the overlay attached to the window, ready for the next show().
        setVisibility(GONE);
    }

    /**
     * Gets the touches that miss the button; a blocking overlay keeps them from the screen beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides when the finger lifts, not when it presses.
        if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) hide();
        // The return value also decides whether the gesture's later events reach this view; false
        // passes the touch to the views beneath.
        return block;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The point is asked for on each draw, so a moved target is followed at the next redraw.
        Point point = target == null ? null : target.getPoint();
        if (point == null) return;
        int[] origin = new int[2];
        getLocationInWindow(origin);
        // The ring's centre is the point less the overlay's own window position: a point at (200,
        // 500) with the overlay at (0, 75) is drawn at (200, 425), with a radius of 40 pixels.
        canvas.drawCircle(point.x - origin[0], point.y - origin[1], 40, ringPaint);
    }

    /**
     * Gathers the first step of the tour; build() shows it. block: whether the overlay keeps the
     * touches that miss its button.
     */
    public static class Builder {
        private final Activity activity;
        private final boolean block;
        private ViewIdTarget target;
        private String title;
        private String text;
        /**
         * A theme resource for the ContextThemeWrapper; left unset it stays 0.
         */
        private int style;
        private boolean hideOnTouchOutside;

        public Builder(Activity activity, boolean block) {
            this.activity = activity;
            this.block = block;
        }

        public Builder setTarget(ViewIdTarget target) {
            this.target = target;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder hideOnTouchOutside() {
            hideOnTouchOutside = true;
            return this;
        }

        /**
         * The builder sets no button text, position or click listener; those come from the
         * overlay's own setters after build().
         */
        public ShowcaseOverlay build() {
            ShowcaseOverlay overlay = new ShowcaseOverlay(new ContextThemeWrapper(activity, style), activity, block);
            overlay.setTarget(target);
            overlay.setContentTitle(title);
            overlay.setContentText(text);
            overlay.setHideOnTouchOutside(hideOnTouchOutside);
            // The overlay is already on screen when build() returns.
            overlay.show();
            return overlay;
        }
    }
}
