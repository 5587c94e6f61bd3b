/*
 * Handles feed-style sharing in FEED mode, accepting only ShareLinkContent or ShareFeedContent.
 * b(content) first calls the owning dialog with the content and FEED, takes an app call from it,
 * and builds a parameter bundle according to the content type. It then attaches that bundle to the
 * call under the "feed" action.
 */
package com.facebook.share.a;

import android.os.Bundle;

import com.facebook.d.n;
import com.facebook.d.q;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.internal.g;
import com.facebook.share.internal.l;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

class b_2 extends q {
  final a_2 b;

  b_2(a_2 dialog) {
    super(dialog);
    this.b = dialog;
  }

  @Override
  public Object a() {
    return c_2.FEED;
  }

  @Override
  public boolean a(final ShareContent content) {
    return (content instanceof ShareLinkContent)
        || (content instanceof ShareFeedContent);
  }

  @Override
  public com.facebook.d.a_2 b(final ShareContent content) {
    b.a(b.b(), content, c_2.FEED);
    final com.facebook.d.a_2 appCall = b.d();
    Bundle params;
    if (content instanceof ShareLinkContent) {
      ShareLinkContent linkContent = (ShareLinkContent) content;
      g.b(linkContent);
      params = l.b(linkContent);
    } else {
      // Any content that is not a ShareLinkContent is cast to ShareFeedContent, so b(content)
      // relies on a(content) having accepted it first; other types throw ClassCastException here.
      ShareFeedContent feedContent = (ShareFeedContent) content;
      params = l.a(feedContent);
    }
    n.a(appCall, "feed", params);

    return appCall;
  }
}
