/*
 * Base for DetailMoreDialog's setting panels, holding the dialog, two side icons and the content
 * container. The constructor calls createView last, so subclasses inflate before their own field
 * initializers run.
 */
package com.ss.android.application.article.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

abstract class SettingPanel {
    final DetailMoreDialog dialog;
    protected int layoutId;
    protected View rootView;
    protected FrameLayout contentLayout;
    protected ImageView leftIcon;
    protected ImageView rightIcon;

    public SettingPanel(DetailMoreDialog dialog, ImageView leftIcon, ImageView rightIcon, FrameLayout container, LayoutInflater inflater) {
        this.dialog = dialog;
        this.layoutId = -1;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.contentLayout = container;
        rootView = createView(inflater);
    }

    abstract View createView(LayoutInflater inflater);

    /**
     * The base refresh does nothing; subclasses call it first and then re-theme.
     */
    void refresh() {
    }
}
