package clock;

/**
 * A time source that uses the system clock.
 */
public final class SystemTimeSource implements TimeSource{
    public SystemTimeSource() {

    }

    @Override
    public long nowMillis() {
        // Wall-clock time since the epoch; it can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
