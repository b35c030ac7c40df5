package galnofen.android;

/**
 * The app's context of a reported event; plugins only pass it through.
 */
public interface CallbackContext {
}
