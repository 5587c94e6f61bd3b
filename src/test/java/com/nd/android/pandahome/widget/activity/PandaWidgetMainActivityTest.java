/*
 * Runs the widget main activity under Robolectric with a plain Application and checks what its
 * launch leaves behind. Each name in the "param" extra, split at '@', becomes a shared preferences
 * file, and the activity finishes itself during create.
 */
package com.nd.android.pandahome.widget.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PandaWidgetMainActivityTest {

    /** The launcher's call creates each preferences file named in "param" ("a@b") and finishes. */
    @Test
    public void createsNamedPreferencesAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // "panda_a@panda_b" holds two names split at '@', so two files, panda_a.xml and
        // panda_b.xml, are expected.
        Intent intent = new Intent(app, PandaWidgetMainActivity.class).putExtra("param", "panda_a@panda_b");
        PandaWidgetMainActivity activity = Robolectric.buildActivity(PandaWidgetMainActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // Shared preferences files live under the app's data dir in shared_prefs, each named after
        // its preferences name plus ".xml".
        File prefsDir = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        assertTrue(new File(prefsDir, "panda_a.xml").isFile());
        assertTrue(new File(prefsDir, "panda_b.xml").isFile());
    }
}
