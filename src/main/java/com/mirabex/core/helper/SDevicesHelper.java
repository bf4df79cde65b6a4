/*
 * Device helpers; getGuid is a random id made once and kept for this install.
 */
package com.mirabex.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SDevicesHelper {
    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    public String getGuid() {
        SharedPreferences sp = context.getSharedPreferences("s_devices", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).commit();
        }
        return guid;
    }
}
