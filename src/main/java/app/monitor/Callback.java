package app.monitor;

/** Told when a {@link CountedTask} stops. */
public abstract class Callback {
    public abstract void onStop();
}
