/*
 * Highlight data from Article.parseFromJson: begin/end index pairs plus a tip value.
 */
package com.ss.android.application.article.cell;

public class Highlight {
    public int[] titleSegments;
    public int[] abstractSegments;
    public int tip;
}
