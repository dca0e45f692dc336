// Stand-in for the billing service, which no registry serves. It lists the configured products
// with fixed prices and answers unpaid: a purchase never completes and isPurchased() is false.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the products of the app and tells the product listeners about them.
 */
public final class BillingManager {

    /** The type of an update that answers a product query (also fed by callers for cached info). */
    private static final int TYPE_QUERIED = 3;
    /** The type of an update after a product's purchase state changed. */
    private static final int TYPE_PURCHASE_CHANGED = 1;

    private static final BillingManager INSTANCE = new BillingManager();

    private final Map<String, ProductInfo> products = new LinkedHashMap<>();
    private final ListenerList<OnProductInfoListener> productListeners = new ListenerList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Lists the configured products, unpaid, with the stand-in's prices. */
    public void init(ProductConfig config) {
        for (Map.Entry<String, String> product : config.getProducts().entrySet()) {
            String productId = product.getKey();
            // A subscription is the monthly product, an in-app product the lifetime one.
            if (ProductConfig.TYPE_SUBSCRIPTION.equals(product.getValue())) {
                products.put(productId, new ProductInfo(productId, "$1.99", 1_990_000L, "$"));
            } else {
                products.put(productId, new ProductInfo(productId, "$9.99", 9_990_000L, "$"));
            }
        }
        initialized = true;
    }

    /** True once any product is paid for; never here, as no purchase completes. */
    public boolean isPurchased() {
        for (ProductInfo info : products.values()) {
            if (info.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    /** The known info of a product; an unknown product has no price and is unpaid. */
    public ProductInfo getProductInfo(String productId) {
        ProductInfo info = products.get(productId);
        return info != null ? info : new ProductInfo(productId, "", 0L, "");
    }

    /** Answers later on the main thread, as the service does, with every product's info. */
    public void queryProducts() {
        mainHandler.post(() -> {
            for (ProductInfo info : products.values()) {
                notifyListeners(TYPE_QUERIED, info);
            }
        });
    }

    /** Starts no purchase flow: the stand-in has no service to pay through. */
    public void purchase(Activity activity, String productId) {
        Log.i("BillingManager", "purchase of " + productId + " is not available");
    }

    public ListenerList<OnProductInfoListener> getProductListeners() {
        return productListeners;
    }

    /** Test seam: marks a product paid or unpaid and tells the listeners. */
    void setPurchased(String productId, boolean purchased) {
        ProductInfo info = products.get(productId);
        if (info != null) {
            info.setPurchased(purchased);
            notifyListeners(TYPE_PURCHASE_CHANGED, info);
        }
    }

    private void notifyListeners(int type, ProductInfo info) {
        for (OnProductInfoListener listener : productListeners) {
            listener.onProductInfo(type, info);
        }
    }
}
