/*
 * Sends Retrofit requests for a service interface named by a Config, finds service methods by name
 * through reflection and reports each outcome to a DownloadCallback. onConfigChanged must run
 * first: it stores the config and builds the client and service, and invokeService reports
 * "unConfig" until then. configIndex is shared state: it picks the base URL at build time, and the
 * interceptor moves it when a request header names another entry, which later requests and config
 * comparisons then use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

 public class RetrofitController implements ConfigListener {

    public Retrofit retrofit;
    public Object service;
    public Config config;
    /**
     * Index into config.getBaseUrls(); each pair's first value is the key matched against the
     * request header, the second is the base URL.
     */
    public int                      configIndex      = 0;

    /**
     * The new config must have an entry at configIndex, or get throws. If the pair there equals
     * the current one, the new config is dropped and not stored. Otherwise Retrofit and service
     * are rebuilt on that pair's base URL.
     */
    @Override public void onConfigChanged(Config c) {
        if (config != null) {
            Pair<String, String> curr_config = config.getBaseUrls().get(configIndex);
            Pair<String, String> new_config = c.getBaseUrls().get(configIndex);
            if (curr_config.equals(new_config)) {//配置没有改变
                return;
            }else{
                Pair<String, String> pair = c.getBaseUrls().get(configIndex);
                // newBuilder keeps the OkHttpClient from the first build, so its interceptors and
                // the earlier config's timeouts stay; only the base URL changes.
                retrofit = retrofit.newBuilder().baseUrl(pair.second).build();
                service = retrofit.create(c.getServiceClass());
            }
        }
        // Stored before initRetrofit runs, because that method reads config for the timeouts and
        // the base URL.
        config = c;
        if (retrofit == null) {
             initRetrofit();
            service = retrofit.create(c.getServiceClass());
        }
    }

    @Override
    public <T> void invokeService(String function, final DownloadCallback<T> callback, Object... params) {
        Class[] intPutParamClass;
        Method service_interface;
        if (config == null) {
            callback.onError("unConfig");
            return;
        }
        try {
            // With no arguments, or a null first argument, the zero-parameter method of that name
            // is chosen.
            if (params.length == 0 || params[0] == null) {
                service_interface = service.getClass().getMethod(function);
            } else {
                // Matching uses the arguments' runtime classes by exact name, so a subclass of a
                // declared type, or a boxed value for a primitive parameter, is rejected.
                intPutParamClass = new Class[params.length];
                for (int i = 0; i < params.length; i++)
                    intPutParamClass[i] = params[i].getClass();
                Method[] methods =service.getClass().getMethods();

                // Every method with this name is checked position by position, and the first type
                // mismatch throws into the NoSuchMethodException branch below.
                for (Method m : methods) {
                    if (m.getName().equals(function)) {
                        Class<?>[] requestParameterTypes = m.getParameterTypes();
                        for (int i = 0; i < requestParameterTypes.length; i++) { //参数类型不匹配 抛出异常
                            String requestParameterType = requestParameterTypes[i].getName();
                            String intPutParameterType = intPutParamClass[i].getName();
                            if (!requestParameterType.equals(intPutParameterType)) {
                                throw new NoSuchMethodException(" parameter type requestParameterType = " + requestParameterType + " intPutParameterType =" + intPutParameterType + " not match");
                            }
                        }
                    }
                }
                //否则按参数类型加载方法
                service_interface = service.getClass().getMethod(function, intPutParamClass);
            }

            ((Call) service_interface.invoke(service, params)).enqueue(new Callback<T>() {

                // Non-2xx answers go to onError with status code and message; otherwise the
                // converted body, which can be null, goes to onSuccess.
                @Override public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                    if (!response.isSuccessful()) {
                        callback.onError("fail:" + response.code() + " " + response.message());
                        return;
                    }
                    T t = response.body();
                    callback.onSuccess(t); //单回调
                }

                // Reached on transport failures and on failed body conversion.
                @Override public void onFailure(Call<T> call, Throwable t) {
                    callback.onError("fail:" + t.getMessage());
                }
            });
        } catch (NoSuchMethodException e) {
            callback.onError("NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            callback.onError("IllegalAccessException :" + e.getMessage());
        } catch (InvocationTargetException e) {
            callback.onError("InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            // Also catches runtime errors, such as a NullPointerException from a null argument
            // after the first, or a ClassCastException when the method does not return a Call.
            callback.onError("Exception" + e.getMessage());
        }
    }

    /**
     * Needs config set; timeouts and ping interval are read as milliseconds. The logging
     * interceptor is added first, so it logs each request before BaseUrlInterceptor rewrites its
     * host.
     */
    public final void initRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(config.getTimeout(),
                TimeUnit.MILLISECONDS)
                .readTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(
                        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor(new BaseUrlInterceptor())
                .pingInterval(config.getPingInterval(), TimeUnit.MILLISECONDS)
                .build();
        // The pair's second value must be a URL ending in a slash, or Retrofit's builder throws.
        Pair<String, String> baseUrls = config.getBaseUrls().get(configIndex);
        // Callers touch their views in the callbacks, so answers are handed to the main thread,
        // as Retrofit does by itself only when it finds the Android runtime.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrls.second)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    /**
     * An inner class, so it reads the outer config and writes the outer configIndex on OkHttp's
     * request threads.
     */
    public class BaseUrlInterceptor implements Interceptor {

        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Logger2.log("RetrofitController", "request url = " + originalRequest.url().toString());

            // An absent header gives an empty list, and the request then passes through unchanged.
            List<String> headerValues = originalRequest.headers(config.getBaseUrlHeader());

            Logger2.log("RetrofitController", "intercept -> base_urls = " + headerValues);
            //动态切换域名
            if (headerValues.size() > 0) {

                String base_url_headerValue = headerValues.get(0);

                // When the first header value differs from the current key, all entries are
                // scanned and the last match becomes current; with no match the index stays as it
                // was.
                if (!config.getBaseUrls().get(configIndex).first.equals(base_url_headerValue)) {//如果域名 改变 在配置中查找
                    for (int i = 0; i < config.getBaseUrls().size(); i++) {
                        Pair<String, String> curr_c = config.getBaseUrls().get(i);
                        if (curr_c.first.equals(base_url_headerValue)) {//找到了
                            configIndex = i;
                        }
                    }
                }
                // Only a nonzero index rewrites the URL; at index 0 the URL Retrofit built is
                // sent. The header stays on the forwarded request.
                if (configIndex != 0) {
                    String newUrl = config.getBaseUrls().get(configIndex).second;
                    Logger2.log("RetrofitController", "intercept->切换至主机 = " + newUrl);
                    HttpUrl newHostHttpUrl = HttpUrl.parse(newUrl);
                    // Only scheme, host and port come from the chosen entry; path and query stay,
                    // so a request for /user?id=1 against an entry using http on host B, port
                    // 8080, goes to B:8080 with /user?id=1, and any path in the entry is not
                    // added.
                    HttpUrl newFullUrl = originalRequest.url().newBuilder()
                            .host(newHostHttpUrl.host()).port(newHostHttpUrl.port())
                            .scheme(newHostHttpUrl.scheme())
                            .build();
                    Request request = originalRequest.newBuilder()
                            .url(newFullUrl)
                            .build();

                    Logger2.log("RetrofitController", "intercept -> " + request.url());
                    return chain.proceed(request);
                }
                //否则就是使用原来的请求
            }
            Logger2.log("RetrofitController", "intercept -> " + originalRequest.url());
            return chain.proceed(originalRequest);
        }
    }
}
