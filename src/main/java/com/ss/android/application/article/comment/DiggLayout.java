/*
 * Shows a thumb-up image child with a text label drawn on the canvas to its right, and switches to
 * a selected look when a digg happens. init fixes text size and spacing from the type attribute
 * and measures the image once; onMeasure and onLayout reuse that size with the text size cached by
 * setText. The selected flag and night mode flow through updateTheme, which picks the themed text
 * color and forwards the theme to the image and the animation listener. onDigg marks the view
 * selected, starts the image animation and hands the touch point to the listener.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.detail.AnimationImageView;
import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeColors;
import com.ss.android.utils.kit.Logger;

public class DiggLayout extends ViewGroup {
    private int childGravity = 2;
    private int type = 2; //(1:小) or (2:大)

    private float iconSpacing;

    private ViewGroup.LayoutParams layoutParams;
    private int minWidth;
    private float textSize;
    private String text = "";
    private float textWidth;
    private float textHeight;
    private float textY;
    private float textX;
    private Paint paint;
    /**
     * Captured once in init after the text size is set; setText and onLayout read it, so it
     * matches that size.
     */
    Paint.FontMetrics fontMetrics;

    private boolean selected;
    private int textColor;
    /**
     * These hold color resource ids, not color values; updateTheme resolves the chosen one.
     */
    private int selectedColor;
    private int normalColor;
    private int viewWidth;
    private int viewHeight;
    private boolean nightMode;
    private AppData themeMode;
    private OnDiggAnimationListener animationListener;

    private AnimationImageView diggImage;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Resources resources;

    public DiggLayout(Context context) {
        this(context, null);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        themeMode = AppData.getInstance();
        resources = context.getResources();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        nightMode = ThemeManager.getInstance().nightMode;
        diggImage = new AnimationImageView(context);
        setClipToPadding(false);
        setClipChildren(false);

        setWillNotDraw(false);
        diggImage.setStateImages(R.mipmap.ic_thumbup_small_press, R.mipmap.ic_thumbup_small, nightMode);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiggLayout, defStyle, 0);
            // type and childGravity default to 2 when the attribute is absent.
            type = typedArray.getInt(R.styleable.DiggLayout_type, 2);
            childGravity = typedArray.getInt(R.styleable.DiggLayout_childGravity, 2);

            // 最小宽度
            minWidth = (int) typedArray.getDimension(R.styleable.DiggLayout_minimumWidth, 0);

            typedArray.recycle();
        }

        // Type 1 gives 10sp text with 1dp spacing, type 2 gives 12sp with 4dp; any other value
        // leaves both at 0.
        switch (type) {
            case 1: // 小号
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
                iconSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
                break;
            case 2: // 大号
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
                iconSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                break;
        }

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(diggImage, layoutParams);
        // The image is measured only here with unconstrained specs; onMeasure and onLayout reuse
        // this size and never re-measure it.
        diggImage.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();

        selectedColor = R.color.ssxinzi4;
        normalColor = R.color.ssxinzi3;

        updateTheme(nightMode);
    }

    public void setDiggAnimationView(OnDiggAnimationListener diggAnimationView) {
        this.animationListener = diggAnimationView;
    }

    public void setText(int textRes) {
        setText(resources.getString(textRes));
    }

    /**
     * Null or empty text is ignored and the previous text stays; nothing requests a layout, so the
     * new width is used at the next measure pass.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            textWidth = paint.measureText(text);
            textHeight = fontMetrics.descent - fontMetrics.ascent;
        }
    }

    public void startDigg() {
        onDigg(diggImage, 4.0F, 2.0F);
    }

    public void onDigg(View view, float downX, float downY) {
        // A digg is ignored while the image animates or once the view is selected, so it happens
        // once until setSelected(false) clears the flag.
        if (isAnimating() || selected) {
            return;
        }

        if (view != null) {
            // selected is set before updateTheme so the text switches to the selected color.
            selected = true;
            updateTheme(nightMode);
            diggImage.startDiggAnimation();

            if (animationListener != null) {
                animationListener.playDiggAnimation(view, downX, downY);
            } else {
                Logger.debug("DiggLayout", "onDiggClick, diggAnimationView is null");
            }
        }
    }

    /**
     * View.setSelected is not called, so only this class's flag and the image's selection change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        diggImage.setSelected(this.selected);
        updateTheme(nightMode);
    }

    boolean isAnimating() {
        return diggImage.isAnimating();
    }

    public void updateTheme(boolean nightMode) {
        this.nightMode = nightMode;
        // 文本颜色
        textColor = selected ? selectedColor : normalColor;
        // The id is swapped for its themed variant for the current mode and only then resolved to
        // a color for the paint.
        textColor = ThemeColors.getThemedResId(textColor, nightMode);
        paint.setColor(resources.getColor(textColor));

        diggImage.refreshTheme(nightMode);

        if (animationListener != null) {
            animationListener.updateTheme(nightMode);
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Height is the larger of the padded image height and the unpadded text height.
        int computedWidth = (int) (getPaddingLeft() + diggImage.getMeasuredWidth()
                + iconSpacing + textWidth + getPaddingRight());
        int computedHeight = (int) Math.max(
                diggImage.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), textHeight);

        int measuredWidth;
        int measuredHeight;

        // AT_MOST takes the computed height even past the limit; other modes take the larger of
        // the given size and the computed one.
        if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = computedHeight;
        } else {
            measuredHeight = Math.max(heightSize, computedHeight);
        }

        // Width never drops below minWidth: image 24, spacing 4, text 20 and no padding give 48,
        // minWidth 60 raises it to 60, and an EXACTLY spec of 80 raises it to 80.
        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.max(computedWidth, minWidth);
        } else {
            measuredWidth = Math.max(Math.max(computedWidth, minWidth), widthSize);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewHeight = b - t;
        viewWidth = r - l;
        int paddingLeft = getPaddingLeft();

        int childTop = 0;
        // Values other than 1, 2 or 3 leave the image at the top edge, ignoring padding.
        switch (childGravity) {
            case 1: // top
                childTop = getPaddingTop();
                break;
            case 2: // center vertical
                childTop = getPaddingTop() + (viewHeight - getPaddingBottom() - getPaddingTop() - diggImage.getMeasuredHeight()) / 2;
                break;
            case 3: // bottom
                childTop = viewHeight - getPaddingBottom() - diggImage.getMeasuredHeight();
                break;
        }

        diggImage.layout(paddingLeft, childTop, paddingLeft + diggImage.getMeasuredWidth(), childTop + diggImage.getMeasuredHeight());

        // The baseline puts the text's ascent-to-descent box on the image's vertical center: image
        // top 10, height 24, ascent -11 and descent 3 give 22 + 4 = 26.
        textY = childTop + diggImage.getMeasuredHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        textX = getPaddingLeft() + diggImage.getMeasuredWidth() + iconSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制文字
        if (TextUtils.isEmpty(text)) {
            // Nothing is drawn until setText receives non-empty text.
            return;
        }
        canvas.drawText(text, textX, textY, paint);
    }
}
