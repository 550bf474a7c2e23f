package unnamed;

import rx.Subscription;

/**
 * Receives error, completion, and next events, with the next event carrying an RxJava
 * Subscription.
 */
public interface ResultListener {
    void onError(Throwable e);

    void onComplete();

    void onNext(Subscription subscription);
}
