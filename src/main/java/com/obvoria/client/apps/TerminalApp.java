/*
 * A command-line window that edits one input line, keeps a history of submitted commands and
 * dispatches them. Output comes from the screen's terminal lines, which render wraps to the window
 * width on every frame and scrolls by a line count measured up from the bottom. Enter either opens
 * an app or file directly or hands the line to the screen's runCommand.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/** Command line window. Runs typed commands and renders the terminal output lines. */
public class TerminalApp extends App {

    /**
     * Kept at most 200 characters long by charTyped.
     */
    private final StringBuilder input = new StringBuilder();
    private final List<String> history = new ArrayList<>();
    /**
     * -1 means no history entry is being browsed; otherwise it indexes history.
     */
    private int historyPos = -1;
    private int scroll;            // lines scrolled up from the bottom
    /**
     * Drives the cursor blink; typing resets it so the cursor shows at once.
     */
    private int blink;

    public TerminalApp(ComputerScreen os) {
        super(os);
    }

    @Override
    public String title() {
        return "Terminal";
    }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix, iy, ix + 16, iy + 14, 0xFF050607);
        g.outline(ix, iy, 16, 14, 0xFF6B7380);
        int a = os.theme().accent();
        g.fill(ix + 3, iy + 4, ix + 5, iy + 6, a);
        g.fill(ix + 5, iy + 6, ix + 7, iy + 8, a);
        g.fill(ix + 3, iy + 8, ix + 5, iy + 10, a);
        g.fill(ix + 8, iy + 9, ix + 13, iy + 10, a);
    }

    @Override
    public void tick() {
        blink++;
    }

    @Override
    public void onSync() {
        // Snaps the view back to the newest output.
        scroll = 0;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        g.fill(x, y, x + w, y + h, 0xFF07090B);
        int lineH = 9;
        // For h = 200 this is 196 / 9 - 1 = 20 rows.
        int rows = (h - 4) / lineH - 1;          // lines for output, leaving room for the prompt
        // build the wrapped output buffer
        List<String> wrapped = new ArrayList<>();
        for (String line : os.terminal()) {
            wrapped.addAll(wrap(line, w - 8));
        }
        // current prompt line
        String prompt = os.label().replace(' ', '_') + "> ";
        // The cursor shows for 8 ticks and hides for the next 8.
        String inputLine = prompt + input + (blink / 8 % 2 == 0 ? "_" : " ");
        List<String> inputWrapped = wrap(inputLine, w - 8);
        int total = wrapped.size();
        int maxScroll = Math.max(0, total - (rows - inputWrapped.size() + 1));
        scroll = Math.min(scroll, maxScroll);
        int start = Math.max(0, total - (rows - inputWrapped.size() + 1) - scroll);
        int yy = y + 3;
        // Stops at the end of the output or where the prompt area begins.
        for (int i = start; i < total && yy < y + h - lineH * inputWrapped.size(); i++, yy += lineH) {
            String l = wrapped.get(i);
            // Lines are coloured by prefix: echoed commands, errors and unknowns, then channel
            // lines.
            int col = l.startsWith("> ") ? t.accent()
                    : (l.startsWith("Error") || l.startsWith("Unknown")) ? 0xFFFF6B6B
                    : l.startsWith("[ch ") ? 0xFF7FD3FF : t.text();
            g.text(font(), l, x + 4, yy, col, false);
        }
        for (String l : inputWrapped) {
            g.text(font(), l, x + 4, yy, t.accent(), false);
            yy += lineH;
        }
        if (scroll > 0) {
            g.text(font(), "^ scrolled (" + scroll + ")", x + w - 90, y + 3, 0x90FFFFFF, false);
        }
    }

    /**
     * Greedy wrap by pixel width: shrinks each piece until it fits, but never below one character,
     * so the loop always advances even if one character is wider than maxW.
     */
    private List<String> wrap(String s, int maxW) {
        List<String> out = new ArrayList<>();
        if (s.isEmpty()) {
            // An empty line still yields one row, so blank output keeps its height.
            out.add("");
            return out;
        }
        s = s.replace('\t', ' ');
        while (!s.isEmpty()) {
            int n = s.length();
            while (n > 1 && font().width(s.substring(0, n)) > maxW) {
                n--;
            }
            out.add(s.substring(0, n));
            s = s.substring(n);
        }
        return out;
    }

    @Override
    public boolean mouseScrolled(double amount) {
        // Three lines per wheel notch; only the sign of amount counts, and render clamps the upper
        // bound.
        scroll = Math.max(0, scroll + (int) Math.signum(amount) * 3);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (e.isAllowedChatCharacter() && input.length() < 200) {
            input.append(e.codepointAsString());
            blink = 0;
        }
        // Always consumed, even when the character is rejected.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        switch (e.key()) {
            case GLFW.GLFW_KEY_BACKSPACE:
                if (input.length() > 0) {
                    input.setLength(input.length() - 1);
                }
                return true;
            case GLFW.GLFW_KEY_ENTER:
            case GLFW.GLFW_KEY_KP_ENTER: {
                // Blank lines still clear the input and snap to the bottom, but are neither stored
                // nor run.
                String line = input.toString().trim();
                input.setLength(0);
                historyPos = -1;
                scroll = 0;
                if (!line.isEmpty()) {
                    history.add(line);
                    submit(line);
                }
                return true;
            }
            case GLFW.GLFW_KEY_UP:                    // older command
                if (!history.isEmpty()) {
                    // The first press starts at the newest entry; later presses stop at the
                    // oldest.
                    historyPos = historyPos < 0 ? history.size() - 1 : Math.max(0, historyPos - 1);
                    input.setLength(0);
                    input.append(history.get(historyPos));
                }
                return true;
            case GLFW.GLFW_KEY_DOWN:                    // newer command
                // Only acts while browsing; stepping past the newest entry clears the input and
                // stops browsing.
                if (historyPos >= 0) {
                    historyPos++;
                    input.setLength(0);
                    if (historyPos < history.size()) {
                        input.append(history.get(historyPos));
                    } else {
                        historyPos = -1;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void submit(String line) {
        // Splits into the command word and the rest; "paint my pic" gives cmd "paint" and arg "my
        // pic", which opens "my pic.pix". Only the command is lowercased.
        String[] p = line.split("\\s+", 2);
        String cmd = p[0].toLowerCase();
        String arg = p.length > 1 ? p[1].trim() : "";
        switch (cmd) {
            case "edit", "notepad", "nano" -> {
                if (arg.isEmpty()) {
                    os.openApp("Notepad");
                } else {
                    os.openFile(arg);
                }
            }
            case "paint" -> {
                if (arg.isEmpty()) {
                    os.openApp("Paint");
                } else {
                    os.openFile(arg.endsWith(".pix") ? arg : arg + ".pix");
                }
            }
            // These pass the lowercased command word itself as the app name.
            case "snake", "clock", "files", "settings", "messenger" -> os.openApp(cmd);
            case "calc" -> {
                if (arg.isEmpty()) {
                    os.openApp("Calc");
                } else {
                    // Passes the whole original line, not just the argument.
                    os.runCommand(line);
                }
            }
            case "exit", "quit", "logout" -> os.onClose();
            // All other input, unknown commands included, goes to runCommand unchanged.
            default -> os.runCommand(line);
        }
    }
}
