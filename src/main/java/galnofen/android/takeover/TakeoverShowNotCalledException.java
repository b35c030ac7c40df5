/*
 * Raised when onLoadTakeover returns without asking for the built-in view.
 */
package galnofen.android.takeover;

public class TakeoverShowNotCalledException extends TakeoverException {

    public TakeoverShowNotCalledException() {
        super("onLoadTakeover did not ask for the built-in view.");
    }
}
