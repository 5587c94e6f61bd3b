package com.ss.android.application.article.feed;

import android.view.View;
import android.view.ViewGroup;

import com.d.a.x;
import com.d.a.z;

public class HeightUpdater implements z {
    private final View view;
    private final ViewGroup.LayoutParams lp;

    public HeightUpdater(View view) {
        this.view = view;
        lp = view.getLayoutParams();
    }

    @Override
    public void a(x animation) {
        // The cast throws unless the animation supplies an Integer here, and that value becomes
        // the height in pixels.
        lp.height = (Integer) animation.l();
        view.setLayoutParams(lp);
    }
}
