/*
 * Names the event a takeover answers and collects the exceptions raised while handling it, in the
 * order added.
 */
package galnofen.android.takeover;

import java.util.ArrayList;
import java.util.List;

public class TakeoverEvent {

    private final String event;

    private final List<TakeoverException> exceptions = new ArrayList<TakeoverException>();

    public TakeoverEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void addException(TakeoverException exception) {
        exceptions.add(exception);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TakeoverException> getExceptions() {
        return exceptions;
    }
}
