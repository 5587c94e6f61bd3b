/*
 * Mutable per-article detail state, created with fixed group and item ids and filled field by
 * field elsewhere. ArticleDetailPanel reads from it when binding: the counts, the user and
 * visibility flags, the related list and its cap, the ad bundle and the subscribed flag.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.AdBundle;
import com.ss.android.application.article.cell.StringPair;
import com.ss.android.application.article.subscribe.SubscribeSource;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DetailArticleData {
    // Fixed at construction; ArticleDetailPanel.setArticle compares groupId with the article's own
    // to tell whether this data is current.
    public final long groupId;
    public final long itemId;

    public String label;
    public long timestamp;
    public boolean loaded = false;
    public int status = 0;
    public boolean hidden = false;
    public String extra;
    public int style;
    // Final and never null; the panel reads its size and elements directly, so callers fill it in
    // place.
    public final List<RelatedArticle> relatedArticles = new ArrayList<>();
    public final List<StringPair> keywordPairs = new ArrayList<>();
    public int extraCount = 0;
    public boolean userDigg;
    public boolean userBury;
    // The panel shows a blank label when a count is 0.
    public int diggCount = 0;
    public int buryCount = 0;
    public int startIndex = -1;
    public int endIndex = -1;
    public int anchorIndex = -1;
    // When false, the like and dislike buttons are hidden as INVISIBLE and the whole action row is
    // removed.
    public boolean showActionItems;
    public boolean showFacebook;
    public boolean showTwitter;
    public boolean expanded = false;
    public int styleType = -1;
    public String extraUrl = null;
    public String extraTitle = null;
    public String extraText = null;
    public String extraIcon = null;
    public String extraDesc = null;
    public boolean extraEnabled = false;
    // Caps the related rows shown before the load-more footer; 0 or a negative value means no cap.
    public int relatedMaxCount = 0;
    public int extraType = 0;
    public String extraData = null;
    public AdBundle adBundle;
    // Drives the follow button's text, color and selection when the subscribe card is bound.
    public boolean subscribed;
    public SubscribeSource subscribeSource;
    // The rest as the article info answer names them; counts start at -1, meaning absent.
    public long loadTime;
    public String footerText;
    public String category;
    public String sourceName;
    public String source;
    public boolean commentBanned;
    public int toolbarType;
    public boolean deleted;
    public boolean shareCard;
    public int rank;
    public int repinUserCount;
    public int repostCount = -1;
    public int commentCount = -1;
    public boolean userLike;
    public int likeCount = -1;
    public long viewCount = -1;
    public String shareUrl;
    public String displayUrl;
    public String displayTitle;
    public String shareTitle;
    public int subscribeType;

    public DetailArticleData(long groupId, long itemId) {
        this.groupId = groupId;
        this.itemId = itemId;
    }
}
