// Stand-in for the impression library's com.impression.view.ViewImpression: the impression a
// list row records while it is shown.
package com.impression.view;

public interface ViewImpression {
    /** Stops the impression counting for the row it was made for. */
    void invalidate();
}
