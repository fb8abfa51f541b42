package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the app engine's widget info: the flags of the script app (widget) that runs.
 */
public class UZWidgetInfo {

	public boolean debug;
}
