/*
 * Plain holder pairing a group id and an item id with an untyped extra value.
 */
package com.ss.android.application.article.detail.gallery;

public class ItemKey {
    public long groupId;
    public long itemId;
    public Object extra;
}
