/*
 * Shows a bottom-anchored dialog where the user writes a comment or share text for an article and
 * posts it on a background PostCommentThread. show2 stores the article, reply and repost ids and
 * puts the text into the editor, or into pendingText if onCreate has not yet found the editor;
 * onCreate then applies and clears pendingText. submit checks length, login, content and network
 * in that order, shows headerCover so the dialog cannot be cancelled, and starts the thread with
 * the dialog's handler. Messages reach dispatchMessage through CommentDialogHandler: what 1009
 * goes to onPostSuccess, and 1010 goes to onPostFailure and then handlePostResult. Drafts are
 * saved in AppData per article or per repost id, depending on commentType.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.article.cell.ArticleBase;
import com.ss.android.application.social.PlatformBinder;
import com.ss.android.application.social.PlatformCallback;
import com.ss.android.application.social.PlatformItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.FragmentHost;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.listener.ShowDismissListener;
import com.ss.android.uilib.listener.ThemeChangeListener;
import com.ss.android.uilib.toast.ToastHost;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.FileNameUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A dialog to comment an article.
 */
public class CommentDialog extends Dialog implements CommentLoadCallback, PlatformCallback {
    protected View backButton;

    protected View shareButton;

    protected TextView backButtonView;
    protected TextView shareButtonView;
    protected TextView bottomHintView;
    protected TextView repostLabelView;
    protected View titleBar;

    protected TextView titleView;

    protected EditText editText;

    protected TextView limitText;

    /**
     * Filled in onCreate from getPublishPlatforms(false). fillPlatforms, submit, updateShareButton
     * and clearPlatformSelection all iterate it, so they depend on onCreate having run.
     */
    protected PlatformItem[] platforms;

    /**
     * Selects the dialog title, the post type string ("share" or "comment") and whether a success
     * toast is shown.
     */
    final boolean isShare;

    protected View rootView;
    protected View inputLayoutView;
    protected Context activity;
    protected SpipeData userManager;
    protected PlatformBinder socialHelper;
    /**
     * Defaults to 400, and the constructor replaces it with the AppData value. It drives the
     * over-limit counter, the truncation in setEditorText and the length check in submit.
     */
    protected int maxLength = 400;
    /**
     * onCreate installs a LengthFilter of maxLength only while this is false. It starts true, and
     * onCreate itself sets it to false later on.
     */
    protected boolean lengthLimitEnabled = true;

    /**
     * Wrapped by the ShowDismissListener that the constructor registers, so theme changes reach
     * refreshTheme.
     */
    private ThemeChangeListener themeListener = new ThemeChangeListener() {
        @Override
        public void onChanged() {
            refreshTheme();
        }
    };

    /**
     * Visible while a post is in flight. Its touch listener consumes every touch, and hideOnCancel
     * refuses to dismiss while it is visible.
     */
    View headerCover;
    /**
     * Set only when the activity implements ToastHost. Post results prefer its themed toasts over
     * plain ones.
     */
    ToastHost statusCallback;

    CommentActionListener2 callback;
    ArticleBase article;
    InputMethodManager inputMethodManager;

    public boolean resumed;

    private ImeFrameLayout imeLayout;

    private TextView publishButton;

    /**
     * Held weakly, so the dialog does not keep the listener reachable. submit sends "Article Post
     * Comment" to it only if it has not been collected.
     */
    private WeakReference<EventCallback> listenerRef;
    /**
     * A value above 0 makes refreshOnShow use the repost title. It is also the key for type-2
     * drafts and is passed to the post thread.
     */
    long repostId = 0;
    long replyId = 0;
    /**
     * When true, refreshOnShow puts the cursor at position 0 instead of the end. refreshOnShow
     * then resets it, so it affects only one showing.
     */
    boolean repost = false;
    /**
     * show2 fills this when editText is still null. onCreate applies it through setEditorText and
     * then clears it.
     */
    String pendingText = null; // pending text to be set in editor

    /**
     * Read from AppData, with a fallback to a string resource when empty. submit shows it when the
     * trimmed text exceeds maxLength.
     */
    private String tooLongHint;

    /**
     * 0 turns drafts off. 1 keys the draft by article groupId and 2 keys it by repostId. saveDraft
     * resets it to 0 after saving.
     */
    private int commentType = 0;

    public CommentDialog(Activity activity, boolean isShare) {
        super(activity);
        // Must run first: it sets activity, socialHelper and inputMethodManager, which onCreate
        // and submit use without null checks.
        attachActivity(activity);
        this.isShare = isShare;

        if (activity instanceof ToastHost) {
            this.statusCallback = (ToastHost) activity;
        }

        // One listener object serves both show and dismiss, and it carries themeListener.
        ShowDismissListener showDismissListener = new ShowDismissListener(this.themeListener);
        setOnShowListener(showDismissListener);
        setOnDismissListener(showDismissListener);

        // appSettings must be assigned before maxLength and tooLongHint are read from it.
        this.appSettings = AppData.getInstance();

        this.maxLength = this.appSettings.getCommentMaxLength();
        this.tooLongHint = this.appSettings.getCommentTooLongHint();
        if (StringUtils.isEmpty(tooLongHint)) {
            tooLongHint = activity.getString(R.string.detail_comment_too_long);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Platforms are loaded through socialHelper before its account manager is used to list the
        // publish platforms.
        this.socialHelper.setShowAllPlatforms(true);
        this.socialHelper.loadPlatforms();

        this.userManager = this.socialHelper.getAccountManager();
        this.platforms = this.userManager.getPublishPlatforms(false);

        // Registers this dialog with the account manager. onLoginDone then refreshes the bind
        // state while the dialog is active.
        this.userManager.addListener(this);

        // Resize dialog
        Window window = getWindow();
        // This full-screen size is temporary: a later step in onCreate switches to WRAP_CONTENT at
        // the bottom of the screen.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        this.nightModeOverlay = findViewById(R.id.night_mode_overlay);
        this.headerCover = findViewById(R.id.ss_header_cover);
        this.editText = (EditText) findViewById(R.id.ss_share_text);
        this.limitText = (TextView) findViewById(R.id.ss_limit_text);
        this.titleBar = findViewById(R.id.title_bar);

        this.shareButton = findViewById(R.id.ss_share_btn);
        this.backButton = this.titleBar.findViewById(R.id.back);

        this.titleView = (TextView) findViewById(R.id.title);

        if (this.isShare) {
            this.titleView.setText(R.string.ss_title_share_dialog);
        } else {
            this.titleView.setText(R.string.ss_title_comment_dialog);
        }

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.hideOnCancel();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.submit();
            }
        });

        // Without this filter, typing can exceed maxLength. updateLimitText then shows a negative
        // count and submit rejects the text.
        if (!lengthLimitEnabled) {
            editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
            });
        }
        // Every edit updates both the counter and the share button's enabled state.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                CommentDialog.this.updateLimitText();
                updateShareButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
        });
        // Any exception while reading or setting the repost hint is ignored, and the layout's own
        // hint stays.
        try {
            String repostInputHint = appSettings.getRepostInputHint();
            if (!StringUtils.isEmpty(repostInputHint)) {
                editText.setHint(repostInputHint);
            }
        } catch (Exception ignored) {

        }

        this.updateShareButton();
        // Returning true consumes the touch, so views under the cover get no input while a post is
        // running.
        headerCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // fillPlatforms needs the platforms array set above. The pending text from an earlier
        // show2 call is applied only now, because editText exists at this point.
        fillPlatforms();
        setEditorText(pendingText);
        pendingText = null;

        // Only TextView buttons get themed background and text colors in applyTheme.
        if (backButton instanceof TextView) {
            backButtonView = (TextView) backButton;
        }

        if (shareButton instanceof TextView) {
            shareButtonView = (TextView) shareButton;
        }

        rootView = findViewById(R.id.root_view);
        inputLayoutView = findViewById(R.id.input_layout);
        bottomHintView = (TextView) findViewById(R.id.comment_bottom_hint);
        repostLabelView = (TextView) findViewById(R.id.repost_label);

        // Replaces the earlier full-screen layout: the window now wraps its content, sits at the
        // bottom and has a transparent background.
        window.setBackgroundDrawableResource(R.drawable.transparent);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        lengthLimitEnabled = false;
        imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeLayout.setOnImeEventListener(this);

        publishButton = (TextView) findViewById(R.id.publish_btn);
        // Themes the publish button from the global night mode right away, before refreshTheme
        // updates the nightMode field.
        boolean isNightMode = ThemeManager.getInstance().nightMode;
        ViewUtils.setBackgroundRes(publishButton, ThemeColors.getThemedId(R.drawable.btn_publish, isNightMode));
        publishButton.setTextColor(getContext().getResources()
                .getColorStateList(ThemeColors.getThemedId(R.color.btn_publish_text, isNightMode)));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // A second watcher keeps the publish button enabled only for non-blank text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePublishEnabled();
            }
        });

        TableLayout platformLayout = (TableLayout) findViewById(R.id.platform_layout);
        platformLayout.setStretchAllColumns(false);
        updatePublishEnabled();

        // The platform rows built by fillPlatforms stay in the layout but are hidden together with
        // the repost label.
        findViewById(R.id.repost_label).setVisibility(View.GONE);
        platformLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshPlatforms() {
        updateShareButton();
        updatePublishEnabled();
    }

    final void updatePublishEnabled() {
        // Trims before counting, so text made only of spaces, such as "   ", leaves the button
        // disabled.
        boolean enabled = editText.getText().toString().trim().length() > 0;
        publishButton.setEnabled(enabled);
    }

    public void submit() {
        // The limit applies to the trimmed length. With maxLength 400, 405 characters that end in
        // 5 spaces still pass.
        int length = editText.getText().toString().trim().length();
        if (length <= maxLength) {
            // Without an article there is nothing to post to, so the dialog simply closes.
            if (article == null) {
                this.dismiss();
                return;
            }

            if (!userManager.isLoggedIn()) {
                ViewUtils.showToastById(activity, R.string.ss_error_not_login, Gravity.CENTER);
                return;
            }

            if (isShare) {
            } else {
            }

            String text = editText.getText().toString();
            if (text != null) {
                text = text.trim();
            }
            boolean noContent = (text == null ) || (text.length() == 0);
            ArrayList<String> platforms = new ArrayList<>();
            // Collects the platforms that are both logged in and marked bindError. Here the list
            // only decides, together with noContent, whether there is anything to post.
            if (userManager.isLoggedIn()) {
                for(PlatformItem item : this.platforms) {
                    if (item.loggedIn && item.bindError) {
                        platforms.add(item.name);
                    }
                }
            }

            if (platforms.isEmpty() && noContent) {
                ViewUtils.showToastById(activity, R.string.ss_error_no_content_or_platform, Gravity.CENTER);
                return;
            }

            // network status check
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ViewUtils.showToastById(activity, R.string.ss_comment_error_no_network,
                        Gravity.CENTER);
                return;
            }

            // Hides the keyboard and blocks cancelling before the thread starts, so the user
            // cannot close the dialog while the post is running.
            inputMethodManager.hideSoftInputFromWindow(
                    editText.getWindowToken(), 0);

            headerCover.setVisibility(View.VISIBLE);
            this.setCancelable(false);
            String type = isShare ? "share" : "comment";
            // handler is a CommentDialogHandler, which passes its messages to dispatchMessage.
            new PostCommentThread(activity, handler, text, article, replyId,
                    type, isShare, 0, repostId).start();
            EventCallback listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }

            if (listener != null) {
                listener.onEvent("Article Post Comment", null);
            }
            // Clears the stored draft as soon as the post starts, before any success or failure
            // message arrives.
            clearDraft();
        } else {
            ViewUtils.showToast(activity, tooLongHint, Gravity.CENTER);
        }
    }


    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailed() {
        // Dismisses only a dialog that is showing. A dialog that is already hidden is left alone.
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    protected int getLayoutId() {
        return R.layout.article_comment_dialog;
    }

    @Override
    public int getItemLayout() {
        return R.layout.article_platform_item;
    }

    protected void updateLimitText() {
        // Uses the untrimmed length. With maxLength 400 and 412 characters, leftCount is -12 and
        // the counter shows "-12"; at 400 or fewer it is hidden.
        int leftCount = this.maxLength - editText.getText().length();
        if (leftCount < 0) {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(String.valueOf(leftCount));
        } else {
            limitText.setVisibility(View.GONE);
        }
    }



    /**
     * Reads the cached nightMode set by refreshTheme. It uses rootView, repostLabelView,
     * bottomHintView and publishButton without null checks, so it needs onCreate to have run.
     */
    protected void applyTheme() {
        Resources res = getContext().getResources();
        ColorStateList textColor1;
        int bgTitlebar;
        int btnCommon;
        int textColor2;

        if (nightMode) {
            textColor1 = res.getColorStateList(R.color.btn_common_text_night);
            bgTitlebar = R.drawable.bg_titlebar_night;
            btnCommon = R.drawable.btn_common_night;
            textColor2 = R.color.title_text_color_night;
        } else {
            textColor1 = res.getColorStateList(R.color.btn_common_text);
            bgTitlebar = R.drawable.bg_titlebar;
            btnCommon = R.drawable.btn_common;
            textColor2 = R.color.title_text_color;
        }

        if (backButtonView != null) {
            ViewUtils.setBackgroundRes(backButtonView, btnCommon);
            backButtonView.setTextColor(textColor1);
        }

        if (shareButtonView != null) {
            ViewUtils.setBackgroundRes(shareButtonView, btnCommon);
            shareButtonView.setTextColor(textColor1);

        }

        if (titleView != null) {
            titleView.setTextColor(res.getColor(textColor2));
        }

        if (titleBar != null) {
            titleBar.setBackgroundResource(bgTitlebar);
        }

        // The same color is used for the bottom hint and the limit counter.
        int colorId = R.color.comment_dlg_bottom_hint;
        if (nightMode) {
            colorId = R.color.comment_dlg_bottom_hint_night;
            rootView.setBackgroundColor(res.getColor(R.color.comment_dlg_bg_night));
            ViewUtils.setBackgroundRes(inputLayoutView, R.drawable.ss_textfield_bg_night);
            editText.setTextColor(res.getColor(R.color.comment_dlg_text_night));
            editText.setHintTextColor(res.getColor(R.color.comment_dlg_text_hint_night));
            repostLabelView.setTextColor(res.getColor(R.color.comment_dlg_repost_label_night));
        } else {
            colorId = R.color.comment_dlg_bottom_hint;
            rootView.setBackgroundColor(res.getColor(R.color.comment_dlg_bg));
            ViewUtils.setBackgroundRes(inputLayoutView, R.drawable.ss_textfield_bg);
            editText.setTextColor(res.getColor(R.color.comment_dlg_text));
            editText.setHintTextColor(res.getColor(R.color.comment_dlg_text_hint));
            repostLabelView.setTextColor(res.getColor(R.color.comment_dlg_repost_label));
        }
        int color = res.getColor(colorId);
        bottomHintView.setTextColor(color);
        limitText.setTextColor(color);

        // These final calls replace the editor text and hint colors set in the branch above with
        // the ThemeColors variants.
        ViewUtils.setBackgroundRes(publishButton, ThemeColors.getThemedId(R.drawable.btn_publish, nightMode));
        publishButton.setTextColor(res.getColorStateList(ThemeColors.getThemedId(R.color.btn_publish_text, nightMode)));
        editText.setHintTextColor(res.getColor(ThemeColors.getThemedId(R.color.update_comment_dialog_hint_text, nightMode)));
        editText.setTextColor(res.getColor(ThemeColors.getThemedId(R.color.update_content_text, nightMode)));

    }

    protected void refreshOnShow() {
        // The night overlay is touched only when shouldShowNightOverlay returns true and the view
        // exists.
        int overlayVisibility = ThemeManager.getInstance().nightMode ? View.VISIBLE : View.GONE;

        if (shouldShowNightOverlay() && this.nightModeOverlay != null) {
            this.nightModeOverlay.setVisibility(overlayVisibility);
        }

        if (editText != null) {
            editText.requestFocus();
            // The cursor goes to the end of existing text, for example 3 for "abc", or to 0 when
            // the editor is empty or a repost was requested.
            int cusor = StringUtils.isEmpty(editText.getText().toString()) ? 0
                    : editText.getText().length();
            editText.setSelection(repost ? 0 : cusor);
            inputMethodManager.showSoftInput(editText, 0);
        }

        if (!isShare && titleView != null) {
            if (repostId > 0) {
                titleView.setText(R.string.ss_title_comment_dialog_repost);
            } else {
                titleView.setText(R.string.ss_title_comment_dialog);
            }
        }

        repost = false;

        refreshTheme();
    }

    View nightModeOverlay;

    /**
     * Returns false here, so refreshOnShow leaves the overlay alone unless this method is
     * overridden.
     */
    protected boolean shouldShowNightOverlay() {
        return false;
    }

    public void refreshTheme() {
        // Copies the global night mode into the field that applyTheme reads.
        nightMode = ThemeManager.getInstance().nightMode;
        Logger.debug("ThemedCommentDialog", "tryRefreshTheme");
        Logger.debug("ThemedCommentDialog mNightMode", String.valueOf(nightMode));
        applyTheme();
    }

    /**
     * Holds the dialog only weakly; see CommentDialogHandler.
     */
    protected Handler handler = new CommentDialogHandler(this);

    protected boolean nightMode = false;

    AppData appSettings;

    /**
     * Stores one string per type in the form key + "---" + text, where key is
     * FileNameUtils.toFileName of the id. Empty text saves nothing and keeps commentType. After a
     * save, commentType is reset to 0, so resolveDraft and clearDraft do nothing until
     * setCommentType is called again.
     */
    protected void saveDraft() {

        if (commentType == 0) {
            return;
        }

        String text = null;
        if (editText != null) {
            text = editText.getText().toString();
        }
        if (!StringUtils.isEmpty(text)) {
            String key;
            switch (commentType) {
                case 1:
                    // Type 1 reads article.groupId, so it needs an article set by show2.
                    key = FileNameUtils.toFileName(String.valueOf(article.groupId));
                    appSettings.setArticleDraft(key + "---" + text);
                    break;
                case 2:
                    key = FileNameUtils.toFileName(String.valueOf(repostId));
                    appSettings.setCommentDraft(key + "---" + text);
                    break;
            }
            commentType = 0;
        }
    }

    void hideOnCancel() {
        if (headerCover.getVisibility() == View.VISIBLE) {
            return;
        }
        this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        this.dismiss();
    }

    public void setRepost(boolean repost) {
        this.repost = repost;
    }

    public void showForArticle(ArticleBase article, String text, long repostId) {
        // A plain article comment is a reply with replyId 0.
        showForReply(article, 0, text, repostId);
    }

    public void showForReply(ArticleBase article, long replyId,
                             String text, long repostId) {
        show2("comment", article, replyId, text, repostId);
    }

    private void show2(String type, ArticleBase article, long replyId, String text, long repostId) {
        // The ids must be stored before resolveDraft runs, because the type-2 branch reads the
        // repostId field.
        this.repostId = repostId;
        this.replyId = replyId;
        this.article = article;
        // Cleared first, so text from an earlier call is not applied if the editor now exists.
        this.pendingText = null;
        if (this.editText != null) {
            setEditorText(resolveDraft(text,article));
        } else {
            this.pendingText = resolveDraft(text,article);
        }

        this.show();
    }

    /**
     * Returns the saved draft instead of text only when the draft starts with key + "---". For
     * example, with key K, the draft "K---hello" gives "hello"; a draft for another key returns
     * text unchanged. commentType 0 always returns text.
     */
    private String resolveDraft(String text,ArticleBase article) {
        String draft;
        String key;
        switch (commentType) {
            case 1:
                if (article != null) {
                    long groupId = article.groupId;
                    draft = appSettings.getArticleDraft();
                    key = FileNameUtils.toFileName(String.valueOf(groupId));
                    if (!StringUtils.isEmpty(draft) && draft.startsWith(key + "---")) {
                        text = draft.substring((key + "---").length());
                    }
                }
                break;
            case 2:
                draft = appSettings.getCommentDraft();
                key = FileNameUtils.toFileName(String.valueOf(repostId));
                if (!StringUtils.isEmpty(draft) && draft.startsWith(key + "---")) {
                    text = draft.substring((key + "---").length());
                }
                break;
        }

        return text;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * Lays out the platform items in table rows of five.
     */
    void fillPlatforms() {

        // Items are added five per row. With 7 items, the first row is added when i reaches 5, and
        // the row holding the last 2 is added after the loop. No items means no rows.
        TableLayout platformLayout = (TableLayout) findViewById(R.id.platform_layout);
        platformLayout.setStretchAllColumns(true);

        TableRow currentRow;
        PlatformItem[] items = this.platforms;

        currentRow = new TableRow(getContext());

        int i = 0;
        for (PlatformItem item : items) {
            if (i % 5 == 0 && i > 0) {
                platformLayout.addView(currentRow,
                        new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));
                currentRow = new TableRow(getContext());
            }
            // socialHelper builds each cell, given its index and the row it belongs to.
            currentRow.addView(socialHelper.createView(i, item, currentRow));
            i++;
        }

        if (currentRow.getChildCount() > 0) {
            platformLayout.addView(
                    currentRow,
                    new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                                    TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCallback(CommentActionListener2 callback) {
        this.callback = callback;
    }

    private void setEditorText(String text) {
        // Null becomes empty, and longer text is cut to maxLength: 450 characters with maxLength
        // 400 keeps the first 400. The counter is then updated.
        if (text == null) {
            text = "";
        }
        if (text.length() > this.maxLength) {
            text = text.substring(0, this.maxLength);
        }
        editText.setText(text);
        updateLimitText();
    }

    void updateShareButton() {
        // Enabled only with an article and either a logged-in platform marked bindError or
        // non-blank text. Without an article it is always disabled.
        boolean enabled = false;
        if (this.article != null) {
            for (PlatformItem item : this.platforms) {
                if (item.loggedIn && item.bindError) {
                    enabled = true;
                    break;
                }
            }

            enabled = enabled
                    || (editText.getText().toString().trim().length() > 0);

            shareButton.setEnabled(enabled);
        } else {
            shareButton.setEnabled(false);
        }
    }

    protected void onPostSuccess(Message msg) {
        // Restores cancelling and removes the cover first, so the dismiss below and later user
        // actions are not blocked.
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        editText.setText("");
        updateShareButton();

        if (isShowing()) {
            this.dismiss();
        }

        // Only share posts show a success toast. It goes through ToastHost when the activity
        // provides one.
        if (isShare) {
            if (this.statusCallback != null) {
                this.statusCallback.showToast(R.drawable.ic_toast_post_ok, R.string.ss_post_ok);
            } else {
                ViewUtils.showToastById(activity, R.string.ss_post_ok, Gravity.CENTER);
            }
        }

        // A Comment in msg.obj is handed to the callback. arg1 of 108 also refreshes the session.
        // Exceptions thrown by the callback are swallowed.
        if (msg.obj != null) {
            Comment comment = null;
            if (msg.obj instanceof Comment) {
                comment = (Comment) msg.obj;
            }

            if (msg.arg1 == 108) {
                if (userManager != null) {
                    userManager.refreshSession(activity);
                    if (comment == null && userManager != null) {
                    }
                }
            }

            try {
                if (this.callback != null && comment != null) {
                    this.callback.onCommentClicked(comment);
                }
            } catch (Exception ignored) { }
        }
    }

    protected void onPostFailure(int arg1) {
        // Code 105 clears the platform selection and the session. Code 108 clears the platform
        // selection and refreshes the session. Any code then restores the UI and shows the failure
        // toast.
        if (arg1 == 105) {
            this.clearPlatformSelection();
            if (userManager != null) {
                userManager.clearSessionAndNotify();
            }
        } else if (arg1 == 108) {
            this.clearPlatformSelection();
            if (userManager != null) {
                userManager.refreshSession(activity);
            }
        }
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        updateShareButton();
        if (this.statusCallback != null) {
            this.statusCallback.showToast(R.drawable.ic_toast_post_fail, R.string.ss_post_fail);
        } else {
            ViewUtils.showToastById(activity, R.string.ss_post_fail, Gravity.CENTER);
        }
    }

    /**
     * When a failed post carries code 108 and a platform name,
     * lets the account manager check that platform.
     *
     * @param msg message.
     */
    protected void handlePostResult(Message msg) {
        if (msg.what == 1010 && msg.arg1 == 108
                && msg.obj != null && msg.obj instanceof String) {

            String platform = (String) msg.obj;
            if (userManager != null) {
                userManager.checkExpiredPlatforms(platform, activity);
            }
        }
    }

    /**
     * Removes the draft for the current commentType. Type 0 and other values change nothing.
     */
    private void clearDraft() {
        if (this.appSettings != null) {
            switch (commentType) {
                case 1:
                    this.appSettings.setArticleDraft(null);
                    break;
                case 2:
                    this.appSettings.setCommentDraft(null);
                    break;
                default:
                    break;
            }
        }
    }

    public void setListener(EventCallback listener) {
        // A null listener is ignored and leaves the earlier reference in place.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    @Override
    public void onLoginDone(boolean b, int i) {
        // After the activity has been found finishing, login results no longer refresh the bind
        // state.
        if (active) {
            this.socialHelper.refreshBindState();
        }
    }

    /**
     * Set to false by onStop once the activity is finishing. dispatchMessage and onLoginDone then
     * do nothing.
     */
    public boolean active = true;

    @Override
    public void onStop() {
        resumed = false;
        // The cast holds because attachActivity only ever stores an Activity in this field.
        if ((((Activity) activity).isFinishing())) {
            active = false;
        }
    }

    public void dispatchMessage(Message msg) {
        // Results that arrive after deactivation are dropped, so no views of a finishing activity
        // are updated.
        if (!active) {
            return;
        }

        switch (msg.what) {
            case 1009:
                onPostSuccess(msg);
                break;
            case 1010:
                onPostFailure(msg.arg1);
                handlePostResult(msg);
                break;
            default:
                break;
        }
    }

    void clearPlatformSelection() {
        PlatformItem[] items = this.platforms;
        // Marking every platform as logged out means updateShareButton and submit stop counting
        // them until the bind state is refreshed.
        for (PlatformItem item : items) {
            item.loggedIn = false;
        }
        this.socialHelper.refreshBindState();
    }

    protected void attachActivity(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Activities that do not implement FragmentHost give PlatformBinder a null host.
        FragmentHost fragmentHost = (activity instanceof FragmentHost) ? (FragmentHost) activity : null;
        this.socialHelper = new PlatformBinder(this.activity, fragmentHost, this, inflater);
        setOwnerActivity(activity);

        // Also used by submit, hideOnCancel and refreshOnShow to hide or show the keyboard.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
