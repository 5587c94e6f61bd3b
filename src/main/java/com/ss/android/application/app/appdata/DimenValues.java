/*
 * Caches feed-layout dimensions as static pixel sizes, read from resources once so list code can
 * use plain fields without a Resources lookup. loadDimens must run before any field is read; until
 * then every field holds 0. getDimensionPixelSize converts each dimension to whole pixels, so the
 * values depend on the density of the context passed in.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.article.base.R;

/**
 * @see R.dimen
 */
public class DimenValues {
    /**
     * The static field keeps the last context passed to loadDimens for as long as the class stays
     * loaded.
     */
    private static Context appContext;

    public static int listCommentBgTopMargin2;
    public static int listItemVerticalInsidePadding3;
    public static int commentMarginBottomVideo;
    public static int commentMarginTopVideo;
    public static int diggInfoLayoutHeight;
    public static int listCommentBgTopMargin;
    public static int listItemVerticalInsidePadding;
    public static int listItemVerticalOutsidePadding;
    public static int listItemHorizontalOutsidePadding;
    public static int rightImageAdTagIconMarginTop;
    public static int dislikeDialogToPopIconSpace;
    public static int dislikeDialogArrowShift;
    public static int feedItemHorizontalMargin;
    public static int itemImageWidth;
    public static int itemImageHeight;
    public static int adImageWidth;

    /**
     * Calling this again overwrites every field from the new context's resources.
     */
    public static void loadDimens(Context context) {
        appContext = context;

        Resources res = appContext.getResources();

        // For example, a 16dp dimension on a screen with density 2.0 is stored as 32 pixels.
        listCommentBgTopMargin2 = res.getDimensionPixelSize(R.dimen.list_comment_bg_top_margin_2);
        listItemVerticalInsidePadding3 = res.getDimensionPixelSize(R.dimen.list_item_vertical_inside_padding_3);
        commentMarginBottomVideo = res.getDimensionPixelSize(R.dimen.comment_marginBottom_for_new_style_video);
        commentMarginTopVideo = res.getDimensionPixelSize(R.dimen.comment_marginTop_for_new_style_video);
        listCommentBgTopMargin = res.getDimensionPixelSize(R.dimen.list_comment_bg_top_margin);
        diggInfoLayoutHeight = res.getDimensionPixelSize(R.dimen.digg_info_layout_height);
        listItemVerticalInsidePadding = res.getDimensionPixelSize(R.dimen.list_item_vertical_inside_padding);
        listItemVerticalOutsidePadding = res.getDimensionPixelSize(R.dimen.list_item_vertical_outside_padding);
        listItemHorizontalOutsidePadding = res.getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding);
        rightImageAdTagIconMarginTop = res.getDimensionPixelSize(R.dimen.right_image_ad_image_tag_icon_margin_top);
        dislikeDialogToPopIconSpace = res.getDimensionPixelSize(R.dimen.dislike_dialog_to_pop_icon_space);
        dislikeDialogArrowShift = res.getDimensionPixelSize(R.dimen.dislike_dialog_arrow_shift);
        feedItemHorizontalMargin = res.getDimensionPixelSize(R.dimen.feed_item_horizontal_margin);
        itemImageWidth = res.getDimensionPixelSize(R.dimen.item_image_width);
        itemImageHeight = res.getDimensionPixelSize(R.dimen.item_image_height);
        adImageWidth = res.getDimensionPixelSize(R.dimen.ad_image_width);
    }
}
