/*
 * Shows a video article's title, view count and foldable description in a card, hiding the whole
 * card for null or non-video articles. The constructor looks up the child views at once, bind
 * fills them per article, and applyTheme recolors them for the current night mode. Clicks on the
 * fold icon go to VideoFoldClickListener, which toggles the description.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.kit.string.StringUtils;

public class VideoCardViewHolder {

    public View rootView;
    public TextView videoTitle;
    public TextView contentView;
    public TextView viewCountView;
    public ImageView foldIcon;
    private Context context;
    private Article article;
    private boolean isNightMode; // 夜间模式


    private AppData settings; // 用户可配置属性

    public VideoCardViewHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        settings = AppData.getInstance();

        bindViews(rootView);
    }

    private void bindViews(View view) {
        videoTitle = (TextView) view.findViewById(R.id.video_title);
        contentView = (TextView) view.findViewById(R.id.video_content);
        viewCountView = (TextView) view.findViewById(R.id.video_view_count);
        foldIcon = (ImageView) view.findViewById(R.id.fold_img);
    }

    /**
     * A video article always starts with the description collapsed, and the fold icon is shown and
     * wired only when videoDescription is non-empty; an empty videoTitle leaves the previous title
     * text in place.
     */
    public void bind(Article article) {
        this.article = article;
        if (article != null && article.isVideoLike()) {
            rootView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(article.videoTitle)) {
                videoTitle.setText(article.videoTitle);
            }

            String str = context.getString(R.string.view_count);
            String strCount = CountFormatter.formatCount(context, article.viewCount2);
            viewCountView.setText(String.format(str, strCount));
            viewCountView.setVisibility(View.VISIBLE);

            contentView.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(article.videoDescription)) {
                contentView.setText(article.videoDescription);
                foldIcon.setVisibility(View.VISIBLE);
                // A new listener is created on each bind, replacing the previous one on the icon.
                foldIcon.setOnClickListener(new VideoFoldClickListener(this));
            } else {
                foldIcon.setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the card without clearing the stored article.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
    }


    /**
     * Reads the night flag from ThemeManager on each call; all three text views use the same
     * themed ssxinzi1 color.
     */
    public void applyTheme() {
        boolean night = ThemeManager.getState().nightMode;
        isNightMode = night;

        Resources res = context.getResources();
        videoTitle.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi1, night)));
        contentView.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi1, night)));
        viewCountView.setTextColor(res.getColor(ThemeColors.getThemedRes(R.color.ssxinzi1, night)));

        foldIcon.setImageResource(ThemeColors.getThemedRes(R.drawable.expandicon_video, night));
    }
}
