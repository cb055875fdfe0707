/*
 * Stand-in for the multidex installer under its obfuscated name: the SDKs that run here load
 * every dex file themselves, so there is nothing to install.
 */
package android.support.a;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}
