/* Plain stand-in for Play services' ConnectionResult (Play services is not served). */
package com.google.android.gms.common;

public class ConnectionResult {
}
