package ads.request;

/** Which signals to collect from a view. */
public class SignalConfig {
}
