/*
 * Immutable result of an availability check: an integer level, which WebviewPlugin sets to 1 or 0,
 * and a preloaded flag.
 */
package galnofen.android.takeover;

public class TakeoverAvailability {

    private final int availability;

    private final boolean preloaded;

    public TakeoverAvailability(int availability, boolean preloaded) {
        this.availability = availability;
        this.preloaded = preloaded;
    }

    public int getAvailability() {
        return availability;
    }

    public boolean isPreloaded() {
        return preloaded;
    }
}
