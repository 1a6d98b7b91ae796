/*
 * Keeps one shared pair of sans-serif typefaces, normal and bold, that the custom text views read
 * in their constructors. init must run before any of those views is built, or they read null.
 */
package com.privaria.ytchannel.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's two typefaces, made once at start, for TextViewRegular and TextViewBold.
 */
public class FontManager {
    private static final FontManager instance = new FontManager();
    private Typeface regular;
    private Typeface bold;

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces both fields; views already built keep the typeface they read.
     */
    public void init(Context context) {
        regular = Typeface.create("sans-serif", Typeface.NORMAL);
        bold = Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getBold() {
        return bold;
    }
}
