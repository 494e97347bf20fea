/*
 * Unchecked exception with a fixed message, reporting required fields missing without naming which
 * ones.
 */
package ads.request;

public final class MissingFieldsException extends RuntimeException {
  public MissingFieldsException() {
    super(
        "Message was missing required fields.  (Lite runtime could not determine which fields were"
            + " missing).");
  }
}
