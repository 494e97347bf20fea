package ads.request;

/** A renderer and the source it renders. */
public class RendererComponent {
    public final Object source;

    public RendererComponent(Object source) {
        this.source = source;
    }
}
