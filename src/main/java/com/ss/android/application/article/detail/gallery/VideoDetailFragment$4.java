/*
 * Scroll listener for the video detail list. It finds the DetailViewState through the tag on the
 * fragment's root view and marks it scrolled on a scroll-state change. On every scroll it runs the
 * fragment's header, natant, related and ad checks, then loads more comments once the end of the
 * list is reached.
 */
package com.ss.android.application.article.detail.gallery;

import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.application.article.detail.DetailViewState;
import com.ss.android.network.connection.NetworkUtils;

class VideoDetailFragment$4 implements AbsListView.OnScrollListener {
    final VideoDetailFragment fragment;

    VideoDetailFragment$4(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The list argument is unused. The state comes from mRootView's tag, and null is returned when
     * the root view or a DetailViewState tag is missing.
     */
    private DetailViewState getViewState(AbsListView listView) {
        DetailViewState viewState = null;
        if (this.fragment.mRootView != null) {
            Object tag = this.fragment.mRootView.getTag();
            if (tag instanceof DetailViewState) {
                viewState = (DetailViewState)tag;
            }
        }

        return viewState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        DetailViewState viewState = this.getViewState(view);
        if (viewState != null) {
            // The flag only goes one way: it becomes true once, and nothing here clears it.
            if (!viewState.scrolled) {
                viewState.scrolled = true;
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DetailViewState viewState = this.getViewState(view);
        if (viewState != null) {
            // These five checks run in this order on every scroll callback, before the load-more
            // test.
            this.fragment.updateCommentHeaderOffset(viewState);
            this.fragment.checkHeaderScrolled(viewState);
            this.fragment.updateNatantStay(viewState);
            this.fragment.checkRelatedVisibility(viewState);
            this.fragment.checkAdVisibility(viewState);
            // reached the end of the list: load more comments
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
               if (view instanceof ListView) {
                  ListView listView = (ListView) view;
                  // A list holding only headers and footers has nothing to page past. For example,
                  // a total of 2 with one header and one footer skips loading.
                  if (totalItemCount <= (listView.getHeaderViewsCount() + listView.getFooterViewsCount())) {
                     return;
                  }
               }
                if (!NetworkUtils.isNetworkAvailable(this.fragment.mContext)) {
                    return;
                }

                if (this.fragment.mCommentManager != null && this.fragment.mCommentManager.hasMore() && !this.fragment.mCommentManager.isLoading()) {
                    this.fragment.loadMoreComments();
                } else {
                    return;
                }
            }

            return;
        }
    }
}
