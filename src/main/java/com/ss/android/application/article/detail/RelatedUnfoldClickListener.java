/*
 * Handles the footer click: it expands a DetailPageViews related-news list to every related
 * article and hides the footer.
 */
package com.ss.android.application.article.detail;

import android.view.View;

import com.ss.android.application.app.appdata.EventCallback;

class RelatedUnfoldClickListener implements View.OnClickListener {
  final DetailPageViews owner;
  final DetailArticleData detail;
  final View.OnClickListener listener;

  RelatedUnfoldClickListener(DetailPageViews owner, DetailArticleData detail,
      View.OnClickListener listener) {
    this.owner = owner;
    this.detail = detail;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    EventCallback callback = null;
    // listenerRef is set only by bindDetail and held weakly, so the unfold event is skipped when
    // it is unset or collected.
    if (owner.listenerRef != null) {
      callback = owner.listenerRef.get();
    }
    if (callback != null) {
      callback.onEvent("Article Related Unfold", null);
    }
    owner.bindRelatedNews(detail, listener, Integer.MAX_VALUE);
    owner.footerView.setVisibility(View.GONE);
  }
}
