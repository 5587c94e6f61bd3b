/*
 * Finishes a collapse once the fade-out ends. It dismisses the dialog, then compares the key order
 * in myTagLayout with the manager's subscribed keys. A changed order is saved and broadcast, and
 * the tapped category is queued as pending on the main activity. An unchanged order just selects
 * that category.
 */
package com.ss.android.application.article.category;

import com.ss.android.application.app.mainpage.ArticleMainActivity;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

class ChannelChangeAnimatorListener extends android.animation.AnimatorListenerAdapter {
    final CategoryExpandFragment fragment;
    ChannelChangeAnimatorListener(CategoryExpandFragment f) { this.fragment = f; }
    @Override
    public void onAnimationEnd(android.animation.Animator animator) {
        fragment.closing = false;
        // Allowing state loss avoids an exception if the animation ends after the activity has
        // saved its state.
        fragment.dismissAllowingStateLoss();
        ArticleMainActivity mainActivity = fragment.settings.getMainActivity();
        List<Object> newTags = fragment.myTagLayout.getExtras();
        ArrayList<String> currentKeys = new ArrayList<>(fragment.categoryManager.subscribeCategories.keySet());
        // List.equals compares element by element, so reordering, removing or adding all count as
        // changes. For example, [a, b, c] against [a, c, b] differs.
        if (newTags != null && !newTags.equals(currentKeys)) {
            List<String> orderList = new ArrayList<>();
            for (Object tag : newTags) {
                // Non-String extras are skipped; if none remain, the manager is left untouched.
                if (tag instanceof String) orderList.add((String) tag);
            }
            if (!orderList.isEmpty()) {
                if (mainActivity != null && fragment.selectedItem != null)
                    mainActivity.setPendingCategory(fragment.selectedItem);
                fragment.categoryManager.updateCategoryOrder(orderList, true);
                fragment.categoryManager.notifyCategoryChanged();
            }
            Logger.debug("CategoryExpandFragment", "Category list change");
        } else {
            if (mainActivity != null && fragment.selectedItem != null)
                mainActivity.selectCategory(fragment.selectedItem, 3);
        }
    }
}
