/*
 * A horizontally scrolling row of category tabs driven by a ViewPager. setViewPager installs a
 * page listener that is handed this strip, then calls notifyDataSetChanged, which inflates one tab
 * per adapter page into an inner LinearLayout and schedules a one-shot layout callback that
 * scrolls to the current page. draw reads the package-visible selectedPosition and positionOffset
 * to paint highlight text clipped to the selected tab's rectangle, edge fades, and an underline
 * interpolated toward the next tab. Style and night mode pick tab text, dot and highlight colors
 * through applyStyle and refreshTabs.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.TextDrawable;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class CategoryTabStrip extends HorizontalScrollView {
  /**
   * Set by setViewPager; notifyDataSetChanged, scrollToTab and the tab click handler dereference
   * it, so setViewPager must run first.
   */
  ViewPager viewPager;

  /**
   * Re-colors every tab and, for LIGHTNING or VOLT, the indicator, then redraws.
   */
  public void setStyle(ThemeMode style) {
    this.style = style;
    applyStyle();
  }

  /**
   * Night mode selects the themed resource variants through ThemeColors; tabs are re-colored at
   * once.
   */
  public void setNightMode(boolean nightMode) {
    this.nightMode = nightMode;
    applyStyle();
  }

  /**
   * Scans the tabs left to right for the first whose right edge passes the visible width less left
   * padding, and returns the index before it, or the last index if none passes. Child positions
   * are container coordinates, so the current scroll is ignored. The result is clamped to at least
   * 1, so an oversized first tab (0 - 1 = -1) or an empty container (-1) still gives 1.
   */
  public int getLastFullVisibleChildPosition() {
    int lastVisiblePosition = tabContainer.getChildCount() - 1;
    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      View child = tabContainer.getChildAt(i);
      if (child.getRight() > getWidth() - getPaddingLeft()) {
        lastVisiblePosition = i - 1;
        break;
      }
    }
    return Math.max(1, lastVisiblePosition);
  }

  /**
   * Positions outside the tab range are ignored instead of throwing.
   */
  public void refreshTab(int position) {
    if (position >= 0 && position < tabContainer.getChildCount()) {
      updateTabView(tabContainer.getChildAt(position));
    }
  }

  private final CategoryPageChangeListener pageListener = new CategoryPageChangeListener(this);

  private ThemeMode style = ThemeMode.Light;

  /**
   * Page count captured in notifyDataSetChanged; refreshTabs and computeSelectedTabRect bound
   * their loops and checks by it, not by the child count.
   */
  int tabCount;
  /**
   * Tab that the indicator and the highlight start from; kept across instance-state save and
   * restore.
   */
  int selectedPosition = 0;
  /**
   * When above 0 and a next tab exists, draw and computeSelectedTabRect blend toward the next tab
   * by this fraction.
   */
  float positionOffset = 0;
  /**
   * Text bounds of the selected tab, blended toward the next one, as last computed by scrollToTab;
   * draw clips the highlight text to it.
   */
  private Rect selectedTabRect = new Rect();
  /**
   * Scratch rectangle reused for each highlight drawable's bounds, so draw allocates nothing.
   */
  private Rect indicatorBounds = new Rect();
  /**
   * Holds dp until the constructor converts it to px; the gap kept between the selected tab and
   * the viewport edge when scrolling.
   */
  private int scrollMargin = 10;

  /**
   * Holds dp until the constructor converts it to px; the left margin of every tab after the
   * first.
   */
  private int tabMargin = 0;

  /**
   * Last scroll x applied by scrollToTab, used to skip repeated scrollTo calls.
   */
  private int scrollTarget = 0;

  /**
   * Edge fades are drawn only while non-null.
   */
  private Drawable leftEdgeDrawable;
  private Drawable rightEdgeDrawable;
  /**
   * Three reusable highlight drawables for tabs selectedPosition - 1, selectedPosition and
   * selectedPosition + 1, in that slot order.
   */
  private TextDrawable[] dotDrawables = new TextDrawable[3];
  /**
   * Selects the TabIndicatorInterpolator that shapes the indicator's edges and thickness during a
   * swipe.
   */
  private int indicatorType = 0;
  public ViewPager.OnPageChangeListener pageChangeListener;
  TabClickListener tabClickListener;
  /**
   * Decides per category id whether a tab's new-tip dot is shown.
   */
  private CategoryManager styleHelper;

  /**
   * Only child of this scroll view; holds one inflated tab per page, in page order.
   */
  LinearLayout tabContainer;
  private LayoutInflater layoutInflater;

  private Paint paint;

  /**
   * 因为牵涉左右margin，item0和其他item的layoutParam需要区别对待
   */
  private LinearLayout.LayoutParams firstTabParams;
  /**
   * Shared by every tab after the first and carries the tabMargin left margin.
   */
  private LinearLayout.LayoutParams tabParams;

  private final Paint indicatorPaint;
  private TabIndicatorInterpolator indicatorInterpolator;
  private int indicatorColor;
  /**
   * Range 0 to 255; applied after the color, so it replaces the color's own alpha.
   */
  private int indicatorAlpha;
  /**
   * Full thickness in px. It also fixes the bar's vertical center, and a value of 0 or less turns
   * the indicator off.
   */
  private int indicatorThickness;
  private float indicatorCornerRadius;
  private int indicatorPaddingLeft;
  private int indicatorPaddingRight;
  private boolean drawIndicator = false;

  /**
   * Maximum horizontal scroll: content width minus the visible width, where the visible width
   * excludes this view's padding and the container's right padding; never below 0. For example,
   * content 1000 in a 400 wide view with no padding gives 600, and content narrower than the view
   * gives 0. draw uses it to decide whether to show the right fade.
   */
  final int getScrollRange() {
    return Math.max(
        0,
        getChildCount() > 0 ? getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight() - tabContainer.getPaddingRight()) : 0);
  }

  public CategoryTabStrip(Context context) {
    this(context, null);
  }

  public CategoryTabStrip(Context context, AttributeSet attributes) {
    this(context, attributes, 0);
  }

  /**
   * Builds the empty tab container and reads the indicator attributes; no tabs exist until
   * setViewPager is called.
   */
  @SuppressWarnings("deprecation")
  public CategoryTabStrip(Context context, AttributeSet attributes, int styleDef) {
    super(context, attributes, styleDef);
    final float density = getResources().getDisplayMetrics().density;
    styleHelper = CategoryManager.getInstance(context);

    // Stretches the container to at least the viewport width when the tabs are narrower.
    setFillViewport(true);
    // ViewGroups skip their own drawing by default; clearing the flag lets the draw override
    // paint.
    setWillNotDraw(false);

    // Left padding from attributes is dropped; top, right and bottom are kept.
    setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());

    layoutInflater = LayoutInflater.from(context);

    tabContainer = new LinearLayout(context);
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    FrameLayout.LayoutParams containerParams =
        new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    tabContainer.setLayoutParams(containerParams);
    tabContainer.setPadding(tabContainer.getPaddingLeft(), tabContainer.getPaddingTop(),
        tabContainer.getPaddingRight(), tabContainer.getPaddingBottom());
    addView(tabContainer);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    // Converts the dp fields to pixels; for example, 10dp at density 2 becomes 20px.
    scrollMargin =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollMargin, dm);

    tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabMargin, dm);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);

    firstTabParams =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    tabParams.leftMargin = tabMargin;

    // Creating all three drawables up front keeps draw free of allocation.
    for (int i = 0; i < dotDrawables.length; i++) {
      dotDrawables[i] = new TextDrawable(getContext());
    }

    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // indicatorType is still 0 here, so the interpolator for type 0 is used.
    indicatorInterpolator = TabIndicatorInterpolator.of(indicatorType);

    final TypedArray typedArray =
        context.obtainStyledAttributes(attributes, R.styleable.stl_SmartTabLayout);

    // Defaults are 2dp thickness, the themed indicator color, alpha 255, square corners, no
    // padding and the indicator drawn.
    indicatorThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_indicatorThickness, (int) (2 * density));

    indicatorColor = typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor,
        ContextCompat.getColor(getContext(),
            R.color.category_tab_indicator));
    indicatorAlpha = typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorAlpha,
        (int) 255);

    indicatorCornerRadius = typedArray.getDimension(
        R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius, 0 * density);

    indicatorPaddingLeft = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_indicatorPaddingLeft, 0);
    indicatorPaddingRight = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_indicatorPaddingRight, 0);
    drawIndicator = typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_drawindicator,
        true);
    // TypedArrays are pooled and must be recycled once they have been read.
    typedArray.recycle();
  }

  /**
   * Paints three layers over the normal content: highlight text for the tabs next to the
   * selection, the edge fades, then the indicator.
   */
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      // 只处理符合范围的
      if (i < selectedPosition - 1 || i > selectedPosition + 1) {
        continue;
      }
      final View tabView = tabContainer.getChildAt(i);
      TextView tv = getTextView(tabView);
      if (tv == null) {
        continue;
      }

      // The range filter above keeps i - selectedPosition + 1 within 0..2; for example,
      // selectedPosition 4 maps tabs 3, 4 and 5 to slots 0, 1 and 2.
      TextDrawable d = dotDrawables[i - selectedPosition + 1];
      int count = canvas.save();
      // Clipping to the selection rectangle shows only the part of each title under the moving
      // selection in the highlight color, so mid-swipe the highlight spans two neighbouring
      // titles.
      canvas.clipRect(selectedTabRect);
      applyTextStyle(d, tv);
      // Centers the drawable over the tab's TextView: tab left, plus text left, plus half the
      // width difference, plus this view's left padding, the same offsets used for
      // selectedTabRect.
      int abs = tabView.getLeft() + tv.getLeft()
          + (tv.getWidth() - d.getIntrinsicWidth()) / 2
          + getPaddingLeft();
      int abs2 = tabView.getTop() + tv.getTop()
          + (tv.getHeight() - d.getIntrinsicHeight()) / 2
          + getPaddingTop();
      indicatorBounds.set(abs, abs2,
          abs + d.getIntrinsicWidth(),
          abs2 + d.getIntrinsicHeight());
      d.setBounds(indicatorBounds);

      d.draw(canvas);
      canvas.restoreToCount(count);
    }
    // The edge fades are drawn in viewport coordinates: translating by the scroll offset cancels
    // the scroll, so they stay pinned to the visible edges.
    int saveCount = canvas.save();

    int scrollOffset = getScrollX();
    int height = getHeight();
    int width = getWidth();

    int paddingRight = tabContainer.getPaddingRight();
    canvas.translate(scrollOffset, 0);

    // The left fade shows only after scrolling away from the start.
    if (leftEdgeDrawable != null && scrollOffset > 0) {
      leftEdgeDrawable.setBounds(0, 0, leftEdgeDrawable.getIntrinsicWidth(), height);
      leftEdgeDrawable.draw(canvas);
    }

    // The right fade shows while more content lies to the right, and it stops short of the
    // container's right padding.
    if (rightEdgeDrawable != null && scrollOffset < getScrollRange()) {
      rightEdgeDrawable.setBounds(width - paddingRight - rightEdgeDrawable.getIntrinsicWidth(), 0,
          width - paddingRight, height);
      rightEdgeDrawable.draw(canvas);
    }
    canvas.restoreToCount(saveCount);

    if (drawIndicator && tabContainer.getChildCount() > 0) {

      // The null checks in the edge helpers make both edges 0 if this index has no child.
      final View selectedTab = tabContainer.getChildAt(selectedPosition);
      int left =
          getTabStartEdge(selectedTab, false) + indicatorPaddingLeft;
      int right = getTabEndEdge(selectedTab, false)
          - indicatorPaddingRight;
      // In RTL the start edge is the right side, so the two values are swapped to keep left as the
      // smaller x.
      final boolean isRtlMode = ViewUtils.isRtl(this);

      if (isRtlMode) {
        int tmp = left;
        left = right;
        right = tmp;
      }

      int color = indicatorColor;
      float thickness = indicatorThickness;

      // Blends toward the next tab only during a swipe and only when a next tab exists. The
      // interpolator maps the offset separately for each edge and for the thickness; with a linear
      // curve at offset 0.5, a left of 100 and a next start of 200 give 150.
      if (positionOffset > 0f && selectedPosition < tabContainer.getChildCount() - 1) {
        float[] offsetTable = {
            indicatorInterpolator.getLeftEdge(positionOffset),
            indicatorInterpolator.getRightEdge(positionOffset),
            indicatorInterpolator.getThickness(positionOffset)
        };
        final int nextPos = selectedPosition + 1;
        View next = tabContainer.getChildAt(nextPos);
        int nextStart = getTabStartEdge(next, false)
            + indicatorPaddingLeft;
        int nextEnd = getTabEndEdge(next, false) - indicatorPaddingRight;

        // After the swap, left pairs with the next tab's end edge and right with its start edge,
        // so the two curves are applied crosswise.
        if (isRtlMode) {
          left = (int) ((nextEnd - left) * offsetTable[1] + left);
          right = (int) (right + offsetTable[0] * (nextStart - right));
        } else {
          left = (int) (left + offsetTable[0] * (nextStart - left));
          right = (int) (right + offsetTable[1] * (nextEnd - right));
        }

        thickness *= offsetTable[2];
      }
      drawIndicator(canvas, left, right, getHeight(), thickness, color, indicatorAlpha);
    }
  }

  /**
   * Draws a bar between left and right whose center sits half the configured thickness above the
   * bottom, so a thinner interpolated bar shrinks around that center. For example, height 48 and
   * thickness 4 put the center at 46 and the rect at 44..48.
   */
  private void drawIndicator(Canvas canvas, int left, int right, int height, float thickness,
      int color, int alpha) {
    if (indicatorThickness > 0) {
      final float centerY = height - indicatorThickness / 2f;
      indicatorPaint.setColor(color);
      indicatorPaint.setAlpha(alpha);
      indicatorRect.set(left, centerY - thickness / 2f, right,
          centerY + thickness / 2f);
      // Rounded corners are used only for a positive radius.
      if (indicatorCornerRadius > 0) {
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius,
            indicatorPaint);
      } else {
        canvas.drawRect(indicatorRect, indicatorPaint);
      }
    }
  }

  /**
   * Reused on every frame to avoid allocation.
   */
  private final RectF indicatorRect = new RectF();

  /**
   * Returns null for a null view or for a tag that is not a TabViewHolder, so callers skip any
   * view that addTab did not build.
   */
  private TextView getTextView(View itemView) {
    TextView textView = null;
    TabViewHolder holder;
    if (itemView == null) {
      return textView;
    }
    holder = itemView.getTag() instanceof TabViewHolder ? (TabViewHolder) itemView.getTag() : null;
    textView = holder == null ? null : holder.textView;
    return textView;
  }

  /**
   * Copies size, typeface and text from the tab's TextView so the drawable lies exactly over it;
   * only the color differs, taken from the highlight resource for the style and night mode. Unit 0
   * means pixels, which matches getTextSize.
   */
  private void applyTextStyle(TextDrawable d, TextView tv) {
    d.setTextSize(0, tv.getTextSize());
    d.setTypeface(tv.getTypeface());
    d.setText(tv.getText());
    if (style == ThemeMode.Light) {
      d.setTextColor(ContextCompat.getColor(getContext(), ThemeColors
          .getResId(R.color.category_tab_highlight_text, nightMode)));
    } else if (style == ThemeMode.Dark) {
      d.setTextColor(ContextCompat.getColor(getContext(),
          ThemeColors.getResId(R.color.ssxinzi8, nightMode)));
    } else if (style == ThemeMode.LIGHTNING || style == ThemeMode.VOLT) {
      d.setTextColor(ContextCompat.getColor(getContext(), ThemeColors
          .getResId(R.color.category_tab_highlight_text_lightning, nightMode)));
    }
  }

  private boolean nightMode;

  /**
   * Only LIGHTNING and VOLT replace the indicator color; Light and Dark keep whatever value it
   * already had, including one set by an earlier style.
   */
  private void applyStyle() {
    if (style != ThemeMode.Light && style != ThemeMode.Dark
        && (style == ThemeMode.LIGHTNING || style == ThemeMode.VOLT)) {
      indicatorColor = ThemeColors
          .getColor(getContext(), R.color.category_tab_highlight_text_lightning, nightMode);
    }
    refreshTabs();
    invalidate();
  }

  /**
   * Tabs without a holder or category are left as they are. Dot visibility is decided first; then
   * the text color and, only for a visible dot, its icon are set for the style. Dark draws its
   * color at alpha 178 of 255.
   */
  private void updateTabView(View itemView) {
    TabViewHolder holder = (TabViewHolder) itemView.getTag();
    if (holder == null || holder.category == null) {
      return;
    }
    holder.dotView.setVisibility(
        styleHelper.shouldShowTip(holder.category.id) ? VISIBLE : INVISIBLE);
    if (style == ThemeMode.Light) {
      holder.textView.setTextColor(ContextCompat.getColor(getContext(),
          ThemeColors.getResId(R.color.category_tab_text, nightMode)));
      if (holder.dotView.getVisibility() == VISIBLE) {
        holder.dotView.setImageResource(
            ThemeColors.getResId(R.drawable.ic_new_category_tip, nightMode));
      }
    } else if (style == ThemeMode.Dark) {
      int color = ContextCompat.getColor(getContext(),
          ThemeColors.getResId(R.color.ssxinzi8, nightMode));
      holder.textView.setTextColor(ViewUtils.withAlpha(color, 178));
      if (holder.dotView.getVisibility() == VISIBLE) {
        holder.dotView.setImageResource(
            ThemeColors
                .getResId(R.drawable.ic_new_category_tip_dark, nightMode));
      }
    } else if (style == ThemeMode.LIGHTNING || style == ThemeMode.VOLT) {
      holder.textView.setTextColor(ContextCompat.getColor(getContext(), ThemeColors
          .getResId(R.color.category_tab_text_lightning, nightMode)));
      if (holder.dotView.getVisibility() == VISIBLE) {
        holder.dotView.setImageResource(
            ThemeColors.getResId(R.drawable.ic_new_category_tip, nightMode));
      }
    }
  }

  /**
   * Iterates tabCount, not the child count, so it relies on notifyDataSetChanged keeping the two equal.
   */
  public void refreshTabs() {
    for (int i = 0; i < tabCount; i++) {
      View tabView = tabContainer.getChildAt(i);
      updateTabView(tabView);
    }
  }

  /**
   * Writes the selected tab's text bounds into the given rect, blended linearly toward the next
   * tab's text by positionOffset and shifted by this view's padding. For example, current text at
   * 100..160, next at 200..280 and offset 0.25 give 125..190. If either TextView is missing, the
   * rect keeps its previous value.
   */
  private void computeSelectedTabRect(Rect currentTabBounds) {
    View currentTab = tabContainer.getChildAt(selectedPosition);
    TextView currentTextView = getTextView(currentTab);
    if (currentTextView == null) {
      return;
    }
    float currentLeft = currentTab.getLeft() + currentTextView.getLeft();
    float currentRight = currentLeft + currentTextView.getWidth();
    if (positionOffset > 0 && selectedPosition < tabCount - 1) {
      View nextTab = tabContainer.getChildAt(selectedPosition + 1);
      TextView nextTextView = getTextView(nextTab);
      if (nextTextView == null) {
        return;
      }
      float nextLeft = nextTab.getLeft() + nextTextView.getLeft();
      float nextRight = nextLeft + nextTextView.getWidth();
      currentLeft = positionOffset * nextLeft + (1 - positionOffset) * currentLeft;
      currentRight = positionOffset * nextRight + (1 - positionOffset) * currentRight;
    }
    int currentLeftInt = (int) currentLeft + getPaddingLeft();
    int currentTop = getPaddingTop() + currentTab.getTop() + currentTextView.getTop();
    int currentRightInt = (int) currentRight + getPaddingLeft();
    int currentBottom = getPaddingTop()
        + currentTab.getTop()
        + currentTextView.getTop()
        + currentTextView.getHeight();
    currentTabBounds.set(currentLeftInt, currentTop, currentRightInt, currentBottom);
  }

  /**
   * Inflates one tab and tags it with a TabViewHolder holding its views and category, which
   * getTextView and updateTabView read. The click handler captures this position, so the tabs must
   * be rebuilt whenever pages move.
   */
  private void addTab(int position, CharSequence title, CategoryItem category) {
    View tabView = layoutInflater.inflate(R.layout.category_tab, this, false);

    TabViewHolder holder = new TabViewHolder();
    holder.textView = (TextView) tabView.findViewById(R.id.category_text);
    holder.dotView = (ImageView) tabView.findViewById(R.id.category_dot);
    holder.category = category;

    tabView.setTag(holder);


    TextView tv = holder.textView;
    tv.setText(title);
    tv.setGravity(Gravity.CENTER);
    tv.setSingleLine();

    tabView.setFocusable(true);
    tabView.setOnClickListener(new CategoryTabStrip$2(this, position));
    // The first tab uses params without the left margin.
    if (position == 0) {
      tabContainer.addView(tabView, position, firstTabParams);
    } else {
      tabContainer.addView(tabView, position, tabParams);
    }
  }

  /**
   * Set when the user taps a tab other than the current page; while it is true, scrollToTab
   * ignores any position other than the pager's current item.
   */
  boolean userSelected;

  /**
   * Recomputes selectedTabRect, then scrolls only as far as needed to keep it scrollMargin inside
   * the visible area; a tab already inside leaves the scroll unchanged.
   */
  public void scrollToTab(int tabPosition, int positionOffset) {
    if (tabCount == 0 || (userSelected && tabPosition != viewPager.getCurrentItem())) {
      return;
    }
    computeSelectedTabRect(selectedTabRect);

    int newScrollTarget = scrollTarget;
    // Off to the left: its left edge goes scrollMargin from the start. For example, rect left 50
    // with margin 20 gives target 30.
    if (selectedTabRect.left < getScrollX() + scrollMargin) {
      newScrollTarget = selectedTabRect.left - scrollMargin;
    } else if (selectedTabRect.right > getScrollX() + getWidth() - tabContainer.getPaddingRight()
        - scrollMargin) {
      // Off to the right: its right edge goes scrollMargin before the viewport end less container
      // padding. For example, right 900, width 400, padding 0 and margin 20 give 520.
      newScrollTarget =
          selectedTabRect.right - (getWidth() - tabContainer.getPaddingRight()) + scrollMargin;
    }
    // Compares against the last applied target, not the live scroll position.
    if (newScrollTarget != scrollTarget) {
      scrollTo(newScrollTarget, 0);
      scrollTarget = newScrollTarget;
    }
  }

  @Override
  public void onRestoreInstanceState(final Parcelable state) {
    // Expects the object made by onSaveInstanceState; any other Parcelable fails the cast.
    final CategoryTabStrip$SavedState savedState = (CategoryTabStrip$SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    // Only the selected position is restored; the tabs themselves come from notifyDataSetChanged.
    selectedPosition = savedState.savedPosition;
    // Layout is requested so the restored position takes effect.
    requestLayout();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    final CategoryTabStrip$SavedState savedState = new CategoryTabStrip$SavedState(superState);
    savedState.savedPosition = selectedPosition;
    return savedState;
  }

  /**
   * Logs the measure time in ms only when debug logging is on; otherwise this is plain superclass
   * behaviour.
   */
  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final long start = System.currentTimeMillis();
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (Logger.isDebugEnabled()) {
      Logger.debug("CategoryTabStrip",
          "onMeasure: " + (System.currentTimeMillis() - start));
    }
  }

  /**
   * Times the superclass layout in the same way as onMeasure.
   */
  @Override
  public void onLayout(final boolean changed, final int l, final int t, final int r,
      final int b) {
    final long start = System.currentTimeMillis();
    super.onLayout(changed, l, t, r, b);

    if (Logger.isDebugEnabled()) {
      Logger.debug("CategoryTabStrip",
          "onLayout: " + (System.currentTimeMillis() - start));
    }
  }


  /**
   * Returns null for an index outside the tab range.
   */
  public View getTabView(int position) {
    return tabContainer == null ? null : tabContainer.getChildAt(position);
  }

  /**
   * The pager is stored before the adapter check, so a failing call still replaces it. The
   * listener setter replaces the pager's single listener rather than adding another one.
   */
  public void setViewPager(ViewPager pager) {
    viewPager = pager;
    if (pager.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }

    pager.setOnPageChangeListener(pageListener);
    notifyDataSetChanged();
  }

  /**
   * Only stores the listener; the strip's own listener stays installed on the pager.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
    this.pageChangeListener = pageChangeListener;
  }

  public void setOnTabClickListener(TabClickListener tabClickListener) {
    this.tabClickListener = tabClickListener;
  }

  /**
   * A TabClickListener told in one call: visible is true for a tap on the tab already shown.
   */
  public abstract static class OnCategoryTabClickListener implements TabClickListener {
    public abstract void onClick(int position, boolean visible);

    @Override
    public void onTabSelected(int position) {
      onClick(position, false);
    }

    @Override
    public void onTabReselected(int position) {
      onClick(position, true);
    }
  }

  /**
   * Adds no methods to the pager listener interface.
   */
  public interface OnCategoryPageChangeListener extends ViewPager.OnPageChangeListener {
  }

  /**
   * Rebuilds every tab from the adapter, which must also implement CategoryProvider or the cast
   * throws. After re-coloring, it registers a fresh one-shot layout listener that scrolls to the
   * current page once the new tabs have been measured.
   */
  public void notifyDataSetChanged() {
    tabContainer.removeAllViews();
    tabCount = viewPager.getAdapter().getCount();
    PagerAdapter adapter = viewPager.getAdapter();

    for (int i = 0; i < tabCount; i++) {
      CharSequence tabTitle = adapter.getPageTitle(i);
      final CategoryProvider provider = (CategoryProvider) adapter;
      CategoryItem categoryItem = provider.getCategoryAt(i);
      addTab(i, tabTitle, categoryItem);
    }
    refreshTabs();
    ViewTreeObserver vto = getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new CategoryTabStrip$1(this));
  }


  /**
   * Does not invalidate, so the color shows on the next draw; a later applyStyle in LIGHTNING or
   * VOLT overrides it.
   */
  public void setIndicatorColor(int indicatorColor) {
    this.indicatorColor = indicatorColor;
  }

  /**
   * Leading edge in the parent's coordinates: the right side in RTL and the left otherwise, moved
   * inward by start padding on request; 0 for a null view.
   */
  public static int getTabStartEdge(final View view, final boolean withPadding) {
    if (view == null) {
      return 0;
    }

    if (ViewUtils.isRtl(view)) {
      return withPadding ? (view.getRight() - ViewCompat.getPaddingStart(view)) : view.getRight();
    } else {
      return withPadding ? (view.getLeft() + ViewCompat.getPaddingStart(view)) : view.getLeft();

    }
  }

  /**
   * Trailing edge, mirroring getTabStartEdge: the left side in RTL and the right otherwise,
   * optionally moved inward by end padding.
   */
  public static int getTabEndEdge(final View view, final boolean withPadding) {
    if (view == null) {
      return 0;
    }

    if (ViewUtils.isRtl(view)) {
      return withPadding ? (view.getLeft() + ViewCompat.getPaddingEnd(view)) : view.getLeft();

    } else {
      return withPadding ? (view.getRight() - ViewCompat.getPaddingEnd(view)) : view.getRight();
    }
  }
}
