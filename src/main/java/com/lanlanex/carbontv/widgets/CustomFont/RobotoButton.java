package com.lanlanex.carbontv.widgets.CustomFont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Base button of the app's widgets. The platform's default typeface is already Roboto.
 */
public class RobotoButton extends Button {

    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
