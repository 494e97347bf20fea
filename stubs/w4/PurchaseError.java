package w4;

/** Stand-in for the billing library's error; response is one of q.ResponseCodes. */
public class PurchaseError {
    public final int response;

    public PurchaseError(int response) {
        this.response = response;
    }
}
