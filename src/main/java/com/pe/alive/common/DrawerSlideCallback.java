package com.pe.alive.common;

public interface DrawerSlideCallback {
	public void onClosed();
	public void onDragEnd();
	/**
	 * Reports the current drag offsets from the centre, x and y.
	 */
	public void onScrolled(int dx, int dy);
}
