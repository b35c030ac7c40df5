/*
 * Handles a takeover by asking the request's callback whether to show it. If asked, it opens a
 * full-screen dialog holding a WebView on a url built from the envars' baseUrl; otherwise it fails
 * the request. The callback hears onLoadTakeover first, then onDismissTakeover when the dialog
 * closes or onFailTakeover when the host declined. Abstract, so a subclass supplies
 * setDefaultValues.
 */
package galnofen.android.impl.plugins;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galnofen.android.impl.ExceptionManager;
import galnofen.android.impl.plugin.BasePlugin;
import galnofen.android.impl.plugin.DeviceIdentifiers;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.TakeoverException;
import galnofen.android.takeover.TakeoverShowNotCalledException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;

/** A takeover that shows the web page at the envars' baseUrl in a full-screen dialog. */
public abstract class WebviewPlugin extends BasePlugin implements TakeoverPlugin {

    @Override
    public boolean isAvailable(TakeoverRequest takeoverRequest) {
        return getGalnofenContext().isOnline();
    }

    @Override
    public TakeoverAvailability getAvailability(TakeoverRequest takeoverRequest) {
        // 1 only when online and enabled, else 0; never reported as preloaded.
        int available = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;
        return new TakeoverAvailability(available, false);
    }

    @Override
    public void loadTakeover(final TakeoverRequest takeoverRequest) {
        // Must run before the check below, because the host's onLoadTakeover is where
        // showBuiltInView sets the flag read next.
        takeoverRequest.getCallback().onLoadTakeover(
                takeoverRequest.getTakeoverEvent(),
                takeoverRequest.getTakeoverResponse());

        if (takeoverRequest.getTakeoverResponse().isShowBuiltInView()) {
            DeviceIdentifiers ids = getGalnofenContext().getDeviceIdentifiers();
            // Each placeholder is replaced wherever it occurs. A baseUrl of
            // ?u={installId}&p={phoneId} without the phone permission becomes ?u=<install id>&p=.
            // A baseUrl that is not set gives an empty string.
            String url = getEnvars().optString("baseUrl")
                    .replace("{androidId}", ids.getAndroidId())
                    .replace("{installId}", ids.getInstallId().getId())
                    .replace("{phoneId}", ids.getPhoneId());
            WebView webView = new WebView(getGalnofenContext().getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            // Links open in the same view.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);

            Dialog dialog = new Dialog(getGalnofenContext().getContext(),
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            // Fires on any dismissal, by the user or by code, and is the only path to
            // onDismissTakeover.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    takeoverRequest.getCallback().onDismissTakeover(takeoverRequest.getTakeoverEvent());
                }
            });
            dialog.show();
        }
        else {
            // Built with no arguments, so the no-argument constructor is used. It is added to the
            // event before the callback runs, so the callback finds it in getExceptions.
            TakeoverException e = ExceptionManager.newException(
                    TakeoverShowNotCalledException.class);
            takeoverRequest.getTakeoverEvent().addException(e);
            takeoverRequest.getCallback().onFailTakeover(takeoverRequest.getTakeoverEvent(), e);
        }
    }
}
