package f2;

/** Stand-in for the Play ads request. */
public class d_2 {
    public d_2(a_2 builder) {
    }

    /** Stand-in for the request's builder. */
    public static class a_2 {
    }
}
