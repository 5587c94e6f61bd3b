/*
 * Supplies the main screen's pager with one fragment per category, choosing a web,
 * subscription-list or article-feed fragment from the category's link. Pages are keyed by category
 * id: getItemId hands out stable numeric ids, getItemTag builds tags from the id, and
 * getItemPosition finds a fragment's new index by matching its title text to category ids, so
 * reordered categories keep their fragments. setPrimaryItem tracks the visible page through a weak
 * reference and drives onHidden and onShown on FeedPageView pages; isPrimaryFragment and
 * getPrimaryFragment read that reference. The position helpers return empty values or do nothing
 * for out-of-range positions.
 */
package com.ss.android.application.app.mainpage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.browser.SubscribeBrowserFragment;
import com.ss.android.application.app.schema.AppSchemaBaseActivity;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryProvider;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedPageView;
import com.ss.android.application.article.subscribe.SubscribeSourceFragment2;
import com.ss.android.framework.activity.SSFragmentPagerAdapter;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds one page per host.mCategories entry. The list is read live, so count, titles and
 * positions follow changes to it.
 */
class MainPagerAdapter extends SSFragmentPagerAdapter implements CategoryProvider {

    final ArticleMainActivity host;
    /**
     * Weak, so the adapter never keeps a removed fragment alive; a collected referent reads as
     * null, and the next setPrimaryItem treats the page as changed.
     */
    WeakReference<Object> currentFragmentRef;

    /**
     * -1 until the first setPrimaryItem call.
     */
    int currentPosition = -1;
    /**
     * Filled reflectively in the constructor; stays null if the lookup fails.
     */
    private Field transactionField = null;

    /**
     * Maps category id to page id and is never pruned, so a category that is removed and later
     * re-added gets its old id back.
     */
    private HashMap<String, Integer> pageIds = new HashMap<>();
    /**
     * Starts at 1 because 0 is kept for the category whose id is "0".
     */
    private int nextPageId = 1;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public MainPagerAdapter(ArticleMainActivity host, FragmentManager fm) {
        super(fm);
        this.host = host;

        // Reflective lookup of a field named e declared on SSFragmentPagerAdapter; any failure is
        // logged and leaves transactionField null.
        try {
            transactionField = SSFragmentPagerAdapter.class.getDeclaredField("e");
            transactionField.setAccessible(true);
        } catch (Exception e) {
            Logger.d("ArticleMainActivity", "get mCurTransaction Field exception: " + e);
        }
    }

    @Override
    public int getCount() {
        return host.mCategories.size();
    }

    @Override
    public Fragment createFragment(int position) {
        CategoryItem cat = host.mCategories.get(position);
        Fragment fragment = null;
        String categoryName = cat.id;
        Logger.v("ArticleMainActivity", "getItem " + categoryName);
        // An HTTP link, as judged by AppUtils.isHttpUrl, gets a SubscribeBrowserFragment loading
        // that URL. An app-scheme link with host subscribe_reco_list gets
        // SubscribeSourceFragment2. An empty link or any other link gets an ArticleRecentFragment
        // with categorytype 4.
        if (AppUtils.isHttpUrl(cat.link)) {
            fragment = new SubscribeBrowserFragment();
            Bundle args = new Bundle();
            args.putString("category", cat.id);
            args.putString("bundle_url", cat.link);
            args.putBoolean("allows_custom_fragment", true);
            fragment.setArguments(args);
        } else if (!StringUtils.isEmpty(cat.link) && AppSchemaBaseActivity.isAppScheme
                (Uri.parse(cat.link).getScheme()) && "subscribe_reco_list".equals(Uri.parse(cat.link).getHost())) {
            fragment = new SubscribeSourceFragment2();
            Bundle args = new Bundle();
            args.putString("category", cat.id);
            fragment.setArguments(args);
        } else {
            Bundle args = new Bundle();
            args.putString("category", cat.id);
            args.putBoolean("use_info_structure", false);
            args.putInt("categorytype", 4);
            fragment = new ArticleRecentFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class destroys the item, a Fragment is also passed to e.remove when e is
        // set; exceptions are logged, not thrown.
        super.destroyItem(container, position, object);
        try {
            if (object instanceof Fragment && e != null) {
                Fragment fragment = (Fragment) object;
                e.remove(fragment);
            }
        } catch (Exception e) {
            Logger.d("ArticleMainActivity", "destroyItem remove fragment exception: " + e);
        }
    }

    /**
     * Note: the positions of host.mCategories may be changed, we must handle this situation
     * In this method, we compare fragment and category type, create fragment if type changed
     */
    @Override
    public int getItemPosition(Object object) {
        // Only FeedPageView objects can keep a place; anything else returns POSITION_NONE and is
        // recreated after each data change. Example: a feed titled news that moved from index 2 to
        // 0 returns 0 and is reused, but if news gains a link while its page is an
        // ArticleRecentFragment, POSITION_NONE forces a new fragment.
        if (object instanceof FeedPageView) {
            FeedPageView fragment = (FeedPageView) object;
            String fragmentTitle = fragment.getTitleText();
            if (!StringUtils.isEmpty(fragmentTitle)) {
                // i counts only the categories before the match, so it equals the match's index.
                int i = 0;
                for (CategoryItem category : host.mCategories) {
                    if (fragmentTitle.equals(category.id)) {
                        // if category type changed, create new instance
                        if ((!StringUtils.isEmpty(category.link) && !(fragment instanceof BrowserFragment)) ||
                                (StringUtils.isEmpty(category.link) && !(fragment instanceof ArticleRecentFragment))) {
                            return PagerAdapter.POSITION_NONE;
                        } else {
                            return i;
                        }
                    } else {
                        i++;
                    }
                }
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < host.mCategories.size()) {
            CategoryItem category = host.mCategories.get(position);
            // Example: ids "0", "a" and "b" queried in that order give 0, 1 and 2; if "a" later
            // moves to position 5 it still gets 1. An out-of-range position returns the position
            // itself.
            if ("0".equals(category.id)) {
                return 0;
            } else {
                Integer id = pageIds.get(category.id);
                if (id != null) {
                    return id;
                } else {
                    id = nextPageId;
                    pageIds.put(category.id, id);
                    nextPageId++;
                    return id;
                }
            }
        }
        return position;
    }

    @Override
    protected String getItemTag(int position) {
        if (position >= 0 && position < host.mCategories.size()) {
            // A category with id news gets the tag cate_news at any position, so the tag follows
            // the category rather than the slot.
            return "cate_" + host.mCategories.get(position).id;
        }else{
            return super.getItemTag(position);
        }
    }

    public Fragment getFragment(int position) {
        // The tag is built by the base class's makeFragmentName from the pager's view id and the
        // position; findFragmentByTag returns null when no fragment has that tag.
        String tag = makeFragmentName(host.mContentPages.getId(), position);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Logs only when the position changes.
        if (currentPosition != position) {
            Logger.v("ArticleMainActivity", "setPrimaryItem " + position);
        }
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        if (object != null) {
            // When the primary object changes, the old FeedPageView gets onHidden before the new
            // one gets onShown. setCurrentPosition runs once per change.
            Object currentFragment = currentFragmentRef != null? currentFragmentRef.get(): null;
            if (currentFragment != object && currentFragment instanceof FeedPageView) {
                FeedPageView feedPageView = (FeedPageView)currentFragment;
                feedPageView.onHidden();
            }
            if (currentFragment != object) {
                setCurrentPosition(position);
                currentFragmentRef = new WeakReference<Object>(object);
                if (object instanceof FeedPageView) {
                    FeedPageView feedPageView = (FeedPageView)object;
                    feedPageView.onShown();
                }
            }
        } else {
            // A null primary forgets the old page without calling its onHidden.
            currentFragmentRef = null;
        }

    }

    /**
     * Whatever the category, mSource ends as 1 for a valid position and 0 otherwise.
     */
    void setCurrentPosition(int position) {
        if (position >= 0 && position < host.mCategories.size()) {
            CategoryItem category = host.mCategories.get(position);
            if (category.id.equals("0")) {
                if (host.mSource == 2) {
                } else if (host.mSource == 3) {
                }
            } else {
                if (host.mSource == 2) {
                } else if (host.mSource == 3) {
                }
            }
            host.mSource = 1;
        } else {
            host.mSource = 0;
        }
    }

    /**
     * True when fragment is the recorded primary page. Otherwise an ArticleRecentFragment still
     * counts when its title text equals the category id at the pager's current item, which covers
     * the time before setPrimaryItem records it or after the weak reference is cleared. Null is
     * never primary.
     */
    public boolean isPrimaryFragment(FeedPageView fragment) {
        boolean isPrimaryFragment = fragment != null && currentFragmentRef != null
                && fragment == currentFragmentRef.get();
        if (!isPrimaryFragment && host.mContentPages != null
                && fragment instanceof ArticleRecentFragment) {
            String fragmentTitle = ((ArticleRecentFragment) fragment).getTitleText();
            int position = host.mContentPages.getCurrentItem();
            if (position >= 0 && position < host.mCategories.size()) {
                String title = host.mCategories.get(position).id;
                if (fragmentTitle != null && fragmentTitle.equals(title)) {
                    isPrimaryFragment = true;
                }
            }
        }
        return isPrimaryFragment;
    }

    /**
     * Returns null when nothing is recorded, when the page was collected, or when it is not a
     * FeedPageView.
     */
    public FeedPageView getPrimaryFragment() {
        if (currentFragmentRef != null) {
            Object fragment = currentFragmentRef.get();
            if (fragment instanceof FeedPageView)
                return (FeedPageView) fragment;
        }
        return null;
    }

    public void scrollToTab(int position) {
        if (position >= 0 && position < host.mCategories.size()) {
            CategoryItem category = host.mCategories.get(position);
            if (category != null) {
                // Scrolls the indicator to that tab with offset 0; an out-of-range position or a
                // null category does nothing.
                host.mCategoryPageIndicator.scrollToTab(position, 0);
            }
        }
    }

    /**
     * The category's display name, or "" for an out-of-range position.
     */
    public String getTitle(int position) {
        if (position >= 0 && position < host.mCategories.size()) {
            CategoryItem category = host.mCategories.get(position);
            return category.getName();
        }
        return "";
    }

    @Override
    public CategoryItem getCategoryAt(int position) {
        // null for an out-of-range position.
        return (position >= 0 && position < host.mCategories.size() ?
                host.mCategories.get(position) : null);
    }
}
