/*
 * Reads the bold typeface from FontManager once, in the only constructor, the two-argument one
 * used by layout inflation.
 */
package com.privaria.ytchannel.widgets.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in the app's bold typeface.
 */
public class TextViewBold extends AppCompatTextView {

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getInstance().getBold());
    }
}
