package f2;

/** Stand-in for the Play ads load error. */
public class h_2 {
}
