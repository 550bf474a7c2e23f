/*
 * Callback contract with one hook for responses and one for requests.
 */
package unnamed;

public interface ClientCallback {
    void onResponse(DataChunk chunk);

    void onRequest(RequestHeader header, ExtractorOutput output, PayloadReader.TrackIdGenerator idGenerator);
}
