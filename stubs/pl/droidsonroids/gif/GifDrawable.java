// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (its AAR needs native code):
// decodes the file with android.graphics.Movie, draws the frame for the current time and tells
// the listeners when each loop ends. Like the library, it starts animating when created.
package pl.droidsonroids.gif;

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

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private static final long FRAME_DELAY = 40;
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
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
            int duration = movie.duration();
            long done = duration > 0 ? (SystemClock.uptimeMillis() - startTime) / duration : loop + 1;
            while (running && loop < done) {
                if ((loopCount > 0 && loop + 1 >= loopCount) || duration <= 0) {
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
        movie = Movie.decodeFile(filePath);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("Cannot decode " + filePath);
        }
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
        if (!running) {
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
        int duration = movie.duration();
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
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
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
