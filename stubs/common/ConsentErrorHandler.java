// Stand-in for the ad consent service, which no registry serves. Consent never fails here, so
// there is nothing to handle.
package common;

/**
 * Deals with a failed consent request.
 */
public final class ConsentErrorHandler {

    public void handle() {
    }
}
