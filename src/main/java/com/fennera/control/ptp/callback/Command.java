package com.fennera.control.ptp.callback;

/**
 * A command handed to NativeBridge.register before a capture or a reset. It has no members of its
 * own.
 */
public interface Command {
}
