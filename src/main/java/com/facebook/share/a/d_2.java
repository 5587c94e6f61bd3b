/*
 * Handles sharing in NATIVE mode for any non-null content whose class a_2.e accepts. b(content)
 * calls the owning dialog with the content and NATIVE, passes the content to g.a, and takes an app
 * call and the dialog's best-effort flag. It then hands n.a two Bundle builders together with a
 * value a_2.g derives from the content's class.
 */
package com.facebook.share.a;

import android.os.Bundle;

import com.facebook.d.n;
import com.facebook.d.o;
import com.facebook.d.q;
import com.facebook.share.internal.g;
import com.facebook.share.model.ShareContent;

class d_2 extends q {
  final a_2 b;

  d_2(a_2 dialog) {
    super(dialog);
    this.b = dialog;
  }

  @Override
  public Object a() {
    return c_2.NATIVE;
  }

  @Override
  public boolean a(final ShareContent content) {
    return content != null && a_2.e(content.getClass());
  }

  @Override
  public com.facebook.d.a_2 b(final ShareContent content) {
    b.a(b.b(), content, c_2.NATIVE);
    g.a(content);
    final com.facebook.d.a_2 appCall = b.d();
    // The flag is read once into a final local, so both anonymous builders below capture the same
    // value.
    final boolean isBestEffort = b.e();
    n.a(appCall, new o() {
          @Override
          public Bundle a() {
            return com.facebook.share.internal.b_2.a(
                appCall.c(),
                content,
                isBestEffort
            );
          }

          @Override
          public Bundle b() {
            return com.facebook.share.internal.a_2.a(
                appCall.c(),
                content,
                isBestEffort
            );
          }
        },
        a_2.g(content.getClass()));

    return appCall;
  }
}
