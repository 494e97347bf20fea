package ads.request;

import java.util.concurrent.CompletableFuture;

/** A result that may come later. */
public class FutureResult extends CompletableFuture<Object> {
}
