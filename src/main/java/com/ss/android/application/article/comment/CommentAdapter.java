/*
 * Feeds a ListView of comments and tracks which rows have been seen for impression logging.
 * getView inflates or recycles a row, binds it through CommentViewHolder, and resumes the row's
 * impression when both impression flags allow it. updateVisibleStates later pauses or resumes rows
 * as they cross a given top edge, using visibleStates as the last known state per comment id. Digg
 * taps come back from the holder into bindComment, which toggles the comment locally, logs
 * analytics and sends the action through DiggBuryPresenter. Lifecycle callbacks start and stop the
 * recorder and avatar loading, and onDestroy reports the recorder under key.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.batchaction.DiggBuryPresenter;
import com.ss.android.application.article.cell.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.activity.LifecycleCallback;
import com.ss.android.framework.common.DataHelper;
import com.ss.android.framework.cache.ImageConfig;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.impression.ImpressionBaseAdapter;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.uilib.toast.ToastHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends ImpressionBaseAdapter implements LifecycleCallback {
    /**
     * Must be true, together with impressionEnabled from onResume, before any row impression is
     * resumed; see isImpressionAllowed.
     */
    public boolean enabled = false;
    /**
     * Last visibility recorded per comment id string; entries are seeded by dispatchVisibility and
     * dropped when their row goes to the scrap heap.
     */
    public HashMap<String, Boolean> visibleStates = new HashMap<>();
    List<Comment> comments = new ArrayList<>();
    Context context;
    ImageConfig avatarLoader;
    /**
     * Format for the digg count text, filled with Comment.diggCount by both the holder and
     * bindComment.
     */
    protected final String diggFormat;
    CommentActionListener listener;

    private DataHelper reporter;
    private AppData userSession;
    private ImageManager imageLoader;
    private OnDiggAnimationListener diggAnimator;
    /**
     * Recorder key used when the recorder is first created and again when onDestroy reports it.
     */
    private String key;
    private Article article;
    /**
     * Kept as a JSON string so each digg event builds its own JSONObject from it.
     */
    private String logExtra;
    private DiggBuryPresenter diggHelper;
    private ToastHost toaster;

    public CommentAdapter(Context context, OnDiggAnimationListener diggAmimator, CommentActionListener listener) {
        this.context = context;
        // When the context can show toasts itself, hints go through it; otherwise showHint falls
        // back to ViewUtils.
        if (context instanceof ToastHost) {
            toaster = (ToastHost) context;
        } else {
            toaster = null;
        }
        this.listener = listener;
        Resources res = context.getResources();
        reporter = new DataHelper();
        userSession = AppData.getInstance();
        imageLoader = new ImageManager(context);
        int avatarSize = res.getDimensionPixelSize(R.dimen.comment_item_user_avatar_size);
        avatarLoader = new ImageConfig(R.drawable.head_portrait_loading_img, reporter, imageLoader, avatarSize * 2,
                false, avatarSize / 2, true);
        diggFormat = res.getString(R.string.ss_comment_digg_fmt);
        this.diggAnimator = diggAmimator;
        diggHelper = new DiggBuryPresenter(context, userSession, null, null);
    }

    public void setCommentList(CommentList commentList) {
        // A null list leaves comments null; getCount and getItem then report no items.
        this.comments = commentList == null ? null : commentList.comments;
    }

    @Override
    public void onResume() {
        if (avatarLoader != null) {
            avatarLoader.resume();
        }
        impressionEnabled = true;
        // Impressions are enabled even for an empty list, but recording only starts once there are
        // comments to show.
        if (comments == null || comments.isEmpty()) {
            return;
        }
        startRecording();
    }

    @Override
    public void onPause() {
        stopRecording();
        impressionEnabled = false;
    }

    @Override
    public void onStop() {
        if (avatarLoader != null) {
            avatarLoader.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (reporter != null) {
            reporter.release();
        }
        if (avatarLoader != null) {
            avatarLoader.destroy();
        }
        // Without a key there is nothing to report the recorder under, so reporting is skipped.
        if (recorder != null && !StringUtils.isEmpty(key)) {
            ImpressionTracker.getInstance().reportRecorder(recorder, key);
        }
    }

    @Override
    public void onMovedToScrapHeap(View v) {
        super.onMovedToScrapHeap(v);
        Object tag = null;
        if (v != null) {
            tag = v.getTag();
        }
        // Forgetting the id makes the next updateVisibleStates reseed it as not visible, so the
        // row is treated as newly shown when it comes back.
        if (tag instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) tag;
            String id = getCommentId(holder);
            if (!StringUtils.isEmpty(id)) {
                visibleStates.remove(id);
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty list.
        return (comments != null && !comments.isEmpty()) ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (comments != null && !comments.isEmpty()) ? comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = (Comment) getItem(position);
        convertView = getCommentView(comment, position, convertView, parent);
        if (null != convertView) {
            // Cleared after every bind; getCommentView treats a row as reused only when this tag
            // is TRUE and the holder still shows the same comment.
            convertView.setTag(R.id.item_reuse_tag, false);
        }
        return convertView;
    }

    private static boolean isReusedView(View view) {
        return view != null &&
                view.getTag(R.id.item_reuse_tag) == Boolean.TRUE;
    }

    private View getCommentView(Comment comment, int position, View convertView, ViewGroup parent) {
        if (comment == null) {
            return null;
        }
        // A new row gets a holder bound to its views once; recycled rows keep theirs in the plain
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent,
                    false);
            CommentViewHolder holder = new CommentViewHolder(this);
            holder.bindViews(convertView, diggAnimator);
            convertView.setTag(holder);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        boolean reused = holder.comment == comment && isReusedView(convertView);
        holder.bindData(comment);
        // Runs after bindData because it reads the view-more visibility that bindData has just
        // set.
        holder.updateDeleteVisibility(SpipeData.getInstance(), comment);
        holder.setupWithExtraJson(2, String.valueOf(comment.id), logExtra);
        // Resuming the impression of an unchanged, reused row would count it again, so only fresh
        // binds resume it.
        if (isImpressionAllowed(position, holder) && !reused) {
            resumeItem(holder);
        }
        return convertView;
    }

    @Override
    public boolean isImpressionAllowed(int position, ImpressionItem item) {
        return impressionEnabled && enabled;
    }

    @Override
    public ImpressionRecorder getRecorder() {

        if (recorder == null) {
            // Created lazily with the key current at the first call; a later setKey changes only
            // the key used in onDestroy, not this recorder's.
            recorder = ImpressionTracker.getInstance().getRecorder(context, 2, key);
        }
        return recorder;
    }

    protected void bindComment(Comment comment, CommentViewHolder holder) {
        if (null == comment || null == holder) {
            return;
        }
        userSession.updateDiggState(context, true);
        // Only when the holder still shows this comment is the digg toggled and drawn in place;
        // otherwise nothing is toggled and the whole list is rebound.
        if (holder.comment == comment) {
            if (diggComment(comment)) {
                holder.diggView.setText(String.format(diggFormat, comment.diggCount));
                // diggComment has already flipped userDigg, so true here means the user has just
                // added a digg.
                if (comment.userDigg) {
                    holder.diggView.startDigg();
                } else {
                    holder.diggView.setSelected(false);
                }
            }
        } else {
            notifyDataSetChanged();
        }
    }

    private void showHint(int type, int resId) {
        if (toaster != null) {
            toaster.showToast(type, resId);
        } else {
            ViewUtils.showToast(context, resId);
        }
    }


    public boolean diggComment(Comment comment) {
        boolean handled = false;
        SpipeData spipeData = SpipeData.getInstance();
        // Users may not digg their own comment: they get a hint and the method returns false with
        // the comment unchanged.
        if (spipeData.isLoggedIn() && spipeData.getUserId() == comment.userId) {
            showHint(0, R.string.ss_hint_digg_self_comment);
        } else {
            // Toggle and count move together, e.g. userDigg false with diggCount 5 becomes true
            // with 6 and sends "digg"; a second tap returns to false with 5 and sends "undigg".
            comment.userDigg = !comment.userDigg;
            if (comment.userDigg) {
                comment.diggCount += 1;
            } else {
                comment.diggCount -= 1;
            }
            String action = comment.userDigg ? "digg" : "undigg";
            // Analytics are sent only when log extras were set; a parse or tracking failure is
            // swallowed so the digg itself still goes out.
            if (!TextUtils.isEmpty(logExtra)) {
                try {
                    JSONObject j = new JSONObject(logExtra);
                    j.put("Comment ID", comment.id);
                    AnalyticsManager.trackEvent(context, comment.userDigg ? "Article Comment Digg" : "Article Comment Undigg", j);
                } catch (Exception e) {
                }
            }
            diggHelper.sendComment(action, comment.id, article);
            handled = true;
        }
        return handled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setLogExtra(JSONObject logExtra) {
        this.logExtra = logExtra == null ? null : logExtra.toString();
    }

    /**
     * position is a child index among the ListView's attached rows, not an adapter position; rows
     * without a CommentViewHolder tag, such as headers, give null.
     */
    public CommentViewHolder getViewHolder(int position) {
        CommentViewHolder holder = null;
        ListView listView = getListView();
        if (listView != null) {
            View item = listView.getChildAt(position);
            if (item != null) {
                Object tag = item.getTag();
                if (tag instanceof CommentViewHolder) {
                    holder = (CommentViewHolder) tag;
                }
            }
        }
        return holder;
    }

    private String getCommentId(CommentViewHolder holder) {
        String id = null;
        if (holder != null) {
            Comment comment = holder.comment;
            // Comments without a positive id get no key, so they take no part in visibility
            // tracking.
            if (comment != null && comment.id > 0) {
                id = String.valueOf(comment.id);
            }
        }
        return id;
    }

    private void dispatchVisibility(CommentViewHolder holder, boolean visible) {
        if (holder != null) {
            if (visibleStates == null) {
                visibleStates = new HashMap<>();
            }
            String id = getCommentId(holder);
            // Only seeds a missing entry, so an already recorded state is never overwritten here.
            if (!StringUtils.isEmpty(id) && !visibleStates.containsKey(id)) {
                visibleStates.put(id, visible);
            }
        }
    }

    public void updateVisibleStates(int top) {
        ListView listView = this.listView.get();
        if (listView != null) {
            int headerCount = listView.getHeaderViewsCount();
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // lastVisiblePosition drops the headers and offset maps loop index i to a child index;
            // e.g. 1 header, first visible 0 and last visible 5 give i from 0 to 4 and children 1
            // to 5.
            int lastVisiblePosition = listView.getLastVisiblePosition() - headerCount;
            int offset = headerCount - firstVisiblePosition;
            for (int i = 0; i <= lastVisiblePosition; i++) {
                CommentViewHolder holder = getViewHolder(i + offset);
                if (holder != null) {
                    View v = holder.itemView;
                    if (v != null) {
                        // Seeding first guarantees visibleStates holds the id before the get
                        // below, so the compared Boolean is present; a new id starts as not
                        // visible.
                        dispatchVisibility(holder, false);
                        String id = getCommentId(holder);
                        if (!StringUtils.isEmpty(id)) {
                            // notify only when the visibility of the item changed
                            boolean currentVisible = top >= v.getTop();
                            if (currentVisible != visibleStates.get(id)) {
                                visibleStates.remove(id);
                                visibleStates.put(id, currentVisible);
                                notifyVisibility(holder, currentVisible);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Visible rows resume their impression and hidden rows pause it.
     */
    private void notifyVisibility(ImpressionItem holder, boolean visible) {
        if (visible) {
            resumeItem(holder);
        } else {
            pauseItem(holder);
        }
    }
}
