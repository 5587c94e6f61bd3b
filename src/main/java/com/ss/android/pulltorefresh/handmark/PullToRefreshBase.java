/*
 * Hosts a header LoadingLayout above a subclass-made refreshable view in a vertical LinearLayout,
 * with the header kept above the top edge by negative top padding. Touches pass from
 * onInterceptTouchEvent, which decides when a downward drag becomes a pull, to onTouchEvent and
 * pullEvent, which turn finger distance into a scroll through setHeaderScroll. setState drives the
 * header's labels and animations, and smoothScrollTo animates the scroll back to 0 or to the
 * header's content height. A refresh starts on a release past the content height or through
 * setRefreshing and startRefreshing, and onRefreshComplete undoes it. The static factory is read
 * only in the constructor, so it must be set before a view is built.
 */
package com.ss.android.pulltorefresh.handmark;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.internal.FlipLoadingLayout;
import com.ss.android.pulltorefresh.handmark.internal.LoadingLayout;
import com.ss.android.pulltorefresh.handmark.internal.RotateLoadingLayout;

/**
 * A vertical container of a loading header and a refreshable view. Pulling down while the view is
 * at its top brings the header out (at half the finger's distance); letting go past the header's
 * content size starts a refresh and calls the listener, onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Finger distance is divided by this to get the scroll: a 120px drag moves the header 60px.
     * onMeasure also uses it, making the longest pull half the view's height.
     */
    static final float FRICTION = 2.0f;
    static final int SCROLL_DURATION = 200;

    public enum Mode { DISABLED, PULL_FROM_START }

    public enum Orientation { VERTICAL }

    /**
     * Both MANUAL_REFRESHING and REFRESHING count as refreshing. The ordinal is what
     * OnViewScrollListener receives, so reordering these values changes what listeners see.
     */
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING }

    public enum AnimationStyle {
        ROTATE, FLIP;

        /**
         * Any style other than FLIP yields a RotateLoadingLayout.
         */
        public LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
            return this == FLIP ? new FlipLoadingLayout(context, mode, orientation, attrs)
                    : new RotateLoadingLayout(context, mode, orientation, attrs);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Shared by every instance and read only while constructing one, so changing it leaves
     * existing views as they are.
     */
    private static LoadingLayoutFactory loadingLayoutFactory;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final int touchSlop;
    /**
     * DISABLED makes both touch handlers return false at once.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled;
    /**
     * Set only in onInterceptTouchEvent once a drag passes the slop; cleared on up or cancel.
     */
    private boolean beingDragged;
    /**
     * initialY is where the pull is measured from, lastY the latest finger position; lastX only
     * serves to check that a drag is more vertical than horizontal.
     */
    private float initialY, lastY, lastX;
    /**
     * Farthest the header may scroll, half the measured height; it is 0 until the first measure,
     * so setHeaderScroll clamps every value to 0 before then.
     */
    private int maxPull;
    private ValueAnimator scrollAnimator;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private OnViewScrollListener viewScrollListener;

    /** Sets the factory of the loading layouts of the views created from now on. */
    public static void setAnimationStyle(LoadingLayoutFactory factory) {
        loadingLayoutFactory = factory;
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The factory receives the TypedArray that is recycled on the next line, so it must read
        // any attributes inside createLoadingLayout.
        headerLayout = loadingLayoutFactory != null
                ? loadingLayoutFactory.createLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a)
                : AnimationStyle.ROTATE.createLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        a.recycle();
        // This runs inside the base constructor, so a subclass's own fields are not yet set when
        // createRefreshableView runs.
        refreshableView = createRefreshableView(context, attrs);
        // The header is added first so it sits above the refreshable view.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so that a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The header, whose labels, text colour and theme the callers set. */
    public final LoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mode = enabled ? Mode.PULL_FROM_START : Mode.DISABLED;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * Only one listener kind is kept: setting one clears the other.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
        refreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
        refreshListener = null;
    }

    public final void setOnViewScrollListener(OnViewScrollListener listener) {
        viewScrollListener = listener;
    }

    /** Shows the header refreshing, scrolling it in, and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh and calls the listener; doScroll brings the header into sight. */
    public final void setRefreshing(boolean doScroll) {
        // A call while already refreshing is ignored, so the listener is not called twice.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
            callRefreshListener();
        }
    }

    /** Shows the header refreshing without calling the listener, for a refresh the caller started. */
    public final void startRefreshing() {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, true);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /** Sets the pull offset to value and lets a pull in progress go on from there. */
    public final void setPullOffset(int value) {
        setHeaderScroll(value);
        // The origin is moved so the next pullEvent continues from the clamped scroll: with lastY
        // 500 and a scroll of -40, initialY becomes 420, and a move to 520 gives (420-520)/2 =
        // -50.
        initialY = lastY + getScrollY() * FRICTION;
    }

    private void callRefreshListener() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (refreshListener2 != null) {
            // Only a header exists, so OnRefreshListener2 is always told of a pull down.
            refreshListener2.onPullDownToRefresh(this);
        }
    }

    /**
     * RESET always animates to 0; the two pull states leave the position to the finger; the
     * refreshing states fall to default, where doScroll decides whether the header is scrolled in.
     */
    private void setState(State newState, boolean doScroll) {
        state = newState;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            default:
                headerLayout.refreshing();
                if (doScroll) {
                    // Scrolls just far enough to show the content; before layout the content
                    // height is 0 and the target is 0.
                    smoothScrollTo(-headerLayout.getContentSize());
                }
        }
    }

    private void setHeaderScroll(int value) {
        // Clamps to [-maxPull, 0]: with maxPull 400, -500 becomes -400 and any positive value
        // becomes 0.
        value = Math.max(-maxPull, Math.min(0, value));
        int old = getScrollY();
        // The listener hears only real changes; going from -30 to -50 reports a direction of -1.
        if (value != old) {
            scrollTo(0, value);
            if (viewScrollListener != null) {
                viewScrollListener.onPullScroll(state.ordinal(), Integer.signum(value - old), value, old);
            }
        }
    }

    private void smoothScrollTo(int value) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // The earlier animation is cancelled first, so even when no scroll is needed it stops
        // where it was.
        if (getScrollY() == value) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), value).setDuration(SCROLL_DURATION);
        // Each frame goes through setHeaderScroll, so clamping and the scroll listener apply
        // during animations as well.
        scrollAnimator.addUpdateListener(animation -> setHeaderScroll((Integer) animation.getAnimatedValue()));
        scrollAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header is as tall as the longest pull and sits above the top edge until pulled.
        int pull = Math.round(MeasureSpec.getSize(heightMeasureSpec) / FRICTION);
        // A 1600px height gives a pull of 800; the header's height and the negative top padding
        // change only when this value changes, and before super.onMeasure so the new height is
        // measured.
        if (pull > 0 && pull != maxPull) {
            maxPull = pull;
            headerLayout.getLayoutParams().height = pull;
            setPadding(getPaddingLeft(), -pull, getPaddingRight(), getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        // Returning true here intercepts every event, so the children get no touches during a
        // refresh.
        if (isRefreshing()) {
            // Without scrolling while refreshing, touches stop here and the view stays put.
            return !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but never intercepted, so the child still receives it.
                initialY = lastY = ev.getY();
                lastX = ev.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = ev.getY() - lastY;
                    // While the view is not at its top, the origin follows the finger, so a pull
                    // counts only from where the top was reached.
                    if (!isReadyForPull()) {
                        initialY = lastY = ev.getY();
                    } else if (dy > touchSlop && dy > Math.abs(ev.getX() - lastX)) {
                        // initialY stays at the down point, so the slop distance counts: with a
                        // slop of 16 and dy of 20, the first move already scrolls by -10.
                        lastY = ev.getY();
                        beingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, and later moves arrive in onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (isRefreshing()) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down arriving here was not taken by a child; it is claimed only when the view
                // is at its top.
                if (isReadyForPull()) {
                    initialY = lastY = ev.getY();
                    lastX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves act only after onInterceptTouchEvent has set beingDragged.
                if (beingDragged) {
                    lastY = ev.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A cancel is handled like an up. A release past the content height scrolls to
                    // that height and calls the listener; anything else animates back to 0.
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING, true);
                        callRefreshListener();
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void pullEvent() {
        // Movement above the origin is ignored by the min with 0: initialY 300 and lastY 460 give
        // -160 / 2 = -80.
        int value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        setHeaderScroll(value);
        int size = headerLayout.getContentSize();
        // The clamped scroll is read back, so the ratio and state use the true position.
        value = -getScrollY();
        // Before the header is laid out its content height is 0, and nothing changes state.
        if (value != 0 && size > 0) {
            headerLayout.pull(value / (float) size);
            // A pull of exactly the content height stays PULL_TO_REFRESH; 101 against 100 becomes
            // RELEASE_TO_REFRESH.
            State pulled = value > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (state != pulled) {
                // doScroll is false because the finger sets the position during a pull.
                setState(pulled, false);
            }
        }
    }
}
