package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that honours a threshold of 0: the platform raises it to 1, so an empty
 * field would never show its suggestions (the search history).
 */
public class SSAutoCompleteTextView extends AutoCompleteTextView {
    private int threshold;

    public SSAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = getThreshold();
    }

    @Override
    public void setThreshold(int threshold) {
        super.setThreshold(threshold);
        this.threshold = threshold;
    }

    @Override
    public boolean enoughToFilter() {
        return getText().length() >= threshold;
    }
}
