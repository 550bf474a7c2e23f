package unnamed;

/**
 * Declares both blocking execute and callback-based enqueue for requests.
 */
public interface ApiCall {

    void prepareRequest(Request request);

    Response execute(Request request);

    void enqueue(ResponseCallback callback);

    void cancel();


    ParsedResponse parseResponse(Response result);

    void replaceResponse(Response response, Response updatedResponse);
}
