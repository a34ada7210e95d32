/*
 * WebView subclass that records the view-relative coordinates of every touch event it receives,
 * whether down, move or up, so the getters return those of the last one.
 */
package com.browsing_feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that remembers where it was last touched
 */
public class TouchableWebView extends WebView {
    private float clickX;
    private float clickY;

    public TouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickX = event.getX();
        clickY = event.getY();
        // Passing the event on keeps scrolling and link taps working.
        return super.onTouchEvent(event);
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }
}
