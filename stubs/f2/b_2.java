package f2;

/** Stand-in for the Play ads listener. */
public abstract class b_2 {
    /** Closed. */
    public void b() {
    }

    /** Failed to load. */
    public void c(h_2 error) {
    }

    /** Loaded. */
    public void f() {
    }

    /** Opened. */
    public void g() {
    }

    /** Clicked. */
    public void G() {
    }
}
