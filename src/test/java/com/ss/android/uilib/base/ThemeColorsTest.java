/*
 * Checks ThemeColors' mapping from a day colour resource to its night pair, and that the themed
 * colour resolves through that pair.
 */
package com.ss.android.uilib.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ss.android.article.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorsTest {

    @Test
    public void nightGivesThePairAndDayOrUnpairedIdsStay() {
        // In night mode the day id maps to its night pair.
        assertEquals(R.color.ssxinzi1_night, ThemeColors.getThemedResId(R.color.ssxinzi1, true));
        assertEquals(R.color.ssxinzi1, ThemeColors.getThemedResId(R.color.ssxinzi1, false));
        // An id with no pair of its own, here the night id, comes back unchanged.
        assertEquals(R.color.ssxinzi1_night, ThemeColors.getThemedResId(R.color.ssxinzi1_night, true));
        Application app = RuntimeEnvironment.getApplication();
        // getThemedColor must resolve the same colour as looking up the night resource directly.
        assertEquals(app.getResources().getColor(R.color.ssxinzi1_night),
                ThemeColors.getThemedColor(app, R.color.ssxinzi1, true));
    }
}
