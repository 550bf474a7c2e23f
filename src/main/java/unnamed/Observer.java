package unnamed;

/**
 * Observer 要对一个 Observable 的发射物项目和通知做出反应,你的 Observer 需要实现一些方法:
 * <p>
 * onNext(T item) 每一项数据发送都会走这个方法 ,onError(Throwable e) 当 Observable 出现异常时会调用这个方法,
 * 并终止发射,onCompleted() 没有错误产生时，这个方法会被调用。
 */
public interface Observer<T> {

  void onNext(T t);

  void onError(Throwable e);

  void onCompleted();
}
