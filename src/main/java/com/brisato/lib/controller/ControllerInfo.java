/*
 * Immutable identity of a controller that connected or disconnected.
 */
package com.brisato.lib.controller;

import android.view.InputDevice;

/** The controller that connected or disconnected. */
public class ControllerInfo {
	public final int device;
	public final String name;
	public final int vendorId;
	public final int productId;

	/**
	 * A null input leaves name null and both ids at 0; device is kept as given.
	 */
	ControllerInfo(int device, InputDevice input) {
		this.device = device;
		name = input == null ? null : input.getName();
		vendorId = input == null ? 0 : input.getVendorId();
		productId = input == null ? 0 : input.getProductId();
	}
}
