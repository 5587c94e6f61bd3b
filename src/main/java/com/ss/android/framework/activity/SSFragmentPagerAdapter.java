/*
 * Reimplements the fragment pager protocol. Between startUpdate and finishUpdate, instantiateItem
 * and destroyItem collect attach, add and detach operations in one lazily begun transaction, which
 * finishUpdate commits at once. Pages are looked up in the FragmentManager by tag, so a page
 * detached earlier or restored by the manager is reattached rather than recreated through
 * createFragment. setPrimaryItem moves the menu and user-visible flags to the current page and
 * keeps every other page hidden.
 */
package com.ss.android.framework.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter whose pages are tagged by makeFragmentName: getItemTag's tag, or by default
 * the container id and item id, so a subclass can give pages stable tags and find them by
 * position. The pending transaction is the field e.
 */
public abstract class SSFragmentPagerAdapter extends PagerAdapter {
   protected final FragmentManager fragmentManager;
   protected FragmentTransaction e = null;
   private Fragment currentPrimaryItem = null;

   public SSFragmentPagerAdapter(FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
   }

   public abstract Fragment createFragment(int position);

   public long getItemId(int position) {
      return (long)position;
   }

   /**
    * Tag of the page at position; null means makeFragmentName's.
    */
   protected String getItemTag(int position) {
      return null;
   }

   protected String makeFragmentName(int viewId, int position) {
      String tag = this.getItemTag(position);
      // With view id 7 and getItemId's default, position 3 gives "android:switcher:7:3"; a
      // subclass overriding getItemId must keep ids unique per page, or two positions share one
      // fragment.
      return tag != null ? tag : "android:switcher:" + viewId + ":" + this.getItemId(position);
   }

   @Override
   public void startUpdate(ViewGroup container) {
      if(container.getId() == View.NO_ID) {
         // A view id is needed because both the tags and the add call use the container's id.
         throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
      }
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      if(this.e == null) {
         this.e = this.fragmentManager.beginTransaction();
      }

      String tag = this.makeFragmentName(container.getId(), position);

      Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
      if(fragment != null) {
         this.e.attach(fragment);
      } else {
         fragment = this.createFragment(position);
         this.e.add(container.getId(), fragment, tag);
      }

      // Pages other than the current primary one start with the menu and the visibility hint off.
      if(fragment != this.currentPrimaryItem) {
         fragment.setMenuVisibility(false);
         fragment.setUserVisibleHint(false);
      }

      return fragment;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      if(this.e == null) {
         this.e = this.fragmentManager.beginTransaction();
      }

      // Detach keeps the fragment and its tag in the manager, so instantiateItem can later
      // reattach it.
      this.e.detach((Fragment)object);
   }

   @Override
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      Fragment fragment = (Fragment)object;
      if(fragment != this.currentPrimaryItem) {
         if(this.currentPrimaryItem != null) {
            this.currentPrimaryItem.setMenuVisibility(false);
            this.currentPrimaryItem.setUserVisibleHint(false);
         }

         if(fragment != null) {
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
         }

         this.currentPrimaryItem = fragment;
      }

   }

   @Override
   public void finishUpdate(ViewGroup container) {
      if(this.e != null) {
         // Runs the collected operations synchronously, even after state was saved, and resets e
         // for the next update.
         this.e.commitNowAllowingStateLoss();
         this.e = null;
      }

   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return ((Fragment)object).getView() == view;
   }
}
