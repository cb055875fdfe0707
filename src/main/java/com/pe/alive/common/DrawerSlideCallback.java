package com.pe.alive.common;

public interface DrawerSlideCallback {
	public void onClosed();
	public void onDragEnd();
	/**
	 * Reports the current drag distance together with the full travel distance.
	 */
	public void onScrolled(int distance, int totalDistance);
}
