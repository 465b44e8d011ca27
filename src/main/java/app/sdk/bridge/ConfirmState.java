package app.sdk.bridge;

/** Whether the player confirmed the questionnaire page (its JS calls showDescription). */
public final class ConfirmState {
    private static final ConfirmState INSTANCE = new ConfirmState();
    private volatile boolean confirmed;

    public static ConfirmState getInstance() {
        return INSTANCE;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
