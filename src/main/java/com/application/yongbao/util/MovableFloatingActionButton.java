/*
 * Implements a floating action button that the user can drag inside its parent view, while a short
 * tap still counts as a click. Every touch event restores the normal icon and tint and restarts a
 * three-second handler delay, after which the button switches to the alternate icon and tint. A
 * press records the finger offset and moves follow the finger, clamped to the parent. A release or
 * cancel animates the button onto the nearest edge inside the margins, and resetPosition places it
 * at the bottom-right corner.
 */
package com.application.yongbao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.application.yongbao.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Set from the touched view in onTouch; the fade message is only sent after this assignment,
     * so the handler always finds it set.
     */
    private MovableFloatingActionButton mFab;

    /**
     * Message id for the fade; MFAB_DELAY_TIME is its delay in milliseconds after the latest touch
     * event.
     */
    private static final int SET_MFAB_ALPHA = 0;
    private static final int MFAB_DELAY_TIME = 3000;

    /**
     * Offset from the raw finger position to the view position at press time; adding it to later
     * raw coordinates keeps the grab point under the finger, e.g. view x 200 and press at raw x
     * 250 give dX -50, so a finger at 300 puts the view at 250.
     */
    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;

    /**
     * Snap animation length in milliseconds; CLICK_DRAG_TOLERANCE is the raw pixel movement per
     * axis below which a release counts as a click.
     */
    private static final int DURATION = 300;
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The view handles its own touches, so clicks reach the click listener only through the
     * performClick call in onTouch.
     */
    private void init() {
        setOnTouchListener(this);
    }

    private float getEdgeMargin() {
        return getResources().getDimension(R.dimen.mfab_edge_margin);
    }

    private float getBottomMargin() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return getEdgeMargin();
        } else {
            return getResources().getDimension(R.dimen.mfab_bottom_margin);
        }
    }

    /**
     * Largest allowed top coordinate, never less than the edge margin; e.g. parent height 1000,
     * button 100 and bottom margin 150 give 750.
     */
    private float getMaxY(int parentHeight, int height) {
        return Math.max(getEdgeMargin(),
                parentHeight - height - getBottomMargin());
    }

    public void resetPosition() {
        // Posted so it runs after layout, when parent and button have sizes; it does nothing
        // without a parent, and it cancels any running snap so that animation cannot move the
        // button afterwards.
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) getParent();
                if (parent == null) return;
                animate().cancel();
                setX(parent.getWidth() - getWidth()- getEdgeMargin());
                setY(getMaxY(parent.getHeight(), getHeight()));
            }
        });
    }

    /**
     * Picks the parent edge nearest the button's center, with ties going to left, then top, then
     * right, then bottom, and animates onto that edge at the margin while clamping the other
     * coordinate to its range; e.g. parent 1080x1920 and a 150x150 button at (100, 800) give
     * center (175, 875), so left wins and the goal is (edge margin, 800).
     */
    private void backToSide(View view) {
        View parent = (View) view.getParent();
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        int width = view.getWidth();
        int height = view.getHeight();
        float centerX = view.getX() + (float) width / 2;
        float centerY = view.getY() + (float) height / 2;
        float leftDistance = centerX;
        float topDistance = centerY;
        float rightDistance = parentWidth - centerX;
        float bottomDistance = parentHeight - centerY;
        float goalX = -1;
        float goalY = -1;
        float minX = getEdgeMargin();
        float maxX = Math.max(minX, parentWidth - width - minX);
        float minY = getEdgeMargin();
        float maxY = getMaxY(parentHeight, height);
        if (leftDistance <= topDistance && leftDistance <= rightDistance && leftDistance <= bottomDistance) { /*left*/
            if (centerY - (float) height / 2 < minY) {
                goalX = minX;
                goalY = minY;
            } else if (centerY - (float) height / 2 > maxY) {
                goalX = minX;
                goalY = maxY;
            } else {
                goalX = minX;
                goalY = centerY - (float) height / 2;
            }
        } else if (topDistance <= rightDistance && topDistance <= bottomDistance) { /*top*/
            if (centerX - (float) width / 2 < minX) {
                goalX = minX;
                goalY = minY;
            } else if (centerX - (float) width / 2 > maxX) {
                goalX = maxX;
                goalY = minY;
            } else {
                goalX = centerX - (float) width / 2;
                goalY = minY;
            }
        } else if (rightDistance <= bottomDistance) { /*right*/
            if (centerY - (float) height / 2 < minY) {
                goalX = maxX;
                goalY = minY;
            } else if (centerY - (float) height / 2 > maxY) {
                goalX = maxX;
                goalY = maxY;
            } else {
                goalX = maxX;
                goalY = centerY - (float) height / 2;
            }
        } else { /*bottom*/
            if (centerX - (float) width / 2 < minX) {
                goalX = minX;
                goalY = maxY;
            } else if (centerX - (float) width / 2 > maxX) {
                goalX = maxX;
                goalY = maxY;
            } else {
                goalX = centerX - (float) width / 2;
                goalY = maxY;
            }
        }
        view.animate().x(goalX).y(goalY).setDuration(DURATION).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        mFab = ((MovableFloatingActionButton) view);

        // Every event, moves included, restores the normal icon and tint that the fade message
        // replaces.
        mFab.setImageResource(R.mipmap.icon_home_fab);
        mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mfab_bg_color)));

        // Removing before sending keeps a single pending fade message, so the fade fires three
        // seconds after the latest touch event.
        mHandler.removeMessages(SET_MFAB_ALPHA);
        mHandler.sendEmptyMessageDelayed(SET_MFAB_ALPHA, MFAB_DELAY_TIME);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();
                // Clamped to the parent bounds without margins; margins apply only when the button
                // snaps on release.
                float newX = motionEvent.getRawX() + dX;
                newX = Math.max(0, newX);
                newX = Math.min(parentWidth - viewWidth, newX);
                float newY = motionEvent.getRawY() + dY;
                newY = Math.max(0, newY);
                newY = Math.min(parentHeight - viewHeight, newY);
                // A zero-length animation moves the view at once and also takes over any snap
                // animation still running on x and y.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();
                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;
                // Both axes must have moved less than the tolerance between press and release;
                // performClick then runs the click listener.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { //A click
                    return performClick();
                } else { //A drag
                    backToSide(view);
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is snapped to an edge but never treated as a click.
                backToSide(view);
                return true;
            default:
                // Other actions, such as a second finger going down, go to the button's own touch
                // handling.
                return super.onTouchEvent(motionEvent);
        }
    }

    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * view; the fade swaps in the alternate icon and the alpha tint color.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SET_MFAB_ALPHA:
                    mFab.setImageResource(R.mipmap.icon_home_fab_a);
                    mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.mfab_alpha_bg_color)));
                    break;
            }
        }
    };
}
