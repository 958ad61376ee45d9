/*
 * A frame layout with no behavior of its own; the one- and two-argument constructors chain into
 * the three-argument one, passing null attributes and style 0.
 */
package com.evreno.keyboard.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A simple {@link FrameLayout} subclass.
 */
public class CustomKeyboard extends FrameLayout {
    public CustomKeyboard(Context context) {
        this(context, null);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
