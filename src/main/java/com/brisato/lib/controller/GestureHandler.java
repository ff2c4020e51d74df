package com.brisato.lib.controller;

/** Held by the manager beside the other handlers; Android reports no controller gestures of its own. */
public class GestureHandler {
}
