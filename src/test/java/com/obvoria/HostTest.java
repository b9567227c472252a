package com.obvoria;

import com.obvoria.block.ComputerBlockEntity;
import com.obvoria.client.apps.TerminalApp;
import com.obvoria.client.screen.ComputerScreen;

import example.ExampleHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Drives the mod through the example host, as a user does with its actions. */
abstract class HostTest {
    final ExampleHost host = new ExampleHost();
    final Minecraft mc = Minecraft.getInstance();

    void run(String... actions) {
        try {
            for (String a : actions) host.run(a);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Places a computer at x 64 2 facing north (the player looks south) and lets it boot. */
    ComputerBlockEntity place(int x) {
        run("place " + x + " 64 2 south", "tick");
        return (ComputerBlockEntity) host.level.getBlockEntity(new BlockPos(x, 64, 2));
    }

    /** Uses the computer at x 64 2, waits out the boot splash and opens the Terminal app. */
    ComputerScreen open(int x) {
        run("use " + x + " 64 2", "tick 20");
        ComputerScreen screen = screen();
        screen.openApp(screen.app(TerminalApp.class));
        return screen;
    }

    ComputerScreen screen() {
        return (ComputerScreen) mc.gui.screen();
    }

    /** Types a line into the open Terminal app, presses Enter and gives the server a tick. */
    List<String> command(String line) {
        run("type " + line, "key enter", "tick");
        return screen().terminal();
    }

    String last() {
        List<String> t = screen().terminal();
        return t.get(t.size() - 1);
    }
}
