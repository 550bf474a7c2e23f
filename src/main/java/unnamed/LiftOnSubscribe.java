/*
 * Subscribes an operator-wrapped subscriber to an upstream source: each call passes the operator
 * through RxJavaHooks.onObservableLift, lets it wrap the downstream Subscriber, starts the result,
 * then hands it to source.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaHooks;

/**
 * 整个响应式操作链上游，事件产生，之后 call()调用，参数 Subscriber ,处理相应的事件
 * <p>
 * 绑定上游数据源
 */
public final class LiftOnSubscribe<T, R> implements Observable.OnSubscribe<R> {

  /**
   * 上游关联对象
   */
  public final Observable.OnSubscribe<T> source;

  /**
   * 操作符
   */
  public final Observable.Operator<? extends R, ? super T> operator;

  public LiftOnSubscribe(final Observable.OnSubscribe<T> source, final Observable.Operator<? extends R, ? super T> operator) {
    this.source = source;
    this.operator = operator;
  }

  @Override
  public void call(final Subscriber<? super R> subscriber) {
    try {
      Subscriber newSubscriber = RxJavaHooks.onObservableLift(operator).call(subscriber);
      try {
        // onStart runs before source.call, so the wrapped subscriber is set up before source is
        // given it.
        newSubscriber.onStart();
        source.call(newSubscriber);
      } catch (final Throwable e) {
        Exceptions.throwIfFatal(e);
        // Failures after wrapping go to the wrapped subscriber, after throwIfFatal rethrows fatal
        // ones; if this onError itself throws, the outer catch takes it.
        newSubscriber.onError(e);
      }
    } catch (final Throwable e) {
      Exceptions.throwIfFatal(e);
      // When the hook or operator throws, no wrapped subscriber exists, so the original subscriber
      // receives the error.
      subscriber.onError(e);
    }
  }
}
