/*
 * Stand-in for the device-identifier (OAID) SDK behind com.quaratro.lib.identifier.MiitHelper,
 * which is not served here. A phone vendor's identifier service gives each device one anonymous
 * id that stays the same across calls; this stand-in makes one at random on first use and keeps it.
 */
package oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OaidProvider {
    private static final String STORE = "oaid_stand_in";
    private static final String KEY = "oaid";

    private OaidProvider() {
    }

    public static synchronized String getOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, oaid).apply();
        }
        return oaid;
    }
}
