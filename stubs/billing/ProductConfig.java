// Stand-in for the billing service, which no registry serves.
package billing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The products the app sells, each with its type ("subs" or "inapp").
 */
public final class ProductConfig {

    static final String TYPE_SUBSCRIPTION = "subs";

    /** Product id to type, in the order added. */
    private final Map<String, String> products = new LinkedHashMap<>();

    private ProductConfig() {
    }

    public static ProductConfig create() {
        return new ProductConfig();
    }

    public ProductConfig addProduct(String type, String productId) {
        products.put(productId, type);
        return this;
    }

    Map<String, String> getProducts() {
        return products;
    }
}
