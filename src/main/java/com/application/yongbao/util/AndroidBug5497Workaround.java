/*
 * Watches every global layout pass of the activity's first content child and compares the visible
 * frame's height with the last one seen. assistActivity is the only entry point; the instance
 * stays reachable through the listener it registers, so callers hold no reference.
 */
package com.application.yongbao.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

// Full-screen activities do not resize for the soft keyboard: the content is sized to the
// visible frame whenever the usable height changes.
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always resizes the
     * child.
     */
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChildOfContent);
    }

    private void resizeChildOfContent() {
        Rect rect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom - rect.top;

        if (usableHeight != mUsableHeightPrevious) {
            mUsableHeightPrevious = usableHeight;
            mChildOfContent.getLayoutParams().height = usableHeight;
            mChildOfContent.requestLayout();
        }
    }
}
