/*
 * A themed bottom toolbar for the detail page with a view-comments icon, a comment-count badge, a
 * write-comment field, a favour button and a repost button. Construction inflates the layout,
 * wires the click listener and applies the theme. setStyle and applyTheme re-colour the views, and
 * bindArticle fills in the favour state and the count. Clicks are routed by id to a weakly held
 * DetailStateListener. setToolbarType chooses which parts are visible, or hides the whole bar.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.cell.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DetailToolbarView extends LinearLayout implements View.OnClickListener {
    /**
     * Weak, so the toolbar does not keep the listener alive; onClick drops taps while it is unset
     * or cleared.
     */
    private WeakReference<DetailStateListener> callbackRef;
    private TextView commentCount;
    private AnimationImageView favorButton;
    private ImageView repostButton;
    /**
     * Read by applyTheme: 1 selects fixed white gallery icons, and any other value selects day or
     * night themed resources.
     */
    private int style;
    private View viewCommentLayout;
    private ImageView viewCommentIcon;
    private TextView writeCommentLayout;

    public DetailToolbarView(Context paramContext) {
        this(paramContext, null);
    }

    public DetailToolbarView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public DetailToolbarView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        style = 0;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.new_detail_tool_bar, this);
        // Night mode is read once here to seed the favour button's pressed and normal images.
        // applyTheme then re-themes it at the end of initView.
        boolean bool = ThemeManager.getInstance().nightMode;
        viewCommentLayout = findViewById(R.id.view_comment_layout);
        viewCommentIcon = (ImageView) findViewById(R.id.action_view_comment);
        viewCommentIcon.setOnClickListener(this);
        commentCount = ((TextView) findViewById(R.id.action_comment_count));
        writeCommentLayout = ((TextView) findViewById(R.id.write_comment_layout));
        writeCommentLayout.setOnClickListener(this);
        favorButton = ((AnimationImageView) findViewById(R.id.action_favor));
        favorButton.setStateImages(R.mipmap.ic_starborder_press, R.mipmap.ic_starborder, bool);
        favorButton.setOnClickListener(this);
        repostButton = ((ImageView) findViewById(R.id.action_repost));
        repostButton.setOnClickListener(this);
        applyTheme();
    }

    public void setClickCallback(DetailStateListener paramDetailStateListener) {
        callbackRef = new WeakReference(paramDetailStateListener);
    }

    public void setStyle(int paramInt) {
        style = paramInt;
        applyTheme();
    }

    /**
     * A null article leaves everything unchanged. The favour button's selected state comes from
     * hasVideo. The badge shows only positive counts: 12 shows "12", while 0 or a negative count
     * makes it INVISIBLE. INVISIBLE keeps its space in the layout, unlike GONE.
     */
    public void bindArticle(Article paramArticle) {
        if (paramArticle != null) {
            favorButton.setSelected(paramArticle.hasVideo);
            int i = paramArticle.commentCount;
            if (i > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(String.valueOf(i));
            } else {
                commentCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View paramView) {
        DetailStateListener detailStateListener = null;
        if (callbackRef != null) {
            detailStateListener = (DetailStateListener) callbackRef.get();
        }
        if (detailStateListener != null) {
            if (paramView.getId() == R.id.action_view_comment){
                detailStateListener.onBuryClicked();
            } else if (paramView.getId() == R.id.write_comment_layout){
                detailStateListener.onLikeClicked();
            } else if (paramView.getId() == R.id.action_favor){
                detailStateListener.onShareClicked();
            } else if (paramView.getId() == R.id.action_repost){
                detailStateListener.onSubscribeClicked();
            }
        }
    }

    public void applyTheme() {
        boolean bool = ThemeManager.getInstance().nightMode;
        // The gallery branch uses fixed white icons and colours, and night mode affects only the
        // write-comment background.
        if (style == 1) {
            setBackgroundColor(getResources().getColor(R.color.gallery_title_bg));
            viewCommentIcon.setImageResource(R.mipmap.ic_comment_white);
            favorButton.setStateImages(R.mipmap.ic_starborder_press, R.mipmap.ic_starborder_white, bool);
            repostButton.setImageResource(R.mipmap.ic_share_white);
            writeCommentLayout.setTextColor(getResources().getColor(R.color.ssxinzi3));
            ViewUtils.setBackgroundResource(writeCommentLayout, ThemeColors.getThemedResId(R.drawable.gallery_bg_detail_comment_btn, bool));
        } else {
            Resources localResources = getResources();
            ViewUtils.setBackgroundResource(this, ThemeColors.getThemedResId(R.drawable.detail_tool_bar_bg, bool));
            ViewUtils.setBackgroundResource(commentCount, ThemeColors.getThemedResId(R.drawable.main_tab_badge_bg, bool));
            commentCount.setTextColor(localResources.getColor(ThemeColors.getThemedResId(R.color.action_comment_text, bool)));
            writeCommentLayout.setTextColor(localResources.getColorStateList(ThemeColors.getThemedResId(R.color.detail_action_write_comment_text, bool)));
            ViewUtils.setBackgroundResource(writeCommentLayout, ThemeColors.getThemedResId(R.drawable.bg_detail_comment_btn, bool));
            viewCommentIcon.setImageResource(ThemeColors.getThemedResId(R.mipmap.ic_comment, bool));
            // In the themed branch the favour button re-themes itself from the night flag, instead
            // of being given new state images as in the gallery branch.
            favorButton.refreshTheme(bool);
            repostButton.setImageResource(ThemeColors.getThemedResId(R.mipmap.ic_share, bool));
        }
    }

    /**
     * 1 shows the bar without its comment controls, 0 shows the bar with everything, and 2 hides
     * the whole bar. Any other value changes nothing. Both 0 and 1 also make the bar itself
     * visible again after a 2.
     */
    public void setToolbarType(int paramInt) {
        if (paramInt == 1) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            ViewUtils.setVisibility(writeCommentLayout, GONE);
            ViewUtils.setVisibility(viewCommentLayout, GONE);
        } else if (paramInt == 0) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            ViewUtils.setVisibility(writeCommentLayout, View.VISIBLE);
            ViewUtils.setVisibility(viewCommentLayout, View.VISIBLE);
        } else if (paramInt == 2) {
            ViewUtils.setVisibility(this, GONE);
        }
    }
}
