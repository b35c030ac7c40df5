/*
 * Supplies device identifiers as non-null strings, giving an empty string when one is absent: an
 * install id kept in the app's private preferences, the Android id and the phone's device id.
 */
package galnofen.android.impl.plugin;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdentifiers {

    private final Context context;

    public DeviceIdentifiers(Context context) {
        this.context = context;
    }

    /**
     * The first call makes a random UUID and stores it under installId. Later reads of the same
     * preferences already see it, so every instance on this context returns the same id.
     */
    public InstallId getInstallId() {
        SharedPreferences preferences = context.getSharedPreferences("galnofen", Context.MODE_PRIVATE);
        String id = preferences.getString("installId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("installId", id).apply();
        }
        return new InstallId(id);
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getPhoneId() {
        String id = null;
        // The device id is read only when READ_PHONE_STATE is granted.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return id == null ? "" : id;
    }
}
