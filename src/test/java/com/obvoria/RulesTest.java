/*
 * These tests check single rules that the jobs rely on: a reboot from a script, how a repeat
 * counts after break, the size limits that payloads keep when they are decoded, refused file names
 * and a full disk, the terminal's command history, and the Files app's button row. Payload limits
 * are checked through the serverbound registry's carry, which decodes what it encodes, and the
 * rest through the terminal or the block entity.
 */
package com.obvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvoria.block.ComputerBlockEntity;
import com.obvoria.client.apps.FilesApp;
import com.obvoria.net.Net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The rules and branches that the jobs rest on. */
class RulesTest extends HostTest {
    @Test
    void programThatSaysRebootRebootsTheComputer() {
        ComputerBlockEntity c = place(0);
        open(0);
        c.writeFile("r.bs", "print \"a\"\nreboot");
        command("run r");
        assertEquals("ObvoRia 1.0 rebooted.", screen().terminal().get(0));
        assertNull(c.runningScript());
    }

    @Test
    void repeatLeftByBreakCountsAfreshOnItsNextEntry() {
        ComputerBlockEntity c = place(0);
        open(0);
        // Traced: on the first pass k is 1, the repeat adds 1 to n and breaks; on the second pass
        // it counts afresh and adds 3, giving n=4, where a count carried over from the break would
        // give only 3.
        c.writeFile("b.bs", "set n = 0\nset k = 0\nwhile k < 2\n  set k = k + 1\n  repeat 3\n"
                + "    set n = n + 1\n    if k == 1\n      break\n    end\n  end\nend\nprint \"n=\" + n");
        command("run b");
        run("tick 5");
        assertEquals("n=4", last());
    }

    @Test
    void overLongLineOrFileFailsToDecode() {
        BlockPos pos = new BlockPos(0, 64, 2);
        PayloadTypeRegistry<?> toServer = PayloadTypeRegistry.serverboundPlay();
        // A command line of exactly 1024 characters decodes whole; one character more throws, and
        // so does file text one character over 64 KB.
        assertEquals(1024, toServer.carry(new Net.RunCommand(pos, "x".repeat(1024))).line().length());
        assertThrows(RuntimeException.class, () -> toServer.carry(new Net.RunCommand(pos, "x".repeat(1025))));
        assertThrows(RuntimeException.class,
                () -> toServer.carry(new Net.SaveFile(pos, "a.txt", "x".repeat(64 * 1024 + 1), false)));
    }

    @Test
    void badFileNameAndFullDiskAreRefused() {
        ComputerBlockEntity c = place(0);
        open(0);
        command("write ../secret.txt hi");
        assertEquals("Bad file name", last());
        int free = ComputerBlockEntity.MAX_STORAGE - c.usedStorage();
        // Used storage counts each file's name as well as its text: with, say, 100 free, 100 x's
        // plus the 7-character name need 107 and are refused, while 93 plus 7 fit exactly; a null
        // answer means the write went through.
        assertEquals("Disk full (64 KB limit)", c.writeFile("big.txt", "x".repeat(free)));
        assertNull(c.writeFile("big.txt", "x".repeat(free - "big.txt".length())));
    }

    @Test
    void terminalHistoryRecallsEarlierCommands() {
        place(0);
        open(0);
        command("echo one");
        command("echo two");
        // Up, up reaches "echo one", down goes back to "echo two", and up again returns to "echo
        // one", which Enter runs.
        run("key up", "key up", "key down", "key up", "key enter", "tick");
        assertEquals("one", last());
    }

    @Test
    void filesButtonRowWithNothingSelectedPicksNoHiddenRow() {
        ComputerBlockEntity c = place(0);
        for (int i = 0; i < 17; i++) c.writeFile("f" + i + ".txt", "x");
        open(0).openApp(screen().app(FilesApp.class));
        // With nothing selected, both clicks on the button row must act on no file, so all 17
        // files are still there afterwards.
        run("tick", "click 30 225", "click 130 225", "tick");
        assertEquals(17, c.files().keySet().stream().filter(f -> f.startsWith("f")).count());
    }
}
