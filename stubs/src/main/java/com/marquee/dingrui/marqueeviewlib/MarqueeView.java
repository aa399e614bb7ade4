// Replaces the MarqueeView library's com.marquee.dingrui.marqueeviewlib.MarqueeView (library not served).
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** One line of text that scrolls sideways when it is longer than the view. */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /** Shows the text and starts scrolling it. */
    public void setContent(String content) {
        setText(content);
        setSelected(true);
    }
}
