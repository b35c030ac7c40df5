/*
 * Memberless marker type passed as the last argument of app event callbacks.
 */
package galnofen.android;

public interface CallbackContext {
}
