/*
 * A plain Button subclass that adds no behavior and is inflated with XML attributes.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButtonSolid extends Button {
    public CustomButtonSolid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
