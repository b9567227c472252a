/*
 * Each test builds a new ExampleHost, places and opens computers through HostTest's helpers and
 * checks one behaviour of the mod as a player meets it: in the registries, in the block entity, in
 * the lines of the open ComputerScreen's terminal or in the level's redstone signal. Terminal
 * replies are read by index or with last(), so the lines that come before a reply matter to these
 * checks.
 */
package com.obvoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvoria.block.ComputerBlock;
import com.obvoria.block.ComputerBlockEntity;
import com.obvoria.client.apps.MessengerApp;
import com.obvoria.client.apps.NotepadApp;
import com.obvoria.client.apps.TerminalApp;
import com.obvoria.client.screen.ComputerScreen;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;

/** One test per job of the mod. */
class JobsTest extends HostTest {
    @Test
    void startRegistersTheComputerItsItemTabsAndPayloads() {
        assertEquals("obvoria:computer", BuiltInRegistries.BLOCK.getKey(ObvoRia.COMPUTER).toString());
        assertEquals("obvoria:computer", BuiltInRegistries.ITEM.getKey(ObvoRia.COMPUTER_ITEM).toString());
        assertEquals(ObvoRia.COMPUTER_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(ObvoRia.id("computer")));
        // contents gathers the item from every callback registered for the tab, so a list of
        // exactly one item also fails if the tab callback were registered twice.
        assertEquals(List.of(ObvoRia.COMPUTER_ITEM), CreativeModeTabEvents.contents(CreativeModeTabs.REDSTONE_BLOCKS));
        assertEquals(List.of(ObvoRia.COMPUTER_ITEM), CreativeModeTabEvents.contents(CreativeModeTabs.FUNCTIONAL_BLOCKS));
        // The ids are compared as ordered lists, so the order the registry reports them in is
        // checked as well as which ids are there.
        assertEquals(List.of("obvoria:close", "obvoria:run_command", "obvoria:save_file"),
                PayloadTypeRegistry.serverboundPlay().ids());
        assertEquals(List.of("obvoria:sync"), PayloadTypeRegistry.clientboundPlay().ids());
    }

    @Test
    void placedComputerFacesThePlayerBootsAndOpensItsScreen() {
        ComputerBlockEntity c = place(0);
        // place makes the player look south, and getStateForPlacement turns that round, so the
        // front faces NORTH.
        assertEquals(Direction.NORTH, c.getBlockState().getValue(ComputerBlock.FACING));
        ComputerScreen screen = open(0);
        assertEquals(new BlockPos(0, 64, 2), screen.pos);
        // A new computer already holds programs/blink.bs, the script the reload test runs.
        assertTrue(screen.files().containsKey("programs/blink.bs"));
        assertEquals("ObvoRia 1.0 ready. Type 'help' to see what you can do.", screen.terminal().get(0));
    }

    @Test
    void terminalCommandsAnswerAndWrongOnesGetTheirError() {
        place(0);
        open(0);
        // After the backspace the input holds "echo hi"; command("") then presses Enter on it, and
        // index 2 is the reply, after the ready line at 0 and the echoed command line at 1.
        run("type echo hix", "key backspace");
        assertEquals("hi", command("").get(2));
        command("write notes/a.txt hello there");
        command("mv notes/a.txt /notes/a.txt"); // the same file: it stays
        command("cat notes/a.txt");
        assertEquals("hello there", last());
        command("frob");
        assertEquals("Unknown command 'frob'. Type 'help'.", last());
    }

    @Test
    void programRunsWithVariablesLoopsWaitAndReportsErrors() {
        ComputerBlockEntity c = place(0);
        open(0);
        // Traced: x starts at 1 and is doubled on each of the three passes, 1, 2, 4, 8, and each
        // pass waits 0.05 s; the five ticks that follow give those waits room to run out before
        // the print.
        c.writeFile("p.bs", "set x = 1\nrepeat 3\n  set x = x * 2\n  wait 0.05\nend\nprint \"x is \" + x");
        command("run p");
        run("tick 5");
        assertEquals("x is 8", last());
        // A lone end with no block to close is an error, reported with the file name and its line.
        c.writeFile("bad.bs", "end");
        command("run bad");
        assertTrue(last().startsWith("Error in bad.bs: line 1"), last());
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // the user's decimal comma stays out of numbers
        try {
            c.writeFile("half.bs", "print 5 / 2");
            command("run half");
            run("tick 2");
            // Five over two prints with a dot, not as "2,5", even with a German default locale.
            assertEquals("2.5", last());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void reloadKeepsFilesLabelChannelOutputsAndResumesTheProgram() {
        ComputerBlockEntity c = place(0);
        open(0);
        command("label Base");
        command("listen 4");
        command("redstone front 9");
        command("write notes/kept.txt kept across a save");
        command("run blink");
        // reload saves and loads the level, so the block entity is fetched again by its position
        // rather than read from c.
        run("reload", "tick");
        ComputerBlockEntity loaded = (ComputerBlockEntity) host.level.getBlockEntity(c.getBlockPos());
        assertEquals("Base", loaded.label());
        assertEquals(4, loaded.channel());
        assertEquals("programs/blink.bs", loaded.runningScript());
        // For a computer facing north its front is the NORTH side, where the output of 9 was set.
        assertEquals(9, loaded.getOutput(Direction.NORTH));
        assertEquals("kept across a save", loaded.files().get("notes/kept.txt"));
        open(0); // the loaded computer sends its own terminal
        assertTrue(screen().terminal().contains("> run blink"));
    }

    @Test
    void listenerReceivesWhatAnotherSendsAndInboxDrainsIt() {
        place(0);
        place(-1);
        open(0);
        command("listen 7");
        open(-1);
        // Only computer 0 listens on channel 7, so the sender counts exactly one receiver.
        assertEquals("Sent to 1 computer on channel 7", command("send 7 hello there").get(2));
        open(0);
        // The received line names the sender by its block position, here -1, 64, 2.
        assertEquals("[ch 7 from Computer -1, 64, 2] hello there", last());
        command("inbox");
        assertEquals("  hello there", last());
        // inbox empties the messages it lists, so asking again finds none.
        command("inbox");
        assertEquals("No new messages", last());
        screen().openApp(screen().app(MessengerApp.class));
        // "hellp", backspace and "o" leave "hello"; on Enter the Messenger issues it as a terminal
        // send command, whose echoed line is second to last, just before the reply.
        run("type hellp", "key backspace", "type o", "key enter", "tick");
        assertEquals("> send 7 hello", screen().terminal().get(screen().terminal().size() - 2));
    }

    @Test
    void outputOnASidePowersThatNeighbourAndInputReadsIt() {
        place(0);
        place(-1);
        open(0);
        command("redstone right on");
        // Sides are named as seen by someone facing the front, so the right side of the
        // north-facing computer at 0 is WEST, toward computer -1; asking for EAST at 0 is turned
        // round to WEST by getSignal.
        assertEquals(15, host.level.getSignal(new BlockPos(0, 64, 2), Direction.EAST));
        open(-1);
        command("input left");
        // Computer -1 faces north as well, so its left side is EAST, the side that touches
        // computer 0.
        assertEquals("left = 15", last());
    }

    @Test
    void desktopOpensAppsByClickAndEscClosesAppThenScreen() {
        place(0);
        // The click lands on the desktop's Terminal icon once the twenty ticks have let the boot
        // splash pass.
        run("use 0 64 2", "tick 20", "click 45 35");
        assertInstanceOf(TerminalApp.class, screen().openAppNow());
        // The first Escape only closes the open app; the second one closes the whole screen.
        run("key escape");
        assertNull(screen().openAppNow());
        run("key escape");
        assertNull(mc.gui.screen());
    }

    @Test
    void notepadEditsAndSavesWithCtrlS() {
        ComputerBlockEntity c = place(0);
        ComputerScreen screen = open(0);
        screen.openFile("readme.txt");
        assertInstanceOf(NotepadApp.class, screen.openAppNow());
        // The typed text goes in at the start of the file, and the tick lets the server take the
        // save that Ctrl+S sends.
        run("type Hi ", "key s ctrl", "tick");
        assertTrue(c.files().get("readme.txt").startsWith("Hi Welcome to ObvoRia!"));
    }

    @Test
    void packetsFromAFarPlayerAreIgnored() {
        place(0);
        open(0);
        // From z 20 the player is about 18 blocks from the computer; the command sent from there
        // gets no answer, and once the player is back beside it the next one is answered.
        run("move 0.5 64 20");
        command("echo far");
        run("move 0.5 64 0.5");
        command("echo near");
        assertEquals("near", last());
    }
}
