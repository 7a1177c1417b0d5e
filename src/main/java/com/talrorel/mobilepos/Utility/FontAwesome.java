package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the icon fonts shipped under assets (e.g. "font/awesome_font_regular.ttf"). Each font is
 * read once and kept, since creating a Typeface from an asset is costly.
 */
public class FontAwesome {

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface getTypeface(Context ctx, String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
