/*
 * Listener with two no-argument callbacks, onClosed and onOpened.
 */
package com.pe.alive.common;

public interface DrawerCallback {
	public void onClosed();
	public void onOpened();
}
