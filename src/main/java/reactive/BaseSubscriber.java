package reactive;

import rx.Subscriber;

/**
 * A Subscriber that ignores completion and errors, so callers override only onNext.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
