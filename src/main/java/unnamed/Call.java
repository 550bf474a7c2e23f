/*
 * Declares a cloneable call that exposes its OkHttp Request, can be cancelled, and takes a
 * Retrofit Callback through enqueue.
 */
package unnamed;

import okhttp3.Request;
import retrofit2.Callback;

/**
 * 网络请求调用接口
 */
public interface Call<T> extends Cloneable {

    Request request();

    void cancel();

    boolean e();

    void enqueue(Callback<T> callback);

    Call<T> clone();
}
