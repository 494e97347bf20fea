package w4;

/** Stand-in for the billing library's product record. */
public class PurchaseRecord {
    public final String productId;
    public final Details details;

    public PurchaseRecord(String productId) {
        this.productId = productId;
        this.details = new Details(productId);
    }

    /** The product's details. */
    public static class Details {
        public final String id;

        public Details(String id) {
            this.id = id;
        }
    }
}
