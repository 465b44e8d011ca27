package app.sdk.bridge;

/** EventBus message from SdkBridge to the Unity activity: a code and the values that go with it. */
public class SdkEvent {
    private final int code;
    private final Object[] args;

    public SdkEvent(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
