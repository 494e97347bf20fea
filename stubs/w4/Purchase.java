package w4;

/** Stand-in for the billing library's purchase. */
public class Purchase {
    public final String productId;

    public Purchase(String productId) {
        this.productId = productId;
    }
}
