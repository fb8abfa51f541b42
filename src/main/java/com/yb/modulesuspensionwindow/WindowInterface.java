package com.yb.modulesuspensionwindow;

/**
 * Told by FloatingService when the window is tapped.
 */
public interface WindowInterface {
	void onClick();
}
