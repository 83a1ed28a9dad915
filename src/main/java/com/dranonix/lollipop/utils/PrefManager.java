/*
 * Opens the app's shared preferences under one fixed file name in private mode, so every caller
 * reads the same store.
 */
package com.dranonix.lollipop.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    public static SharedPreferences getPreferences(Context ctx){
        return ctx.getSharedPreferences("io.agora.openlive",Context.MODE_PRIVATE);
    }
}
