/*
 * Passes on only the source items for which the predicate returns true. call() creates a
 * FilterSubscriber, adds it to the child so that unsubscribing the child also unsubscribes it,
 * then subscribes it to the source. The upstream producer is handed to the downstream as well, so
 * downstream requests go straight upstream, and each dropped item is made up with request(1).
 */
package unnamed;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

public final class FilterOperator<T> implements Observable.OnSubscribe<T> {

    public final Observable<T> source;
    public final Func1<? super T, Boolean> predicate;

    public FilterOperator(Observable<T> source, Func1<? super T, Boolean> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void call(final Subscriber<? super T> child) {
        FilterSubscriber<T> parent = new FilterSubscriber<T>(child, predicate);
        child.add(parent);
        source.unsafeSubscribe(parent);
    }

    public static final class FilterSubscriber<T> extends Subscriber<T> {

        public final Subscriber<? super T> downstream;

        public final Func1<? super T, Boolean> predicate;

        public boolean done;

        public FilterSubscriber(Subscriber<? super T> actual, Func1<? super T, Boolean> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
            // Zero demand here keeps super.setProducer from requesting an unbounded amount,
            // leaving demand to the downstream.
            request(0L);
        }

        @Override
        public void onNext(T t) {
            boolean b;
            try {
                b = predicate.call(t).booleanValue();
            } catch (Throwable error) {
                Exceptions.throwIfFatal(error);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(error, t));
                return;
            }

            if (b) {
                downstream.onNext(t);
            } else {
                // The value was filtered out; ask upstream for a replacement.
                request(1L);
            }
        }

        @Override
        public void onError(Throwable e) {
            // After one error, further errors go to the global RxJavaHooks handler and completion
            // is dropped.
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }

            downstream.onCompleted();
        }

        @Override
        public void setProducer(Producer p) {
            // The downstream shares this producer, so its requests reach the source directly.
            super.setProducer(p);
            downstream.setProducer(p);
        }
    }

}
