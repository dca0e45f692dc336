// Stand-in for the billing service, which no registry serves.
package billing;

/**
 * One product's price and purchase state.
 */
public final class ProductInfo {

    private final String productId;
    private final String price;
    private final long priceAmountMicros;
    private final String currencySymbol;
    private boolean purchased;

    ProductInfo(String productId, String price, long priceAmountMicros, String currencySymbol) {
        this.productId = productId;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencySymbol = currencySymbol;
    }

    public String getProductId() {
        return productId;
    }

    /** The formatted price, e.g. "$1.99"; empty while unknown. */
    public String getPrice() {
        return price;
    }

    /** The price in millionths of the currency unit. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isPurchased() {
        return purchased;
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    @Override
    public String toString() {
        return productId + " " + price + (purchased ? " purchased" : "");
    }
}
