package ads.request;

public final class FutureUtils {
    /** A result already completed with the value. */
    public static FutureResult immediate(Object value) {
        FutureResult result = new FutureResult();
        result.complete(value);
        return result;
    }
}
