// Stand-in for the ad consent service, which no registry serves.
package consent;

/**
 * Told the answer of a consent request.
 */
public interface ConsentCallback {

    /**
     * @param code 0 when consent is ready, 1 when the request failed
     */
    void onResult(int code);
}
