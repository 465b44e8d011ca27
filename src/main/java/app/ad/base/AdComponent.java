package app.ad.base;

public class AdComponent {

    // Always throws a NullPointerException.
    public void setPriority(int priority) {
        throw null;
    }
}
