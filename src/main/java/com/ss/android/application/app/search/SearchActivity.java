/*
 * Hosts a search screen made of a text field with a history dropdown and a web view that shows
 * results. Typing toggles the clear and search buttons. Four routes start a search: the editor
 * action, the search button, a picked suggestion and a keyword passed in the launching intent.
 * Each goes through doSearch, which logs an analytics event, records the query in SearchHistory
 * and loads a results URL built from the query, the cached theme flag and the font level.
 * SearchWebViewClient and SearchWebChromeClient handle the web view and read this activity's
 * jsBridge, appManager, webMonitor and progressBar fields directly. History is written to storage
 * only in onDestroy.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.ads.AnalyticsManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.hybird.BaseJsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.network.connection.NetworkUtils;
import com.ss.android.uilib.base.SSAutoCompleteTextView;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity2 implements View.OnClickListener, SearchTipListener {
    /**
     * Read by SearchWebViewClient for its log lines as well.
     */
    static String TAG = SearchActivity.class.getSimpleName();

    private View searchLayout;
    ImageView cancelSearchButton;
    ImageView searchButton;
    SSAutoCompleteTextView searchInput;
    WapStatHelper webMonitor;
    private View rootView3;
    private View divider;
    private View searchBgLayout;
    private TextView backButton2;
    private SearchWebViewClient webViewClient;
    private SearchWebChromeClient chromeClient;
    private SearchHistory searchHistory;
    /**
     * Cached copy of ThemeManager's nightMode flag as last applied. It starts false, so applyTheme
     * restyles only once the flag becomes true or later changes. The same value is encoded into
     * the results URL and sent to the bridge.
     */
    private boolean dayMode = false;
    /**
     * Package-visible so SearchWebViewClient can hand bridge URIs to it; created in initViews.
     */
    BaseJsBridge jsBridge;
    AppData appManager;
    ProgressBar progressBar;
    /**
     * Raw JSON text from the "search_source" extra, parsed on demand by getSearchSourceParams.
     */
    private String searchSource;
    SearchSuggestAdapter suggestAdapter;

    //the text from query intent
    boolean hasIntentQuery = false;
    /**
     * Holds the extra only when it is non-empty. hasIntentQuery then suppresses the initial focus
     * and dropdown and triggers an immediate search.
     */
    private String intentQuery = "";
    InputMethodManager inputMethodManager;
    /**
     * App font level, re-read on each resume and turned into a letter code by getFontSizeParam.
     */
    private int fontSize;
    SSWebView webView;

    @Override
    protected int getLayoutRes() {
        return R.layout.search_activity;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        // Restyling runs only when the flag differs from the cached value, so repeated calls with
        // an unchanged theme do nothing here.
        boolean isDayModeNew = ThemeManager.getInstance().nightMode;
        if (isDayModeNew != dayMode) {
            dayMode = isDayModeNew;

            if (jsBridge != null) {
                // The bridge gets "0" when the flag is true and "1" otherwise, the same encoding
                // doSearch puts in tt_daymode.
                jsBridge.notifyThemeChanged(isDayModeNew ? "0" : "1");
            }

            setStatusBarColor(ThemeColors.getThemedResId(R.color.ssxinmian3, isDayModeNew));
            rootView3.setBackgroundColor(ThemeColors.getThemedColor(this, R.color.activity_bg_color, isDayModeNew));
            webView.setBackgroundColor(ThemeColors.getThemedColor(this, R.color.activity_bg_color, isDayModeNew));
            ViewUtils.setBackground(searchBgLayout, ThemeColors.getThemedDrawable(this, R.drawable.detail_bg_titlebar, isDayModeNew));
            backButton2.setCompoundDrawablesWithIntrinsicBounds(ThemeColors.getThemedResId(R.drawable.btn_back, isDayModeNew), 0, 0, 0);
            cancelSearchButton.setImageDrawable(ThemeColors.getThemedDrawable(this, R.drawable.ic_clear, isDayModeNew));

            searchInput.setTextColor(ThemeColors.getThemedColor(this, R.color.search_text, isDayModeNew));
            searchInput.setHintTextColor(ThemeColors.getThemedColor(this, R.color.search_text_hint, isDayModeNew));
            searchButton.setImageResource(ThemeColors.getThemedResId(R.drawable.ic_search_black, isDayModeNew));
            divider.setBackgroundColor(ThemeColors.getThemedColor(this, R.color.ssxinxian1, isDayModeNew));
            searchInput.setDropDownBackgroundDrawable(ThemeColors.getThemedDrawable(this, R.color.activity_bg_color, isDayModeNew));
            progressBar.setProgressDrawable(getResources().getDrawable(ThemeColors.getThemedResId(R.drawable.detail_progressbar, isDayModeNew)));

            // The adapter does not redraw now; it re-tints recycled rows lazily in getView by
            // comparing each holder's flag with this value.
            suggestAdapter.setDayMode(isDayModeNew);
        }

    }

    @Override
    protected void requestFeatures() {
        super.requestFeatures();

        // These must be set before initViews runs, since it uses appManager to create the bridge
        // and later callbacks use searchHistory and inputMethodManager.
        appManager = AppData.getInstance();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchHistory = SearchHistory.getInstance(this);
        searchSource = getIntent().getStringExtra("search_source");
        fontSize = appManager.getFontSize();

        webMonitor = new WapStatHelper();
        webMonitor.setSessionInfo(0L, 0L);
    }

    @Override
    protected void initViews() {
        super.initViews();

        rootView3 = findViewById(R.id.root_view);
        searchBgLayout = findViewById(R.id.search_bg_layout);
        searchLayout = findViewById(R.id.search_layout);
        divider = findViewById(R.id.divider);
        cancelSearchButton = (ImageView) findViewById(R.id.cancel_search);
        searchButton = (ImageView) findViewById(R.id.right_btn_search);
        // Search starts disabled; afterTextChanged enables it once the field holds non-blank text.
        searchButton.setEnabled(false);
        searchInput = (SSAutoCompleteTextView) findViewById(R.id.search_input);
        backButton2 = (TextView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (SSWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webViewClient = new SearchWebViewClient(this);
        chromeClient = new SearchWebChromeClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // Built after both clients are attached, with the merged event parameters, which may be
        // null if merging failed.
        jsBridge = appManager.createJsBridge(this, webView, getEventParams());

        cancelSearchButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing or empty extra leaves hasIntentQuery false, and the screen opens with focus
        // and the history dropdown.
        if (intent != null && intent.hasExtra("search_query_keyword")) {
            intentQuery = intent.getStringExtra("search_query_keyword");
            if (!TextUtils.isEmpty(intentQuery)) {
                hasIntentQuery = true;
            }
        }

        // Must run after hasIntentQuery is settled, because it reads the flag to decide on focus
        // and on showing the dropdown.
        initSuggestions();
        setStatusBarColor(ThemeColors.getThemedResId(R.color.ssxinmian3, ThemeManager.getInstance().nightMode));

        // Runs last so the field, adapter and listeners exist before the text is set and the
        // search fires.
        applyIntentQuery();
    }

    private void initSuggestions() {
        if (!hasIntentQuery) {
            searchInput.requestFocus();
        }
        searchInput.setDropDownHorizontalOffset(0);
        searchInput.setDropDownVerticalOffset(0);

        suggestAdapter = new SearchSuggestAdapter(this, this);
        searchInput.setDropDownAnchor(R.id.search_bg_layout);
        searchInput.setDropDownWidth(ViewUtils.getScreenWidth(this));
        searchInput.setAdapter(suggestAdapter);
        // A threshold of 0 lets the dropdown filter and show even when the field is empty, so
        // plain history appears before typing.
        searchInput.setThreshold(0);
        searchInput.setOnClickListener(this);
        // Deferred through the view's queue. Filtering with "" fills the adapter with recent
        // history, which is shown at once unless an intent query is being searched.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewValid()) {
                    return;
                }
                suggestAdapter.getFilter().filter("");
                if (!hasIntentQuery) {
                    searchInput.showDropDown();
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isViewValid()) {
                    return;
                }
                AutoCompleteTextView searchAutoView = (AutoCompleteTextView) v;
                if (hasFocus) {
                    searchAutoView.showDropDown();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, including the Enter key on key-down, starts a search.
                // Returning true consumes it.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                doSearch("Input");
                return true;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isViewValid()) {
                    return;
                }
                // Whitespace-only text counts as empty.
                boolean isEmpty = StringUtils.isEmpty(s.toString().trim());
                if (isEmpty) {
                    ViewUtils.setVisibility(cancelSearchButton, View.GONE);
                    searchButton.setEnabled(false);

                    ViewUtils.setVisibility(webView, View.GONE);
                    // Clearing the field hides and blanks the results page, then brings the
                    // keyboard back after a delay.
                    webView.loadUrl(null);

                    showKeyboardDelayed();
                } else {
                    ViewUtils.setVisibility(cancelSearchButton, View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }
        });
    }

    private void applyIntentQuery() {
        if (hasIntentQuery) {
            // setText fires afterTextChanged, which enables the buttons, before doSearch reads the
            // same text back from the field.
            searchInput.setText(intentQuery);
            doSearch("Intent");
        }
    }

    @Override
    public void onQuerySelected(String query) {
        // Same flow as an intent query, but logged with the source label "History".
        searchInput.setText(query);
        doSearch("History");
    }

    @Override
    public void onQueryDeleted(String query) {
        Logger.debug(TAG, "delete string-->" + query);
    }

    @Override
    public void onHistoryCleared() {
    }

    @Override
    protected void onDestroy() {
        // The only place history reaches preferences; additions, deletions and clears before this
        // live only in memory.
        searchHistory.save();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-reads the font level and pushes its letter code to the page before the base class
        // resumes.
        fontSize = appManager.getFontSize();
        if (jsBridge != null) {
            jsBridge.notifyFontChanged(getFontSizeParam());
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            hideKeyboard();
            // finish runs 300 ms after the keyboard is asked to hide.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();

                }
            }, 300);

        } else if (v.getId() == R.id.right_btn_search) {
            doSearch("Input");

        } else if (v.getId() == R.id.cancel_search) {
            // With an intent query the field never took focus at start, so focus is requested
            // before clearing. The empty text then runs afterTextChanged's empty branch.
            if (hasIntentQuery) {
                searchInput.requestFocus();
            }
            searchInput.setText("");

        } else if (v.getId() == R.id.search_input) {
            searchInput.showDropDown();
        }
    }

    private void doSearch(String from) {
        if (isActivityDestroyed()) {
            return;
        }

        // Trimmed text; blank input does nothing, so an empty submission neither logs nor loads.
        String text = searchInput.getText().toString().trim();
        boolean isEmpty = StringUtils.isEmpty(text);
        if (!isEmpty) {
            recordSearch(text, from);
            // Puts the caret at the end, closes the dropdown and adds the query to history once;
            // new entries go to the end of the list.
            searchInput.setSelection(text.length());
            searchInput.dismissDropDown();

            if (!searchHistory.contains(text)) {
                searchHistory.add(text);
            }

            ViewUtils.setVisibility(webView, View.VISIBLE);
            String baseUrl = NetworkUtils.appendCommonParams(ApiUrls.SEARCH);
            // Example: text "cat dog", cached flag false and fontSize 0 give base +
            // "&query=cat%20dog#tt_daymode=1&tt_font=m". The theme and font values travel in the
            // fragment, after '#'.
            String url = baseUrl + "&query=" + Uri.encode(text) + "#tt_daymode=" + (dayMode ? "0" : "1") + "&tt_font=" + getFontSizeParam();
            webView.loadUrl(url);

            hideKeyboard();
            Logger.debug(TAG, "search text-->" + text);
        }
    }

    private String getFontSizeParam() {
        // fontSize 1 gives "s", 2 gives "l" and 3 gives "xl"; 0 and any other value fall back to
        // "m".
        String fontSizePram = "m";
        if (fontSize == 1) {
            fontSizePram = "s";
        } else if (fontSize == 2) {
            fontSizePram = "l";
        } else if (fontSize == 3) {
            fontSizePram = "xl";
        }
        return fontSizePram;
    }

    private void recordSearch(String query, String from) {
        try {
            // Starts from the shared event parameters, or an empty object if they could not be
            // built. Any JSON or tracking failure is swallowed, so the search still proceeds.
            JSONObject obj = getEventParams();
            if (obj == null) {
                obj = new JSONObject();
            }
            obj.put("Search Query", query);
            obj.put("Search From", from);
            AnalyticsManager.trackEvent(this, "Search", obj);
        } catch (Exception e) {
            // ignore
        }
    }

    final void showKeyboardDelayed() {
        // Posted on the input's queue so the keyboard request runs 200 ms later.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchInput, 2);
            }
        }, 200);
    }

    private void hideKeyboard() {
        IBinder token = searchInput.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }

    JSONObject getSearchSourceParams() {
        JSONObject obj = null;
        try {
            // A missing, empty or unparseable source yields an empty object, so callers never get
            // null.
            obj = StringUtils.isEmpty(searchSource) ? null : new JSONObject(searchSource);
        } catch (Exception e) {
            //ignore
        }

        return obj != null ? obj : new JSONObject();
    }

    public JSONObject buildEventParams(boolean isView) {
        JSONObject obj;
        try {
            obj = new JSONObject();
            // Example: true gives {"View":"Search"}; false gives {"Source":"Search"}.
            obj.put(isView ? "View" : "Source", "Search");
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    public JSONObject getEventParams() {
        JSONObject obj = null;
        try {
            // Merges the launch source fields with {"View":"Search"}. Returns null if merging
            // throws, and recordSearch guards against that.
            obj = AppUtils.mergeJson(getSearchSourceParams(), buildEventParams(true));
        } catch (Exception e) {
            // ignore
        }
        return obj;
    }
}
