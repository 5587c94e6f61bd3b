package com.ss.android.pulltorefresh.handmark;

/**
 * Told each time the pull offset changes: state is the State ordinal, direction the sign of the
 * change (negative while the header comes out), scrollValue the new and oldScrollValue the
 * previous offset (0 at rest, negative while the header shows).
 */
public interface OnViewScrollListener {
    void onPullScroll(int state, int direction, int scrollValue, int oldScrollValue);
}
