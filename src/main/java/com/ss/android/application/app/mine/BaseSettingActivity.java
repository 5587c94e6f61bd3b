/*
 * Runs the settings screen. initViews looks up each row, fills it from the shared AppData,
 * ImageDownloader and SpipeData instances, and wires click handlers that open dialogs, browser
 * pages or other screens. Choices made in the dialogs are written into AppData and set
 * settingsChanged, and onPause persists them through commitSettings. The cache size reaches the
 * screen both by polling in onResume and through the CacheSizeListener callback, while cache
 * clearing and manual update checks both go through one CacheAndUpdateHandler built with this
 * activity as its listeners. The listeners registered in initViews are removed again in onDestroy.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ApiUrls2;
import com.ss.android.application.app.appdata.SpipeData;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.ads.AppContext;
import com.ss.android.framework.cache.ImageDownloader;
import com.ss.android.framework.cache.ImageManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.AssetProperties;
import com.ss.android.utils.app.LocaleUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own AppData change listener, cache-clear listener and cache-size listener, so the
 * shared singletons call back into this instance until onDestroy unregisters it.
 */
public class BaseSettingActivity extends com.ss.android.framework.activity.BaseActivity2 implements com.ss.android.application.app.appdata.ChangeListener,
    CacheClearListener, com.ss.android.framework.cache.CacheSizeListener {

    /**
     * Parallel to localeCodes: the label at position i names the locale code at position i, so
     * index 3 pairs the ja_jp code with its label. Both arrays must keep the same length and
     * order.
     */
    public static Integer[] languageLabelIds = new Integer[]{
        R.string.language_en,
        R.string.language_en_uk,
        R.string.language_en_canada,
        R.string.language_jp,
        R.string.language_pt
    };

    /**
     * List view over the same label array, used by the language dialog to map a picked label back
     * to its position.
     */
    public static List<Integer> languageLabelIdList = Arrays.asList(languageLabelIds);

    /**
     * Codes are compared case-insensitively against LocaleUtils.formatLocale output, both when
     * showing the current language and when marking the checked dialog item.
     */
    public static String[] localeCodes = new String[]{
        "en_us",
        "en_gb",
        "en_ca",
        "ja_jp",
        "pt_br"
    };

    public static List<String> localeCodeList = Arrays.asList(localeCodes);

    /**
     * Does nothing for a null context; the "tag" extra is added only when the tag is non-empty, so
     * receivers must treat a missing extra as no tag.
     */
    public static void start(Context ctx, String tag) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, BaseSettingActivity.class);
            if(!StringUtils.isEmpty(tag)) {
                intent.putExtra("tag",tag);
            }
            ctx.startActivity(intent);
        }
    }

    protected TextView cacheSizeText;
    protected TextView fontSizeValueText;

    protected CheckedTextView debugFontCheck;
    protected String[] fontSizeChoices;

    /**
     * Position in the fontsize_choices array, not the stored level; initViews converts between the
     * two through fontSizeLevels.
     */
    protected int fontSizeIndex = 1;
    private Context context;
    protected AppData appSettings;
    protected ImageDownloader cacheManager;
    protected SpipeData appConfig;
    String versionName = "1.0";
    /**
     * Dirty flag set by every handler that edits AppData; commitSettings clears it and saves only
     * when it is set, so a handler that forgets to set it loses its change at pause time.
     */
    protected boolean settingsChanged = false;
    private View fontSizeRow;
    private TextView fontSizeTitleText;
    private View languageRow;
    private TextView languageText;
    private TextView currentLanguageText;
    private View clearRow;
    private TextView clearText;
    private View notifyRow;
    private TextView notifyText;
    protected CheckBox notifyToggle;
    private View praiseRow;
    private TextView praiseText;
    private View updateRow;
    private TextView updateText;
    private TextView currentVersionText;

    private View eventHostRow;
    private EditText hostInput;
    private TextView hostOkText;


    private TextView copyrightText;
    private TextView releaseInfoText;
    private View userAgreementRow;
    private TextView userAgreementText;
    private View gifAutoplayRow;
    private TextView gifAutoplayText;
    TextView currentGifAutoplayText;
    private View privacyPolicyRow;
    private TextView privacyPolicyText;
    /**
     * Read from the "from_notification" extra in initViews and used only on the first resume.
     */
    private boolean fromNotification = false;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
    private View divider8;
    private View divider9;

    ColorFilter colorFilter;
    /**
     * Lets onResume tell the first resume after initViews from later ones.
     */
    private boolean firstResume = true;

    /**
     * Shared helper for cache clearing and manual update checks; it is given this activity as
     * context and as both callback targets.
     */
    private CacheAndUpdateHandler pushTimingHelper;

    // Maps a font size choice index to the stored font size level and back.
    static final int[] fontSizeLevels = new int[]{1, 0, 2, 3};

    /**
     * Runs on every return to the screen, so the cache size and the notify checkbox are refreshed
     * from current data rather than from what initViews showed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.refreshCacheSize();
        this.notifyToggle.setChecked(this.appSettings.isNotifyEnabled());
        // The flag is true only on the first resume of a screen opened from a notification, since
        // firstResume is cleared on the next line.
        SplashAdActivity.start(this, this.firstResume && this.fromNotification);
        this.firstResume = false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.setting_activity;
    }

    @Override
    protected int getWindowBgColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected int getWindowBgColorNight() {
        return R.color.activity_bg_color_night;
    }

    /**
     * Recolours the text rows and the nine dividers for day or night mode. It reads view fields
     * that initViews assigns, so it expects initViews to have run first.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        this.getResources();

        this.fontSizeTitleText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.fontSizeValueText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.languageText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.currentLanguageText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.clearText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.cacheSizeText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.notifyText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.praiseText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.updateText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.currentVersionText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.gifAutoplayText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_item_text, this.nightMode)));
        this.copyrightText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_copyright, this.nightMode)));
        this.userAgreementText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_copyright, this.nightMode)));
        this.privacyPolicyText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_copyright, this.nightMode)));
        this.releaseInfoText.setTextColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.setting_copyright, this.nightMode)));
        this.divider1.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider2.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider3.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider4.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider5.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider6.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider7.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider8.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
        this.divider9.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.getColorRes(R.color.bg_row_border, this.nightMode)));
    }

    /**
     * Saving in onPause means changes reach storage whenever the user leaves the screen, not only
     * when it is destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.commitSettings();
    }

    /**
     * Undoes the two listener registrations made in initViews; the null checks cover a destroy
     * that happens before initViews set the fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.appSettings != null) {
            this.appSettings.removeChangeListener(this);
        }
        if (this.cacheManager != null) {
            this.cacheManager.removeCacheSizeListener(this);
        }
    }

    protected void commitSettings() {
        // The flag is cleared before saving, so repeated pauses without new edits do not save
        // again.
        if (!this.isActivityDestroyed() && this.settingsChanged) {
            this.settingsChanged = false;
            this.appSettings.updateSettings();
            this.appSettings.saveData(this);
        }
    }

    /**
     * Sets up the whole screen in one pass: singletons and listeners first, then each row is
     * found, filled from current settings and given its click handler. Visibility of debug-only
     * rows depends on Logger.isDebug() or a "local_test" channel.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.context = this;
        this.appSettings = com.ss.android.application.app.appdata.AppData.getInstance();
        this.cacheManager = ImageDownloader.getInstance();
        this.appConfig = SpipeData.getInstance();
        this.colorFilter = com.ss.android.application.app.appdata.AppData.getNightColorFilter();
        this.cacheManager.addCacheSizeListener(this);
        this.appSettings.addChangeListener(this);
        // Built after the listener registrations and before any click handler that uses it, since
        // the update row and clearCache both reach this helper.
        this.pushTimingHelper = new CacheAndUpdateHandler(this, this, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.fromNotification = intent.getBooleanExtra("from_notification", false);
        }

        // Reset here as well, so a fresh initViews always counts its next onResume as the first.
        this.firstResume = true;
        this.titleText.setText(R.string.setting_title);
        final String userAgreementTitle = this.getString(R.string.user_agreement);
        this.userAgreementRow = this.findViewById(R.id.user_agreement);
        this.userAgreementText = (TextView) this.findViewById(R.id.user_agreement_text);
        this.userAgreementRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(BaseSettingActivity.this, BrowserActivity.class);
                browserIntent.setData(Uri.parse(ApiUrls2.serviceAgreementUrl));
                browserIntent.putExtra("use_anim", true);
                browserIntent.putExtra("use_swipe", true);
                browserIntent.putExtra("title", userAgreementTitle);
                BaseSettingActivity.this.startActivity(browserIntent);
            }
        });
        final String privacyPolicyTitle = this.getString(R.string.privacy_policy);
        this.privacyPolicyRow = this.findViewById(R.id.privacy_policy);
        this.privacyPolicyText = (TextView) this.findViewById(R.id.privacy_policy_text);
        this.privacyPolicyRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(BaseSettingActivity.this, BrowserActivity.class);
                browserIntent.setData(Uri.parse(ApiUrls2.privacyPolicyUrl + "&appid=APP_ID"));
                browserIntent.putExtra("use_anim", true);
                browserIntent.putExtra("use_swipe", true);
                browserIntent.putExtra("title", privacyPolicyTitle);
                BaseSettingActivity.this.startActivity(browserIntent);
            }
        });
        this.copyrightText = (TextView) this.findViewById(R.id.copyright);
        this.copyrightText.setText(this.getString(R.string.app_copyright).replace("PageOne", this.getString(R.string.app_name)));
        // 8 is View.GONE, as in the other setVisibility calls of this method; 0 is View.VISIBLE.
        ViewUtils.setVisibility(this.copyrightText, 8);
        this.releaseInfoText = (TextView) this.findViewById(R.id.release_info);
        this.versionName = this.appSettings.getAppInfo().getVersionName();
        if (StringUtils.isEmpty(this.versionName)) {
            this.versionName = "1.0";
        }

        String releaseInfo = this.appSettings.getReleaseInfo();
        boolean debugMode = false;
        // Debug and local test builds show extra build information.
        if (Logger.isDebug() || "local_test".equals(AssetProperties.getInstance(this.getApplicationContext()).getString("meta_umeng_channel", ""))) {
            // Appends one line per value to the release text, giving four extra lines in debug or
            // local test builds.
            releaseInfo = releaseInfo + "\nuid: " + AppContext.getUserId();
            releaseInfo = releaseInfo + "\ndevice_id: " + AppContext.getDeviceId();
            releaseInfo = releaseInfo + "\nmanifest_version: " + this.appSettings.getAppInfo().getPackageVersionCode();
            releaseInfo = releaseInfo + "\napi_version: " + this.appSettings.getAppInfo().getUpdateVersionCode();
        }

        this.releaseInfoText.setText(releaseInfo);
        this.clearText = (TextView) this.findViewById(R.id.clear_text);
        this.clearRow = this.findViewById(R.id.clear);
        this.clearRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseSettingActivity.this.showClearCacheDialog();
            }
        });
        this.cacheSizeText = (TextView) this.findViewById(R.id.cache_size);
        this.praiseRow = this.findViewById(R.id.praise);
        this.praiseText = (TextView) this.findViewById(R.id.praise_text);
        this.praiseRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseSettingActivity.this.rateApp();
            }
        });
        this.updateText = (TextView) this.findViewById(R.id.update_text);
        this.updateRow = this.findViewById(R.id.update);
        // A manual check reports back through the same helper that handles cache clearing.
        this.updateRow.setOnClickListener(v -> com.ss.android.framework.upgrade.UpdateChecker.getInstance().checkManualUpdate(pushTimingHelper));
        this.currentVersionText = (TextView) this.findViewById(R.id.current_version);
        this.currentVersionText.setText(this.versionName);
        this.languageText = (TextView) this.findViewById(R.id.language_text);
        this.languageRow = this.findViewById(R.id.setting_language);
        this.languageRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseSettingActivity.this.showLanguageDialog();
            }
        });
        this.currentLanguageText = (TextView) this.findViewById(R.id.current_language);
        // Shows the label whose code matches the current locale; if no code matches or the
        // formatted locale is empty, the text keeps its layout default.
        String currentLocale = LocaleUtils.formatLocale(AppData.getInstance().getLocale());

        for (int index = 0; index < localeCodes.length; ++index) {
            if (!StringUtils.isEmpty(currentLocale) && currentLocale.equalsIgnoreCase(localeCodes[index])) {
                this.currentLanguageText.setText(languageLabelIds[index]);
                break;
            }
        }

        // This check reads AppContext.getChannel(), while the release-info and event-host checks
        // read meta_umeng_channel from AssetProperties.
        if (Logger.isDebug() || "local_test".equals(AppContext.getChannel())) {
            debugMode = true;
        }

        boolean languageRestricted = AppContext.isLanguageRestricted();
        // The language row is hidden only when the language is not restricted, the build is not a
        // debug build and the language setting is off; any one of those three shows it.
        this.languageRow.setVisibility(!languageRestricted && !debugMode && !this.appSettings.isLanguageSettingEnabled() ? 8 : 0);
        this.gifAutoplayRow = this.findViewById(R.id.gif_autoplay);
        this.gifAutoplayText = (TextView) this.findViewById(R.id.gif_autoplay_text);
        String[] gifChoices = this.getResources().getStringArray(R.array.gif_autoplay_choices);
        this.currentGifAutoplayText = (TextView) this.findViewById(R.id.current_gif_autoplay_setting);
        if (gifChoices != null) {
            // The stored GIF preference is used directly as an index into gif_autoplay_choices.
            this.currentGifAutoplayText.setText(gifChoices[this.appSettings.getGifAutoplayUserPref()]);
        }

        // The GIF row and divider9 follow the same flag, so the divider is hidden together with
        // its row.
        ViewUtils.setVisibility(this.gifAutoplayRow, this.appSettings.isGifAutoplaySettings() ? 0 : 8);
        this.gifAutoplayRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseSettingActivity.this.showGifAutoplayDialog();
            }
        });
        this.fontSizeTitleText = (TextView) this.findViewById(R.id.font_size_text);
        this.fontSizeRow = this.findViewById(R.id.setting_font_size);
        this.fontSizeValueText = (TextView) this.findViewById(R.id.font_size);
        this.debugFontCheck = (CheckedTextView) this.findViewById(R.id.debug_font);
        ViewUtils.setVisibility(this.debugFontCheck, debugMode ? 0 : 8);
        this.debugFontCheck.setText("Font Debug");
        // Ticking the debug font box enables FontSizeManager and opens the size-entry dialog;
        // cancelling that dialog turns both off again.
        this.debugFontCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                debugFontCheck.toggle();
                FontSizeManager.getInstance().setEnabled(debugFontCheck.isChecked());
                if (debugFontCheck.isChecked()) {
                    showPushTimingDialog(BaseSettingActivity.this);
                }
            }
        });
        // Restores the checkbox from FontSizeManager so it survives leaving and reopening the
        // screen.
        this.debugFontCheck.setChecked(FontSizeManager.getInstance().getEnabled());
        this.fontSizeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseSettingActivity.this.showFontSizeDialog();
            }
        });
        this.fontSizeChoices = this.getResources().getStringArray(R.array.fontsize_choices);
        int fontSize = this.appSettings.getFontSize();
        byte defaultIndex = 0;
        // A stored level outside 0 to 3 falls back to level 0, which maps to choice index 1.
        if (fontSize < 0 || fontSize >= fontSizeLevels.length) {
            fontSize = defaultIndex;
        }

        // fontSizeLevels swaps 0 and 1 and keeps 2 and 3, so it is its own inverse: stored level 0
        // gives index 1 here, and picking index 1 in setFontSizeIndex stores level 0 again.
        this.fontSizeIndex = fontSizeLevels[fontSize];
        this.refreshFontSizeText();
        this.notifyRow = this.findViewById(R.id.notify);
        this.notifyText = (TextView) this.findViewById(R.id.notify_text);
        this.notifyToggle = (CheckBox) this.findViewById(R.id.toggle_button_notify);
        // The mine config JSON decides whether tapping the notify row opens PushTimingSetting; if
        // parsing yields null or settingsEnabled is false, the row gets no click listener and only
        // the checkbox works.
        MineConfig mineConfig = new Gson().fromJson(AppContext.getInstance(this).getMineConfig(), MineConfig.class);
        this.notifyRow.setOnClickListener(mineConfig != null && mineConfig.settingsEnabled ? new View.OnClickListener() {
            public void onClick(View view) {
                Intent pushTimingIntent = new Intent(BaseSettingActivity.this, PushTimingSetting.class);
                BaseSettingActivity.this.startActivity(pushTimingIntent);
            }
        } : null);
        // Every checkbox change, user-made or programmatic, goes through setNotificationEnabled,
        // so the setChecked in onResume also marks settings changed and sends the analytics event.
        this.notifyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                BaseSettingActivity.this.setNotificationEnabled(isChecked);
            }
        });
        this.eventHostRow = this.findViewById(R.id.event_host);
        this.hostInput = (EditText) this.findViewById(R.id.host_input);
        // The event host editor is shown only in debug builds or when meta_umeng_channel is
        // "local_test"; in other builds its listeners are never attached and hostOkText stays
        // null.
        if (!Logger.isDebug() && !"local_test".equals(AssetProperties.getInstance(this.getApplicationContext()).get("meta_umeng_channel"))) {
            this.eventHostRow.setVisibility(View.GONE);
        } else {
            this.eventHostRow.setVisibility(View.VISIBLE);
            this.hostInput.setText(this.appSettings.getEventHost());
            this.hostInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean handled;
                    // 6 is EditorInfo.IME_ACTION_DONE and 0 is what a hardware Enter key reports;
                    // only those two save, and any other action is left to the default handling.
                    if (actionId != 6 && actionId != 0) {
                        handled = false;
                    } else {
                        BaseSettingActivity.this.saveHostInput();
                        handled = true;
                    }

                    return handled;
                }
            });
            this.hostOkText = (TextView) this.findViewById(R.id.host_ok);
            this.hostOkText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BaseSettingActivity.this.saveHostInput();
                }
            });
        }

        this.divider1 = this.findViewById(R.id.divider1);
        this.divider2 = this.findViewById(R.id.divider2);
        this.divider3 = this.findViewById(R.id.divider3);
        this.divider4 = this.findViewById(R.id.divider4);
        this.divider5 = this.findViewById(R.id.divider5);
        this.divider6 = this.findViewById(R.id.divider6);
        this.divider7 = this.findViewById(R.id.divider7);
        this.divider8 = this.findViewById(R.id.divider8);
        this.divider9 = this.findViewById(R.id.divider9);
        // divider9 is set after the dividers are looked up, since the field is null until the line
        // above.
        ViewUtils.setVisibility(this.divider9, this.appSettings.isGifAutoplaySettings() ? 0 : 8);
    }

    /**
     * Accepts text as host:port, for example "host:8080" is stored and confirmed. An empty field
     * never matches the pattern because it needs a colon, so it falls to the next branch and
     * clears the stored host. Anything else, such as a host with no port, only shows an error
     * toast and keeps the old value.
     */
    final void saveHostInput() {
        if (this.hostInput != null) {
            String host = this.hostInput.getEditableText().toString().trim();
            // Lazy group then a colon and digits at the end, so the last colon followed only by
            // digits splits host from port.
            if (Pattern.compile("^\\s*(.*?):(\\d+)\\s*$").matcher(host).matches()) {
                this.appSettings.setEventHost(host);
                ViewUtils.showToast(this, R.string.event_host_success);
            } else if (TextUtils.isEmpty(host)) {
                this.appSettings.setEventHost("");
                ViewUtils.showToast(this, R.string.event_host_close);
            } else {
                ViewUtils.showToast(this, R.string.event_host_error);
            }
        }

    }

    /**
     * Shows a confirm dialog only while the view is valid; clearing happens in
     * clearConfirmListener, not here.
     */
    final void showClearCacheDialog() {
        if (this.isViewValid()) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this.context,
                ThemeManager.getInstance().nightMode);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.hint_confirm_clear);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm, this.clearConfirmListener);
            builder.setCancelable(true);
            builder.show();
        }

    }

    /**
     * Dismisses first and then delegates to clearCache, so the dialog is gone before the helper
     * starts its work.
     */
    private DialogInterface.OnClickListener clearConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            BaseSettingActivity.this.clearCache();
        }
    };

    /**
     * Writes the flag into AppData and marks settings dirty so onPause persists it, then reports
     * the new state as 1 or 0 to analytics. A JSONException from building the event is ignored, so
     * the setting change still stands.
     */
    private void setNotificationEnabled(boolean enabled) {
        this.appSettings.setNotifyEnabled(Boolean.valueOf(enabled));
        this.settingsChanged = true;

        try {
            JSONObject params = new JSONObject();
            params.put("Notification Status", !enabled ? 0 : 1);
            AnalyticsManager.trackEvent(this, "Change Notification Status", params);
        } catch (JSONException e) {
            ;
        }

    }

    /**
     * CacheAndUpdateHandler does the actual clearing; when it finishes, onCacheCleared on this
     * activity records the time and starts an ImageManager task.
     */
    final void clearCache() {
        pushTimingHelper.clearCache();
    }

    /**
     * Opens a FontSizeDialog whose result sets the debug font sizes in FontSizeManager; on cancel
     * it shows a format error toast and turns the debug font off, keeping the checkbox and the
     * manager in step.
     */
    private void showPushTimingDialog(Activity activity) {
        FontSizeDialog fontSizeDialog = new FontSizeDialog(activity, new FontSizeListener() {
            @Override
            public void onFontSizesChanged(int scaleType, List<Integer> fontSizeList) {
                FontSizeManager.getInstance().setSizes(fontSizeList);
            }

            @Override
            public void onCancelled() {
                Toast.makeText(BaseSettingActivity.this, "input format error", Toast.LENGTH_LONG).show();
                debugFontCheck.setChecked(false);
                FontSizeManager.getInstance().setEnabled(false);
            }
        });
        fontSizeDialog.show();
    }

    /**
     * Preselects the current choice index and applies a pick straight away through
     * setFontSizeIndex; the OK and Cancel buttons only close the dialog.
     */
    void showFontSizeDialog() {
        if (this.isViewValid()) {
            int checkedIndex = this.fontSizeIndex;
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this.context,
                ThemeManager.getInstance().nightMode);
            builder.setTitle(R.string.setting_font_size);
            builder.setSingleChoiceItems(R.array.fontsize_choices, checkedIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (BaseSettingActivity.this.isViewValid()) {
                            dialog.dismiss();
                            BaseSettingActivity.this.setFontSizeIndex(which);
                        }

                    }
                });
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        }

    }

    /**
     * Ignores indexes outside the four entries of fontSizeLevels; for a valid index it stores the
     * mapped level, marks settings dirty and updates the text.
     */
    protected void setFontSizeIndex(int index) {
        if (index >= 0 && index < fontSizeLevels.length) {
            this.settingsChanged = true;
            this.fontSizeIndex = index;
            this.appSettings.setFontSize(fontSizeLevels[index]);
            this.refreshFontSizeText();
        }

    }

    /**
     * Expects fontSizeChoices to hold at least as many entries as fontSizeLevels, since
     * fontSizeIndex ranges over 0 to 3.
     */
    protected void refreshFontSizeText() {
        this.fontSizeValueText.setText(this.fontSizeChoices[this.fontSizeIndex]);
    }

    final void rateApp() {
        AppUtils.openMarket(this);
    }

    /**
     * Passes -1 when the downloader has no computed size yet, which updateCacheSizeText shows as "
     * - ".
     */
    protected void refreshCacheSize() {
        if (!this.isActivityDestroyed() && this.cacheSizeText != null) {
            if (this.cacheManager.hasCacheSize()) {
                this.updateCacheSizeText(this.cacheManager.getCacheSize());
            } else {
                this.updateCacheSizeText(-1L);
            }
        }
    }

    /**
     * Formats bytes with binary units: 1572864 gives "1.50MB", 2048 gives "2.00KB" and 512 gives
     * "512B". When the downloader reports no cache, any size is forced to 0 and shown as "0B".
     */
    void updateCacheSizeText(long size) {
        if (!this.cacheManager.hasCache()) {
            size = 0L;
        }

        String sizeText;
        // Only a negative size, which refreshCacheSize uses for an unknown size, reaches the dash.
        if (size < 0L) {
            sizeText = " - ";
        } else if (size >= 1048576L) {
            sizeText = String.format("%.2fMB", size / 1048576.0F);
        } else if (size >= 1024L) {
            sizeText = String.format("%.2fKB", size / 1024.0F);
        } else {
            sizeText = String.format("%dB", size);
        }

        this.cacheSizeText.setText(sizeText);
    }

    /**
     * Called by ImageDownloader with a new size; the checks keep a late callback from touching a
     * destroyed screen. The type argument is not used.
     */
    @Override
    public void onCacheSizeUpdated(int type, long size) {
        if (!this.isActivityDestroyed() && this.cacheSizeText != null) {
            this.updateCacheSizeText(size);
        }

    }

    /**
     * When this screen is the task root, for example opened straight from a notification,
     * finishing it alone would leave the app, so the package launch intent is started after finish
     * to land in the main screen.
     */
    @Override
    public void onBackPressed() {
        if (!this.isFinishing()) {
            Intent launchIntent = null;
            // The launch intent is fetched before finish so that finish can run before
            // startActivity.
            if (this.isTaskRoot()) {
                launchIntent = AppUtils.getLaunchIntentForPackage(this, this.getPackageName());
            }

            this.finish();
            if (launchIntent != null) {
                this.startActivity(launchIntent);
            }

        }
    }

    /**
     * Required by the AppData change listener interface; this screen takes no action on it.
     */
    @Override
    public void onChanged() {
    }

    /**
     * Runs after CacheAndUpdateHandler finishes clearing; it records the clear time and starts an
     * ImageManager task through the downloader, but only while the view is still valid.
     */
    @Override
    public void onCacheCleared() {
        if (this.isViewValid() && this.appSettings != null) {
            this.cacheManager.setLastClearTime(System.currentTimeMillis());
            ImageManager imageCacheTask = new ImageManager(this);
            this.cacheManager.runTask(imageCacheTask);
        }
    }

    /**
     * Each pick writes the choice index into AppData, marks settings dirty and updates the row
     * text at once, without closing the dialog; OK and Cancel just close it and do not undo the
     * pick.
     */
    final void showGifAutoplayDialog() {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this,
            ThemeManager.getInstance().nightMode);
        builder.setSingleChoiceItems(R.array.gif_autoplay_choices, this.appSettings.getGifAutoplayUserPref(),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BaseSettingActivity.this.appSettings.setGifAutoplayUserPref(which);
                    BaseSettingActivity.this.settingsChanged = true;
                    String[] choices = BaseSettingActivity.this.getResources().getStringArray(R.array.gif_autoplay_choices);

                    if (choices != null && which < choices.length) {
                        BaseSettingActivity.this.currentGifAutoplayText.setText(choices[which]);
                    }
                }
            });
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    /**
     * Lists labels only for locales that isLanguageSupported allows and marks the current locale.
     * If no label is allowed, or the current locale is not among the allowed codes, no dialog is
     * shown.
     */
    final void showLanguageDialog() {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this,
            ThemeManager.getInstance().nightMode);
        final List<String> labels = new ArrayList();

        // Holds the position in localeCodeList of the current locale, or -1 when it is not found
        // among the supported codes.
        int checkedItem = -1;
        String localeCode = LocaleUtils.formatLocale(AppData.getInstance().getLocale());

        for (int index = 0; index < localeCodeList.size(); ++index) {
            if(isLanguageSupported(localeCodeList.get(index))) {
                labels.add(getString(languageLabelIdList.get(index)));
                if (!StringUtils.isEmpty(localeCode) && localeCode.equalsIgnoreCase(localeCodeList.get(index))) {
                    checkedItem = index;
                }
            }
        }

        if (labels.isEmpty() || checkedItem < 0) {
            return;
        }

        builder.setSingleChoiceItems(labels.toArray(new String[labels.size()]), checkedItem,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String langLabel = (String) labels.get(which);
                    int selected = -1;

                    // Maps the picked label back to its position by comparing it with each
                    // localized label, ignoring case; the code at that position is then parsed and
                    // passed to LocaleSwitcher. If no label matches, the dialog just closes.
                    for (int index = 0; index < BaseSettingActivity.languageLabelIdList.size(); ++index) {
                        if (!TextUtils.isEmpty(langLabel) && langLabel.equalsIgnoreCase(BaseSettingActivity.this.getString(BaseSettingActivity.languageLabelIdList.get(index)))) {
                            selected = index;
                            break;
                        }
                    }

                    if (selected >= 0) {
                        Locale locale = LocaleUtils.parseLocale(BaseSettingActivity.localeCodeList.get(selected));
                        LocaleSwitcher.switchLocale(BaseSettingActivity.this, locale);
                    }
                    dialog.dismiss();
                }
            });
        builder.setTitle(R.string.setting_language_and_region);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * When all languages are enabled or the language is not restricted, every code passes;
     * otherwise only en_us, en_ca and en_gb do.
     */
    private boolean isLanguageSupported(String locale) {
        return AppContext.isAllLanguagesEnabled() || !AppContext.isLanguageRestricted() || "en_us".equals(locale) || "en_ca".equals(locale) || "en_gb".equals(locale);
    }

}
