/*
 * Gives plugins the ApiManager used for calls to the API.
 */
package galnofen.android.impl.plugin;

public interface GalnofenServices {

    ApiManager getApiManager();
}
