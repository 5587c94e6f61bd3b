/*
 * Immutable identity of an article by group id, item id and aggregation type; the one-argument
 * constructor leaves the other two at 0.
 */
package com.ss.android.application.article.cell;

/**
 * 文章的key，包含groupId，itemId和aggrType
 */
public class ItemKey {
    public final long groupId;
    public final long itemId;
    public final int aggrType;

    public ItemKey(long groupId) {
        this.groupId = groupId;
        itemId = 0;
        aggrType = 0;
    }

    public ItemKey(long groupId, long itemId, int aggrType) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
    }

    public String getKey() {
        // For example, itemId 0 and groupId 42 give "g_42".
        return itemId > 0 ? "i_" + itemId : "g_" + groupId;
    }
}
