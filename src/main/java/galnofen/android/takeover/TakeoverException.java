/*
 * Base checked exception for takeover failures, carrying only a message.
 */
package galnofen.android.takeover;

public class TakeoverException extends Exception {

    public TakeoverException(String message) {
        super(message);
    }
}
