/*
 * Manages a notification banner together with a placeholder row that starts at height zero and is
 * sized to the banner. showBounce pops the banner in with a scale bounce and grows the placeholder
 * to notifyHeight. dismissNotify slides the banner up and collapses the placeholder, animating
 * only when both are showing. onPullScroll collapses the placeholder at once when the list is
 * pulled at its top, shifting the pull offset to match. A single ValueAnimator is created on first
 * use and reused for every animated collapse.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase;
import com.ss.android.pulltorefresh.handmark.PullToRefreshBase.State;
import com.ss.android.uilib.utils.ViewUtils;

public class NotifyViewHelper {
    /**
     * Full placeholder height in pixels, read once from the notify_view_height dimension.
     */
    int notifyHeight;
    View notifyView;
    android.animation.ValueAnimator slideAnimator;

    private Context context;

    public NotifyViewHelper(Context context) {
        this.context = context;
        this.notifyHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.notify_view_height);
    }

    public View getNotifyView() {
        // Created on first use with AbsListView layout params so it can sit in a list. It starts
        // hidden with height 0 and only resetNotifyPosition grows it.
        if (notifyView == null) {
            notifyView = new View(this.context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            notifyView.setLayoutParams(lp);
            notifyView.setVisibility(View.GONE);
        }
        return notifyView;
    }

    public void dismissNotify(final View view) {
        // Animates only when the banner is visible and the placeholder is both visible and
        // attached to a parent. Otherwise the placeholder collapses at once, and a visible banner
        // is hidden immediately with its text cleared.
        boolean animate = view != null && view.getVisibility() == View.VISIBLE && notifyView != null && notifyView.getVisibility() == View.VISIBLE && notifyView.getParent() != null;
        animateNotify(animate);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            final TextView textView = (TextView) view.findViewById(R.id.notify_view_text);
            if (!animate) {
                ViewUtils.setVisibility(view, View.GONE);
                if (textView != null) {
                    textView.setText("");
                }
                return;
            }
            // Slides the banner up by its own height over 200 ms; the text is cleared and the view
            // hidden only when the slide ends.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(200);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                  if (textView != null) {
                    textView.setText("");
                  }
                    ViewUtils.setVisibility(view, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.clearAnimation();
            view.startAnimation(animation);
        }
    }

    private void animateNotify(final boolean canAnim) {
        // Does nothing unless the placeholder exists and is visible. When animated, the height
        // falls from notifyHeight to 0 over 200 ms and the listener hides the view at the end.
        // Otherwise the height is set to 0 and the view hidden at once.
        if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
            if (canAnim) {
                if (slideAnimator == null) {
                    slideAnimator = android.animation.ValueAnimator.ofInt(new int[]{this.notifyHeight, 0}).setDuration(200);
                    slideAnimator.addListener(new ExpandAnimatorListener(notifyView, new HeightAnimationListener() {
                        @Override
                        public void onHeightAnimated(View view, android.animation.Animator animation, boolean expand) {
                            if (!expand) {
                                ViewUtils.setVisibility(notifyView, View.GONE);
                            }
                        }
                    }));
                    slideAnimator.addUpdateListener(new HeightUpdater(this.notifyView));
                    slideAnimator.setInterpolator(new LinearInterpolator());
                } else {
                    // A reused animator is cancelled first, so a collapse that is still running
                    // restarts from full height.
                    slideAnimator.cancel();
                }
                slideAnimator.start();
            } else {
                ViewUtils.setLayoutSize(notifyView, -3, 0);
                ViewUtils.setVisibility(notifyView, View.GONE);
            }
        }
    }

    private void resetNotifyPosition() {
        if (notifyView != null) {
            // Runs on a later pass of the view's message queue. Any running collapse is cancelled
            // first so it cannot shrink the placeholder again afterwards.
            notifyView.post(new Runnable() {
                @Override
                public void run() {
                    if (slideAnimator != null) {
                        slideAnimator.cancel();
                    }
                    ViewUtils.setLayoutSize(notifyView, -3, notifyHeight);
                    ViewUtils.setVisibility(notifyView, View.VISIBLE);
                }
            });
        }
    }

    public void showBounce(View view) {
        showBounceWithScroll(view, true);
    }

    public void showBounceWithScroll(View view, final boolean useScroll) {
        if (view != null) {
            ViewUtils.setVisibility(view, View.VISIBLE);
            // Scales the banner from 80% to full size around its centre over 300 ms, using a
            // bounce.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new BounceInterpolator());
            view.clearAnimation();
            view.startAnimation(animation);
            if (useScroll) {
                resetNotifyPosition();
            }
        }
    }

    private int getVisibleHeight() {
        return notifyView != null && notifyView.getVisibility() == View.VISIBLE ? notifyView.getHeight() : 0;
    }

    public void onPullScroll(PullToRefreshBase<?> pullToRefreshBase, int state, int lastState, int scrollY, int listViewScrollY) {
        // Reacts only when the list is scrolled to its top and lastState is not 0. Example: a
        // placeholder showing 40 px moves the pull offset by -40 px unless a manual refresh is
        // running, and the placeholder then collapses without animation.
        if (pullToRefreshBase != null && listViewScrollY == 0 && lastState != 0) {
            int height = getVisibleHeight();
            if (height > 0) {
                if (pullToRefreshBase.getState() != State.MANUAL_REFRESHING) {
                    pullToRefreshBase.setPullOffset(-height);
                }
                animateNotify(false);
            }
        }
    }

    public void cancelAnimator() {
        // Listeners are removed before cancelling, so the end callback that hides the placeholder
        // does not run.
        if (slideAnimator != null) {
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
    }
}
