/*
 * Opens the gallery article from the feed, pages its pictures and saves one through the long-press
 * dialog. The page helper finds the holder for the pager's current item, because the pager's
 * children are not ordered by position. Captions look like "index/count text", so moving from item
 * 0 to item 1 changes "1/3" to "2/3".
 */
package com.ss.android.application.article.detail.gallery;

import static com.ss.android.application.article.detail.gallery.ArticleDetailFragmentTest.content;
import static com.ss.android.application.article.detail.gallery.ArticleDetailFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;

import com.ss.android.application.article.detail.DetailItemView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.base.R;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GalleryDetailFragmentTest {
    final NewsApiServer server = ArticleDetailFragmentTest.server();

    /**
     * Returns the holder whose item is the very object the adapter gives for the current position,
     * or null while that page has not been laid out yet.
     */
    static GalleryItemHolder page(DetailItemView holder) {
        for (int i = 0; i < holder.viewPager.getChildCount(); i++) {
            GalleryItemHolder page = (GalleryItemHolder) holder.viewPager.getChildAt(i).getTag();
            if (page.item == ((GalleryPagerAdapter) holder.viewPager.getAdapter()).getItem(holder.viewPager.getCurrentItem())) {
                return page;
            }
        }
        return null;
    }

    /** A gallery row opens its pictures; each page has its caption, and a picture is saved. */
    @Test
    public void galleryPagesItsPicturesAndSavesOne() throws Exception {
        NewDetailActivity activity = ArticleDetailFragmentTest.openFromFeed(server, ArticleDetailFragmentTest.GALLERY_ID);
        waitFor(() -> content(activity) instanceof GalleryDetailFragment
                && ((GalleryDetailFragment) content(activity)).viewHolder.viewPager.getAdapter().getCount() == 3);
        DetailItemView holder = ((GalleryDetailFragment) content(activity)).viewHolder;
        assertEquals("1/3 Picture 1 of the bridge.", holder.descriptionView.getText().toString());
        holder.viewPager.setCurrentItem(1);
        // The page for item 1 is checked only once it exists and its image is visible.
        waitFor(() -> page(holder) != null && page(holder).imageView.getVisibility() == View.VISIBLE);
        assertEquals("2/3 Picture 2 of the bridge.", holder.descriptionView.getText().toString());

        // External storage is set to mounted before the save is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page(holder).imageView.performLongClick();
        // The OK button of the save dialog opened by the long press, which should show the success
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_pictur_btn_ok).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_download_successful),
                ShadowToast.getTextOfLatestToast());
    }
}
