/*
 * Saved view state for the tab strip: the superclass state plus the selected tab index.
 * writeToParcel writes the super state and then the int, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CategoryTabStrip$SavedState extends View.BaseSavedState {
  /**
   * The Parcelable contract requires this static creator; the framework uses it to rebuild the
   * state from a Parcel.
   */
  public static final Parcelable.Creator<CategoryTabStrip$SavedState> CREATOR =
      new Parcelable.Creator<CategoryTabStrip$SavedState>() {
        @Override
        public CategoryTabStrip$SavedState createFromParcel(final Parcel in) {
          return new CategoryTabStrip$SavedState(in);
        }

        @Override
        public CategoryTabStrip$SavedState[] newArray(final int size) {
          return new CategoryTabStrip$SavedState[size];
        }
      };

  int savedPosition;

  public CategoryTabStrip$SavedState(final Parcelable superState) {
    super(superState);
  }

  private CategoryTabStrip$SavedState(final Parcel in) {
    super(in);
    savedPosition = in.readInt();
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(savedPosition);
  }
}
