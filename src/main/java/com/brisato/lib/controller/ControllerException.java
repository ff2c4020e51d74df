package com.brisato.lib.controller;

/** Controller input cannot be started. */
public class ControllerException extends Exception {
	public ControllerException(String message) {
		super(message);
	}
}
