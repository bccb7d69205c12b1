package com.belreno.moudle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The notice bar: one line that scrolls its text as a marquee for as long as it is shown.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Always focused for the marquee, so the notice scrolls without taking the D-pad focus. */
    @Override
    public boolean isFocused() {
        return true;
    }
}
