/*
 * Contract for one HTTP call over OkHttp: prepare, run synchronously or enqueue, cancel, and
 * convert results into Retrofit responses.
 */
package unnamed;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public interface ApiCall {

    void prepareRequest(Request request);

    Response execute(Request request);

    void enqueue(Callback callback);

    void cancel();


    retrofit2.Response parseResponse(Response result);

    void replaceResponse(Response response, Response updatedResponse);
}
