package com.talrorel.mobilepos.Utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting text is not a number between min and max (both included).
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException e) {
            // not a number: the edit is dropped
        }
        return "";
    }
}
