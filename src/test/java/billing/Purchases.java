package billing;

/** Lets a test set the paid state that the billing stand-in never sets by itself. */
public final class Purchases {

    private Purchases() {
    }

    public static void setPaid(String productId, boolean paid) {
        BillingManager.getInstance().setPurchased(productId, paid);
    }
}
