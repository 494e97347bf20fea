package audio;

/** The tone thread under the name the Sounds screen uses. */
public class ToneThread extends app.tordemex.generator.ToneThread {
}
