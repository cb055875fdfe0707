/*
 * Stand-in for the support library's MultiDex (served only as an AAR): the SDKs that run here
 * load every dex file themselves, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
