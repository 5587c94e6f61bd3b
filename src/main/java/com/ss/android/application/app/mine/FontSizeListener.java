/*
 * Receives the edited font size list from the font size dialog, or a cancellation.
 */
package com.ss.android.application.app.mine;

import java.util.List;

public interface FontSizeListener {
    void onFontSizesChanged(int type, List<Integer> sizes);

    void onCancelled();
}
