/*
 * Shows a report screen for one article: a list of options built from stored settings or from
 * resource arrays, a free-text box that appears only for option value 0, and a commit button in
 * the title bar. Choosing an option sets selectedType and decides whether commit is enabled.
 * submit checks the choice, shows a progress dialog that cannot be cancelled and starts a
 * ReportRequestTask with the article key. The task posts its result through messageHandler to
 * handleMsg, which shows a success or failure tip, closes the dialog and finishes the activity.
 * The submitting flag stops a second submit while a request runs.
 */
package com.ss.android.application.article.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.cell.Article;
import com.ss.android.application.article.cell.ItemKey;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity2;
import com.ss.android.framework.handler.MessageCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.popup.PopupTip;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity2 implements MessageCallback {
  InputMethodManager inputMethodManager;
  EditText contentEdit;

  ScrollView scrollView;

  /**
   * Value tag of the chosen option, or -1 when none is chosen. Value 0 is the option that needs
   * free text and reveals contentEdit.
   */
  int selectedType = -1;
  /**
   * Every inflated option row, kept so that a new choice can deselect all the others.
   */
  ListenerList<View> optionViews = new ListenerList<>();
  /**
   * Last night-mode state applied to contentEdit. It starts false, so applyTheme2 restyles the box
   * only when the current theme is night.
   */
  private boolean nightMode2;

  /**
   * Set by submit and cleared in handleMsg, so repeated taps on commit do not start more requests.
   */
  private boolean submitting = false;

  private AppData appSettings;

  private MessageHandler messageHandler = new MessageHandler(this);

  private long groupId;
  private long itemId;
  private int aggrType;

  private int reportType;

  /**
   * Share source read from AppData only for report type 0 and sent as the task's html field.
   */
  private String htmlContent;

  private PopupTip toastHelper;

  /**
   * Weak, so this field alone does not keep the dialog alive. Both handleMsg and onDestroy dismiss
   * it if it is still showing.
   */
  private WeakReference<ProgressDialog> progressDialogRef;

  /**
   * Starts the report screen for an article, passing its group, item and aggregation ids as
   * extras. No report_type extra is set, so initViews reads the default 0. A null context or item
   * starts nothing.
   */
  public static void start2(Context context, Article item) {
    if (context == null || item == null) {
      return;
    }

    Intent i = new Intent(context, ReportActivity.class);
    i.putExtra("group_id", item.groupId);
    i.putExtra("item_id", item.itemId);
    i.putExtra("aggr_type", item.aggrType);

    context.startActivity(i);
  }

  /**
   * Tapping the selected row clears every selection. Tapping another row deselects all rows,
   * selects this one and reads its Integer tag as the type. A tag that is not an Integer, or is
   * negative, leaves selectedType unchanged.
   */
  private final View.OnClickListener optionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      if (v != null) {
        if (v.isSelected()) {
          clearSelection();
        } else {
          for (View optionView : optionViews) {
            optionView.setSelected(false);
          }
          // v was not selected in this branch, so this always selects it.
          v.setSelected(!v.isSelected());
          Object tag = v.getTag();
          int t = -1;
          if (tag instanceof Integer) {
            t = (int) tag;
          }

          if (t >= 0) {
            selectedType = t;
            // Type 0 needs a description, so the box is shown and the keyboard opened. Commit is
            // enabled only if the box already holds text.
            if (selectedType == 0) {
              contentEdit.setVisibility(View.VISIBLE);
              if (StringUtils.isEmpty(contentEdit.getText().toString())) {
                rightText.setEnabled(false);
              } else {
                rightText.setEnabled(true);
              }
              contentEdit.requestFocus();
              inputMethodManager.showSoftInput(contentEdit, 0);
              // Brings the newly shown text box into view.
              scrollToBottom();
            } else {
              contentEdit.setVisibility(View.GONE);
              rightText.setEnabled(true);
              contentEdit.clearFocus();
              inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
          }
        }
      }
    }
  };

  /**
   * Resets to no choice: deselects all rows, sets the type back to -1, hides the box, closes the
   * keyboard and disables commit.
   */
  final void clearSelection() {
    for (View optionView : optionViews) {
      optionView.setSelected(false);
    }
    selectedType = -1;
    contentEdit.setVisibility(View.GONE);
    rightText.setEnabled(false);
    contentEdit.clearFocus();
    inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
  }

  final void scrollToBottom() {
    // The 100 ms delay lets pending layout changes, such as the box becoming visible, finish
    // before the scroll measures the content.
    scrollView.postDelayed(new Runnable() {
      @Override
      public void run() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
      }
    }, 100);
  }

  private final View.OnClickListener submitClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      submit();
    }
  };

  @Override
  protected int getLayoutRes() {
    return R.layout.report_activity;
  }

  @Override
  protected void initViews() {
    super.initViews();
    appSettings = AppData.getInstance();

    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    contentEdit = (EditText) findViewById(R.id.content);
    scrollView = (ScrollView) findViewById(R.id.scroll_view);

    titleText.setText(R.string.title_report);
    rightText.setVisibility(View.VISIBLE);
    rightText.setText(R.string.label_commit);
    rightText.setOnClickListener(submitClickListener);
    // Commit starts disabled and becomes enabled only once an option is chosen.
    rightText.setEnabled(false);

    final Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    // Only type 0 loads options from settings and sends a request. Other types fall back to the
    // resource options, and their submit starts no task.
    reportType = intent.getIntExtra("report_type", 0);

    groupId = intent.getLongExtra("group_id", 0);
    itemId = intent.getLongExtra("item_id", 0);
    aggrType = intent.getIntExtra("aggr_type", 0);

    if (reportType == 0) {
      htmlContent = appSettings.getShareSource();
    }
    // Cleared for every type, so the stored value is read by a single report only.
    appSettings.setShareSource((String) null);

    // A type 0 report needs a positive group id; ReportRequestTask makes the same check before
    // sending.
    if (reportType == 0 && groupId <= 0) {
      finish();
      return;
    }

    contentEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text decides the commit state only while type 0 is chosen; other types keep commit
        // enabled.
        if (selectedType == 0) {
          if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            rightText.setEnabled(false);
          } else {
            rightText.setEnabled(true);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    contentEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        scrollToBottom();
      }
    });

    applyTheme2();
    populateOptions();
  }

  /**
   * Restyles the text box only when the night-mode flag differs from the one last applied.
   */
  private void applyTheme2() {
    boolean nm = ThemeManager.getInstance().nightMode;
    if (nm != nightMode2) {
      nightMode2 = nm;
      contentEdit.setBackgroundResource(ThemeColors.getThemedResId(R.drawable.report_edit_bg, nightMode2));
      contentEdit.setTextColor(getResources().getColor(ThemeColors.getThemedResId(R.color.report_edit_text_color, nightMode2)));
      contentEdit.setHintTextColor(getResources().getColor(ThemeColors.getThemedResId(R.color.report_edit_hint_color, nightMode2)));
    }
  }

  @Override
  protected void onDestroy() {
    if (toastHelper != null) {
      toastHelper.dismiss();
      toastHelper = null;
    }
    // Dismissed here so that a dialog still showing does not outlive the activity's window.
    ProgressDialog dialog = progressDialogRef != null ? progressDialogRef.get() : null;
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  protected int getWindowBgColor() {
    return R.color.report_activity_bg;
  }

  @Override
  protected int getWindowBgColorNight() {
    return R.color.report_activity_bg_night;
  }

  private void populateOptions() {
    LinearLayout options = (LinearLayout) findViewById(R.id.report_options);
    // The row layout is chosen once, from the night mode in effect at this point.
    int itemLayout = ThemeManager.getInstance().nightMode ? R.layout.report_item_night : R.layout.report_item;

    List<ReportOption> list = null;
    switch (reportType) {
      case 0:
        list = appSettings.getReportOptions();
        break;
      default:
        break;
    }
    if (list == null) {
      list = new ArrayList<>();
    }
    // Missing or empty stored options fall back to two paired resource arrays. The names array
    // sets the count, so the values array needs at least that many entries. For example, three
    // names and three values give three rows tagged with those values.
    if (list.isEmpty()) {
      int textRes = R.array.report_names;
      int valueRes = R.array.report_values;
      String[] texts = getResources().getStringArray(textRes);
      int[] values = getResources().getIntArray(valueRes);
      for (int i = 0, count = texts.length; i < count; i++) {
        ReportOption od = new ReportOption();
        od.optionText = texts[i];
        od.optionValue = values[i];
        list.add(od);
      }
    }

    View optionView;
    TextView textView;

    LayoutInflater inflater = LayoutInflater.from(ReportActivity.this);
    // Each row's tag holds the option value that optionClickListener reads as the report type.
    for (ReportOption od : list) {
      optionView = inflater.inflate(itemLayout, null, false);
      textView = (TextView) optionView.findViewById(R.id.option_text);
      optionViews.add(optionView);
      textView.setText(od.optionText);
      optionView.setTag(od.optionValue);
      optionView.setOnClickListener(optionClickListener);
      options.addView(optionView);
    }
  }

  /**
   * Runs only when no submit is in flight and the views are valid. It checks the choice and the
   * text, then shows the dialog and starts the request. The result arrives later in handleMsg.
   */
  final void submit() {
    if (!submitting && isViewValid()) {

      submitting = true;

      if (selectedType < 0) {
        ViewUtils.showToast(this, R.string.toast_report_no_type);
        return;
      }

      String otherDesc = null;
      // Type 0 sends the typed text as the description; other types send null.
      if (selectedType == 0) {
        otherDesc = contentEdit.getText().toString();
        if (StringUtils.isEmpty(otherDesc)) {
          ViewUtils.showToast(this, R.string.toast_report_no_content);
          return;
        }
      }

      final boolean nightMode = ThemeManager.getInstance().nightMode;
      ProgressDialog progressDialog = ViewUtils.createProgressDialog(this, nightMode);
      progressDialog.setMessage(getString(R.string.info_is_committing_report));
      // Not cancelable, so only handleMsg or onDestroy dismisses it.
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
      progressDialogRef = new WeakReference<ProgressDialog>(progressDialog);
      // Only type 0 starts a request task.
      switch (reportType) {
        case 0:
          new ReportRequestTask(this, messageHandler, selectedType, otherDesc, new ItemKey(groupId, itemId, aggrType), htmlContent).start();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Receives the task's result: 1034 means success and 1035 means failure, the codes
   * ReportRequestTask sends. Any message, including an unknown one, clears submitting, closes the
   * dialog and finishes the activity.
   */
  @Override
  public void handleMsg(Message msg) {
    if (!isViewValid()) {
      return;
    }
    submitting = false;

    boolean nightMode = ThemeManager.getInstance().nightMode;

    switch (msg.what) {
      case 1034:
        showToast(ThemeColors.getThemedResId(R.drawable.ic_toast_post_ok, nightMode), R.string.toast_report_ok);
        break;
      case 1035:
        showToast(ThemeColors.getThemedResId(R.drawable.ic_toast_post_fail, nightMode), R.string.toast_report_fail);
        break;
      default:
        break;
    }

    if (progressDialogRef != null && isViewValid()) {
      ProgressDialog dialog = progressDialogRef.get();
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
    finish();
  }

  /**
   * Creates a single PopupTip on first use, anchored to contentEdit. It is reused for later tips
   * and dismissed in onDestroy.
   */
  private void showToast(int iconRes, int messageRes) {
    if (toastHelper == null) {
      toastHelper = new PopupTip(this);
    }
    toastHelper.show(contentEdit, iconRes, messageRes);
  }

}
