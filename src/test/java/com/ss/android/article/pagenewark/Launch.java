/*
 * Walks the app from its launcher activity through up to five screens, handing each screen's
 * started intent to the next round. start takes an activity through Robolectric's lifecycle, and
 * waitForNextActivity steps the main looper until an explicit activity start is recorded. show
 * prints the texts that collect gathers from the shown views and draws the decor view into a PNG.
 * The walk stops early when six seconds pass with no new activity.
 */
package com.ss.android.article.pagenewark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import pushserver.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric hosts the app. Starts the news API and push stand-ins, launches the manifest's
 * LAUNCHER activity and follows each activity it starts, printing each screen's visible texts and
 * writing a PNG of it under target/screens. Run with {@code mvn -B -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        new NewsApiServer().start().install();
        new PushServer().start().install();
        // Reports external storage as mounted to code that checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // The first activity answering the launcher intent is taken, and the intent is made
        // explicit so it can be built by class name.
        intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = start(intent);
            // The next intent is awaited before the current screen is shown, so the six-second
            // wait also lets that screen's own loading reach the capture.
            intent = waitForNextActivity(6000);
            show(screen, activity);
        }
    }

    /** Creates the activity the intent names and, unless it finished in onCreate, shows it. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        // An activity that finished during onCreate is left there instead of being taken through
        // start, resume and visible.
        if (!c.get().isFinishing()) {
            c.start().postCreate(null).resume().visible();
        }
        return c.get();
    }

    /** Runs the main looper while the app's own threads work, until it starts an activity. */
    static Intent waitForNextActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round gives 100 ms of looper time and 50 ms of real sleep; intents without a
            // component cannot be built by class name and are passed over.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // A decor view that was never laid out has zero size, so 480x800 is used, since
        // createBitmap rejects a zero dimension.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    static void collect(View v, List<String> out) {
        // A view that is not shown, including one under a hidden parent, adds nothing. The walk
        // lists only on-screen texts, depth first.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
