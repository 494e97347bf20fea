package q;

/**
 * Stand-in for the billing library's response codes and the map that turns one into the case
 * the app's listeners switch on.
 */
public final class ResponseCodes {
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    /** 9 cancelled, 11 billing unavailable, 15 already owned, 0 anything else. */
    public static int ordinal(int response) {
        switch (response) {
            case USER_CANCELED:
                return 9;
            case BILLING_UNAVAILABLE:
                return 11;
            case ITEM_ALREADY_OWNED:
                return 15;
            default:
                return 0;
        }
    }
}
