/*
 * Reports a takeover feature a plugin cannot handle, naming it in the message.
 */
package galnofen.android.takeover;

public class TakeoverFeatureNotSupportedException extends TakeoverException {

    public TakeoverFeatureNotSupportedException(String feature) {
        super("Feature not supported: " + feature);
    }
}
