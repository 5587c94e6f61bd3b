/*
 * Covers content with a vertical, horizontally centered panel inflated from new_detail_delete.
 * show and hide switch it between visible and gone. The panel consumes every touch so that nothing
 * behind it reacts.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;

public class DeleteView extends LinearLayout{
    private TextView infoText;
    private ImageView articleIcon;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view, so the layout's children become direct children of this
        // LinearLayout.
        inflate(getContext(), R.layout.new_detail_delete, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        infoText = (TextView) findViewById(R.id.delete_info);
        articleIcon = (ImageView) findViewById(R.id.delete_article);

        // Called last, after the child views are looked up, so subclasses that override it can use
        // them.
        setupExtra();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the panel's space from the parent layout.
        setVisibility(View.GONE);
    }

    public void setupExtra() {
        // do something after we init the layout.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true consumes the whole gesture, whatever the superclass decides.
        super.onTouchEvent(event);
        return true;
    }
}
