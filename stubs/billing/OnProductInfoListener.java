// Stand-in for the billing service, which no registry serves.
package billing;

/**
 * Told of each product update, on the main thread.
 */
public interface OnProductInfoListener {

    /**
     * @param type 3 when the info answers a product query, 1 after a purchase state changed
     */
    void onProductInfo(int type, ProductInfo productInfo);
}
