/*
 * Pairs a group id and an item id with an arbitrary payload object.
 */
package com.ss.android.application.article.detail.gallery;

public class TaggedIds
{
  public long groupId;
  public long itemId;
  public Object payload;
}
