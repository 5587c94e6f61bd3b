// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (its AAR needs native code).
// The file is decoded with Android's own decoders: android.graphics.Movie for the animation, or,
// where the platform's Movie can't read it, BitmapFactory for its first frame, shown still. Like
// the library, an animation starts when the drawable is made, and the listeners hear of each loop
// that ends; a still image has no loops.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    /**
     * Frames are redrawn every 40 ms whatever delays the file gives its frames, whereas the
     * library schedules each frame by that frame's own delay.
     */
    private static final long FRAME_DELAY = 40;
    private final Movie movie;
    private final Bitmap still;
    private final int duration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0, so an animation loops forever unless setLoopCount is called; the library
     * instead follows the loop count stored in the GIF itself until one is set.
     */
    private int loopCount;
    private int loop;
    private long startTime;
    private long elapsed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long done = (SystemClock.uptimeMillis() - startTime) / duration;
            while (running && loop < done) {
                if (loopCount > 0 && loop + 1 >= loopCount) {
                    running = false;
                    elapsed = duration;
                }
                for (AnimationListener l : listeners) {
                    l.onAnimationCompleted(loop);
                }
                loop++;
            }
            invalidateSelf();
            if (running) {
                handler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public GifDrawable(String filePath) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(filePath))) {
            in.mark(Integer.MAX_VALUE);
            Movie m = Movie.decodeStream(in);
            movie = m != null && m.width() > 0 && m.height() > 0 ? m : null;
            if (movie == null) {
                in.reset();
            }
            still = movie == null ? BitmapFactory.decodeStream(in) : null;
        }
        if (movie == null && still == null) {
            throw new IOException("Cannot decode " + filePath);
        }
        duration = movie != null ? movie.duration() : 0;
        start();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** 0 loops forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Goes back to the first frame and loop. */
    public void reset() {
        loop = 0;
        elapsed = 0;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running && duration > 0) {
            running = true;
            startTime = SystemClock.uptimeMillis() - elapsed;
            handler.post(tick);
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            elapsed = SystemClock.uptimeMillis() - startTime;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null) {
            canvas.drawBitmap(still, null, getBounds(), paint);
            return;
        }
        long time = running ? SystemClock.uptimeMillis() - startTime : elapsed;
        // A finished animation keeps its last frame.
        movie.setTime(duration <= 0 ? 0 : (int) (running || time != duration ? time % duration : duration));
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
