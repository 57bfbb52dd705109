/*
 * Reads this package's version name and code from the package manager, and keeps a per-install
 * random id in the private "device" preferences file.
 */
package com.solsavik.borrowmoney.indonesia.utils.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class DeviceUtils {

    public static String getversionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 on failure, a value below any real version code.
            return 0;
        }
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so a second call made before the
            // disk write finishes still sees this id.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
