// Stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener.
package pl.droidsonroids.gif;

public interface AnimationListener {
    /** Called on the main thread when a loop of the animation ends; loopNumber counts from 0. */
    void onAnimationCompleted(int loopNumber);
}
