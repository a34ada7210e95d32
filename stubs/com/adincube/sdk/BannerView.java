// Stand-in for the AdinCube SDK's banner view: an empty frame, as no ad server is reachable here.
package com.adincube.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public AdinCubeBannerEventListener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
