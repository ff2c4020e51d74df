package com.brisato.lib.controller;

/** Gives the one ControllerManager of the process. */
public class ControllerFactory {
	private static ControllerManager manager;

	public static synchronized ControllerManager getInstance() {
		if (manager == null) {
			manager = new ControllerManager();
		}
		return manager;
	}
}
