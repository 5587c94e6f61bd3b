/*
 * Holds the views of one comment row and binds a Comment into them for CommentAdapter. bindViews
 * runs once per inflated row, then bindData and updateDeleteVisibility run on every bind in that
 * order, since the delete area's visibility depends on the view-more state bindData sets. Roots
 * and replies are laid out differently according to replyToCommentId, and a reply's divider and
 * view-more link depend on its sibling replies in the adapter's list. Digg, reply, view-more and
 * delete clicks go back to the adapter or its CommentActionListener with the comment bound at
 * click time.
 */
package com.ss.android.application.article.comment;

import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.CountFormatter;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.compat.ClipboardCompat;
import com.ss.android.utils.kit.string.StringUtils;

public class CommentViewHolder extends ImpressionItem {
    public ImageView avatar;
    public TextView userName;
    public TextView content;
    public TextView replyCount;
    public Comment comment;
    public TextView time;
    public DiggLayout diggView;
    public View divider;
    /**
     * Root view of the row; CommentAdapter reads its top to decide visibility.
     */
    public View itemView;
    public View contentLayout;
    public TextView viewMore;
    public TextView deleteButton;
    final CommentAdapter adapter;
    /**
     * Theme last applied to these views; it starts false, so the first bind restyles only in night
     * mode.
     */
    private boolean nightMode;
    private ColorFilter nightFilter = AppData.getNightColorFilter();
    private View deleteLayout;

    public CommentViewHolder(CommentAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    public void bindViews(View view, OnDiggAnimationListener diggAnimator) {
        // A null view leaves every field null, while bindData expects them set.
        if (view != null) {
            itemView = view;
            avatar = (ImageView) view.findViewById(R.id.ss_avatar);
            userName = (TextView) view.findViewById(R.id.ss_user);
            content = (TextView) view.findViewById(R.id.ss_content);
            replyCount = (TextView) view.findViewById(R.id.comment_count);
            deleteButton = (TextView) view.findViewById(R.id.delete);
            time = (TextView) view.findViewById(R.id.ss_time);
            diggView = (DiggLayout) view.findViewById(R.id.dig_view);
            divider = view.findViewById(R.id.divider);
            diggView.setDiggAnimationView(diggAnimator);
            contentLayout = view.findViewById(R.id.comment_content_layout);
            viewMore = (TextView) view.findViewById(R.id.view_more);
            deleteLayout = view.findViewById(R.id.view_delete_layout);
        }
    }

    public void bindData(Comment comment) {
        this.comment = comment;
        applyTheme();
        userName.setText(comment.userName);
        content.setText(comment.text);
        // Long pressing the text offers a single copy item that copies the pressed view's text.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                AlertDialog.Builder b = ViewUtils.createDialogBuilder(adapter.context, ThemeManager.getInstance().nightMode);
                b.setTitle(R.string.comment_dlg_op_title);
                b.setItems(new String[]{adapter.context.getString(R.string.comment_dlg_op_cppy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (v instanceof TextView) {
                            ClipboardCompat.copyText(adapter.context, "", ((TextView) v).getText());
                        }
                    }
                });
                b.setCancelable(true);
                b.show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        diggView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a recycled holder diggs the comment it
                // currently shows.
                adapter.bindComment(CommentViewHolder.this.comment, CommentViewHolder.this);
            }
        });
        diggView.setText(String.format(adapter.diggFormat, comment.diggCount));
        diggView.setSelected(comment.userDigg);
        replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onReply(CommentViewHolder.this.comment);
                }
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onViewMore(CommentViewHolder.this.comment);
                }
            }
        });
        replyCount.setText(CountFormatter.formatCount(adapter.context, comment.replyCount));

        // Roots get a 36dp avatar and replies a smaller 27dp one.
        ViewUtils.setLayoutSize(avatar,
                (int) ((comment.replyToCommentId == 0) ? ViewUtils.dip2Px(adapter.context, 36.0F) : ViewUtils.dip2Px(
                        adapter.context, 27.0F)),
                (int) ((comment.replyToCommentId == 0) ? ViewUtils.dip2Px(adapter.context, 36.0F) : ViewUtils.dip2Px(
                        adapter.context, 27.0F)));
        if (adapter.avatarLoader != null) {
            adapter.avatarLoader.display(avatar, comment.userProfileImageUrl);

        }
        RelativeTimeFormatter dateTime = new RelativeTimeFormatter(adapter.context);
        String fmtTime = dateTime.formatTime(comment.createTime);
        // The time is hidden for a non-positive createTime or when formatting yields nothing.
        if (comment.createTime > 0 && !StringUtils.isEmpty(fmtTime)) {
            time.setVisibility(View.VISIBLE);
            time.setText(fmtTime);
        } else {
            time.setVisibility(View.GONE);
        }

        // Defaults used for roots; for a reply both are counted from the adapter's list.
        int parentReplyCount = 1;
        int userReplyCount = 0;
        if (comment.replyToCommentId > 0) {
            userReplyCount = 0;
            parentReplyCount = 0;
            // userReplyCount counts loaded replies in the same thread, and parentReplyCount takes
            // the root's replyTotal, staying 0 if the root is not loaded.
            for (Comment item : adapter.comments) {
                if (item.replyToCommentId == comment.replyToCommentId) {
                    userReplyCount++;
                }
                if (item.id == comment.replyToCommentId) {
                    parentReplyCount = item.replyTotal;
                }
            }
        }

        // Replies move the content block from 16dp to 62dp and the text from 48dp to 39dp.
        ViewUtils.updateLayoutMargin(contentLayout,
                (int) ((comment.replyToCommentId > 0) ? ViewUtils.dip2Px(adapter.context, 62.0F) : ViewUtils.dip2Px(
                        adapter.context, 16.0F)), -3, -3, -3);
        ViewUtils.updateLayoutMargin(content, (int) ((comment.replyToCommentId > 0) ? ViewUtils.dip2Px(adapter.context, 39.0F) : ViewUtils.dip2Px(
                adapter.context, 48.0F)), -3, -3, -3);
        // The divider closes a root with no replies or the last loaded reply of a thread; e.g.
        // with two loaded replies, replyIndex 0 and 1, only index 1 gets it.
        boolean visible = ((comment.replyToCommentId == 0 && comment.replyTotal <= 0) || (comment.replyToCommentId > 0 && comment.replyIndex == userReplyCount - 1));
        ViewUtils.setViewVisibility(divider, visible ? View.VISIBLE : View.GONE);
        // View more also needs replies beyond the loaded ones: with the root's replyTotal 5 and
        // replyIndex 1, 2 < 5 shows it, while replyTotal 2 hides it.
        visible = (comment.replyToCommentId > 0 && comment.replyIndex + 1 < parentReplyCount && comment.replyIndex == userReplyCount - 1);
        ViewUtils.setViewVisibility(viewMore, visible ? View.VISIBLE : View.GONE);
    }

    private void applyTheme() {
        boolean nightModeToggled = ThemeManager.getInstance().nightMode;
        // Colors are reapplied only when the theme differs from what these views last got.
        if (nightMode != nightModeToggled) {
            nightMode = nightModeToggled;
            userName.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinzi3, nightMode));
            time.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinzi3, nightMode));
            content.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinzi2, nightMode));
            diggView.updateTheme(nightMode);
            replyCount.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinzi3, nightMode));
            replyCount.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(R.mipmap.comments_small_icon, nightMode), 0, 0, 0);
            divider.setBackgroundColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinxian1, nightMode));
            avatar.setColorFilter(nightMode ? nightFilter : null);
            avatar.setBackgroundResource(ThemeColors.getThemedResId(R.drawable.comment_headbg_btn, nightMode));
            viewMore.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.ssxinzi6, nightMode));
            deleteButton.setTextColor(ThemeColors.getThemedColor(adapter.context, R.color.detailactivity_comment_delete_text_color, nightMode));
        }
    }

    public void updateDeleteVisibility(SpipeData spipeData, Comment comment) {
        // Delete is offered only to a logged-in user on their own comment.
        boolean visible = (deleteButton != null && spipeData.isLoggedIn() && comment != null && spipeData.getUserId() == comment.userId);
        ViewUtils.setViewVisibility(deleteButton,
                visible ? View.VISIBLE : View.GONE);
        // The delete area stays shown while either delete or view more is visible.
        boolean hideLayout = (deleteButton.getVisibility() != View.VISIBLE && viewMore.getVisibility() != View.VISIBLE);
        ViewUtils.setViewVisibility(deleteLayout, hideLayout ? View.GONE : View.VISIBLE);
        // The listener is set only when the button is shown and, like the others, deletes the
        // comment bound at click time.
        if (visible) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (adapter.listener != null) {
                        adapter.listener.onDelete(CommentViewHolder.this.comment);
                    }
                }
            });
        }
    }

}
