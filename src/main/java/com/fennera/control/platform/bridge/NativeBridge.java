package com.fennera.control.platform.bridge;

import com.fennera.control.ptp.callback.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain Java: there is no native library. initialize() runs after every connect and clears the
 * commands registered for the previous connection.
 */
public class NativeBridge {
    private static final List<Command> commands = new ArrayList<Command>();

    public static synchronized void initialize() {
        commands.clear();
    }

    public static synchronized void register(Command command) {
        commands.add(command);
    }
}
