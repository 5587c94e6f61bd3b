package com.ss.android.application.article.detail;

import android.content.Intent;

/**
 * The content shown inside NewDetailActivity (web article, gallery or video): the host hands it
 * its bar buttons, back presses and activity results.
 */
public interface DetailContentFragment {
    void setDetailView(ArticleDetailView detailView);

    void onHostActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    /** The title bar's back button; false lets the host finish. */
    boolean interceptBack();

    /** The title bar's close-all button; false lets the host finish. */
    boolean handleExitTask();

    /** The title bar's address field. */
    void onScrollStart();

    /** The title bar's smart (transcoded view) button, already toggled. */
    void onScrollEnd();

    void onMoreClick();

    void onWriteCommentClick();

    void onCommentClick();

    void onFavorClick();

    void onShareClick();
}
