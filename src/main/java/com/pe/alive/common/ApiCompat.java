package com.pe.alive.common;

import android.os.Build;

public class ApiCompat {

    /** True where the framework action bar has setHomeAsUpIndicator (API 18 on). */
    public static boolean supportsHomeIndicator() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
