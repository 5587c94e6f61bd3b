/*
 * Checks that SSAutoCompleteTextView lets a threshold of zero make an empty field count as enough
 * to filter, where the default does not.
 */
package com.ss.android.uilib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSAutoCompleteTextViewTest {

    @Test
    public void thresholdZeroFiltersAnEmptyField() {
        SSAutoCompleteTextView view = new SSAutoCompleteTextView(RuntimeEnvironment.getApplication(), null);
        assertFalse(view.enoughToFilter());
        view.setThreshold(0);
        assertTrue(view.enoughToFilter());
    }
}
