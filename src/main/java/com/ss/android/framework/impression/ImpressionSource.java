/*
 * Supplies a recorder with the items to resume or pause and which positions may be resumed.
 */
package com.ss.android.framework.impression;

import java.util.List;

public interface ImpressionSource {
    boolean isImpressionAllowed(int position, ImpressionItem item);

    boolean isImpressionEnabled();

    List<ImpressionItem> getImpressionItems();
}
