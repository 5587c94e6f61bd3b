/*
 * Handles sharing in WEB mode for any non-null content whose class a_2.f accepts. b(content) calls
 * the owning dialog with the content and WEB, takes an app call and passes the content to g.b. It
 * then builds parameters by content type and attaches them under the action name that c(content)
 * picks.
 */
package com.facebook.share.a;

import android.os.Bundle;

import com.facebook.d.n;
import com.facebook.d.q;
import com.facebook.share.internal.g;
import com.facebook.share.internal.l;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;

class e_2 extends q {
  final a_2 b;

  e_2(a_2 dialog) {
    super(dialog);
    this.b = dialog;
  }

  @Override
  public Object a() {
    return c_2.WEB;
  }

  @Override
  public boolean a(final ShareContent content) {
    return (content != null) && a_2.f(content.getClass());
  }

  @Override
  public com.facebook.d.a_2 b(ShareContent content) {
    b.a(b.b(), content, c_2.WEB);
    com.facebook.d.a_2 appCall = b.d();
    g.b(content);
    Bundle params;
    if (content instanceof ShareLinkContent) {
      params = l.a((ShareLinkContent) content);
    } else {
      // Anything that is not link content is cast to ShareOpenGraphContent, so other types throw
      // ClassCastException here.
      params = l.a((ShareOpenGraphContent) content);
    }
    n.a(appCall, c(content), params);

    return appCall;
  }

  private String c(ShareContent shareContent) {
    if (shareContent instanceof ShareLinkContent) {
      return "share";
    } else if (shareContent instanceof ShareOpenGraphContent) {
      return "share_open_graph";
    }
    // Only reached for types outside both branches, which b(content) would already have rejected
    // at its cast.
    return null;
  }
}
