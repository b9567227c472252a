/*
 * Edits a text file held as a list of line buffers, with the caret given by row and col and the
 * first visible line by scroll. load splits stored content into lines, text joins them back, and
 * save writes the result through os.saveFile and flashes a status message. render draws a toolbar,
 * the line-number gutter and the text, and colours tokens when the path ends in ".bs". Mouse,
 * character and key handlers move the caret and edit the lines. While editingName is set, typing
 * goes to nameBuf instead of the document, and Enter commits it as the new path.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class NotepadApp extends App {
    /**
     * Both sets are matched against the trimmed, lowercased token in drawScriptLine, and keywords
     * are checked before commands.
     */
    private static final Set<String> KEYWORDS = Set.of("if", "else", "end", "while", "loop", "repeat", "set", "wait", "break", "stop", "print");
    private static final Set<String> COMMANDS = Set.of("redstone", "input", "send", "listen", "say", "play", "beep", "run", "write", "append", "echo", "scan", "label");

    /**
     * Never empty: the constructor adds one line, and load and newFile re-add one after clearing,
     * so lines.get(row) always has a line to return.
     */
    private final List<StringBuilder> lines = new ArrayList<>();
    private String path = "notes/untitled.txt";
    /**
     * col can sit past the end of the current line after an up, down or scroll move; it is clamped
     * with Math.min before any edit, and when drawing the caret.
     */
    private int row, col, scroll;
    private boolean dirty, editingName;
    private final StringBuilder nameBuf = new StringBuilder();
    /**
     * Counts ticks; the caret shows while blink / 8 is even, so it is on for 8 ticks and off for
     * 8. Edits reset it to 0 so the caret reappears at once.
     */
    private int blink;
    private String status = "";
    private int statusTicks;

    public NotepadApp(ComputerScreen os) { super(os); lines.add(new StringBuilder()); }

    @Override public String title() { return "Notepad"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 2, iy + 1, ix + 14, iy + 15, 0xFFF4F1E6);
        g.fill(ix + 2, iy + 1, ix + 14, iy + 3, 0xFF5AA0FF);
        for (int i = 0; i < 4; i++) g.fill(ix + 4, iy + 5 + i * 2, ix + 12 - (i % 2) * 3, iy + 6 + i * 2, 0xFF7A7F8A);
    }

    public void newFile() {
        // load resets the path, caret, scroll and flags; the lines are then cleared so the editor
        // starts empty even if that file already has content.
        load("notes/untitled.txt");
        lines.clear();
        lines.add(new StringBuilder());
    }

    public void load(String path) {
        this.path = path;
        lines.clear();
        String content = os.files().getOrDefault(path, "");
        // A limit of -1 keeps trailing empty strings, so "a\n" becomes ["a", ""]; text() then
        // rebuilds the same trailing newline on save.
        for (String l : content.split("\n", -1)) lines.add(new StringBuilder(l));
        if (lines.isEmpty()) lines.add(new StringBuilder());
        row = col = scroll = 0; dirty = false; editingName = false;
    }

    private String text() {
        StringBuilder sb = new StringBuilder();
        // Puts '\n' only between lines, never after the last, which makes it the inverse of the
        // split in load.
        for (int i = 0; i < lines.size(); i++) { if (i > 0) sb.append('\n'); sb.append(lines.get(i)); }
        return sb.toString();
    }

    private void save() {
        os.saveFile(path, text());
        dirty = false;
        flash("Saved " + path);
    }

    /**
     * statusTicks counts down once per tick, and render shows the message while it is above zero,
     * which is 60 ticks.
     */
    private void flash(String s) { status = s; statusTicks = 60; }

    @Override
    public void tick() {
        blink++;
        if (statusTicks > 0) statusTicks--;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        boolean script = path.endsWith(".bs");

        // Toolbar
        g.fill(x, y, x + w, y + 15, 0xFF14171B);
        // While editing, the box shows the buffer with a blinking underscore; otherwise it shows
        // the path plus " *" when there are unsaved edits.
        String name = editingName ? nameBuf + (blink / 8 % 2 == 0 ? "_" : " ") : path + (dirty ? " *" : "");
        g.fill(x + 3, y + 2, x + 150, y + 13, editingName ? 0xFF22282F : 0xFF101317);
        g.outline(x + 3, y + 2, 147, 11, editingName ? t.accent() : 0xFF2C333B);
        g.text(font(), name, x + 6, y + 4, editingName ? t.accent() : t.text(), false);
        button(g, x + 154, y + 2, 34, 11, "Save", mouseX, mouseY);
        button(g, x + 192, y + 2, 34, 11, "New", mouseX, mouseY);
        if (script) button(g, x + 230, y + 2, 34, 11, "Run", mouseX, mouseY);
        if (statusTicks > 0) g.text(font(), status, x + w - font().width(status) - 5, y + 4, t.accent(), false);

        // Text area
        int top = y + 18, lineH = 10, visible = (h - 20) / lineH;
        // Keeps the caret row on screen by moving scroll each frame. For example, with visible =
        // 10, row = 15 and scroll = 0, scroll becomes 6, so rows 6 to 15 are shown.
        if (row < scroll) scroll = row;
        if (row >= scroll + visible) scroll = row - visible + 1;
        int gutter = 22;
        g.fill(x, top - 1, x + gutter, y + h, 0xFF0D0F12);
        for (int i = 0; i < visible && i + scroll < lines.size(); i++) {
            int li = i + scroll, ly = top + i * lineH;
            if (li == row) g.fill(x + gutter, ly - 1, x + w, ly + lineH - 1, 0x14FFFFFF);
            String num = String.valueOf(li + 1);
            g.text(font(), num, x + gutter - 3 - font().width(num), ly, 0x60FFFFFF, false);
            String s = lines.get(li).toString();
            if (script) drawScriptLine(g, s, x + gutter + 4, ly, t);
            else g.text(font(), s, x + gutter + 4, ly, t.text(), false);
            if (li == row && !editingName && blink / 8 % 2 == 0) {
                // The caret x is the text start plus the pixel width of the characters before col,
                // with col capped at the line length.
                int cx = x + gutter + 4 + font().width(s.substring(0, Math.min(col, s.length())));
                g.fill(cx, ly - 1, cx + 1, ly + 9, t.accent());
            }
        }
    }

    /**
     * Cuts the line at the first '#', which is drawn grey afterwards. The lookaround split breaks
     * the code before and after whitespace, parentheses and commas without dropping them, so each
     * piece is drawn where the last ended. For example, "set x(1, 2)" gives "set", " ", "x", "(",
     * "1", ",", " ", "2", ")".
     */
    private void drawScriptLine(GuiGraphicsExtractor g, String s, int lx, int ly, ComputerScreen.Theme t) {
        int hash = s.indexOf('#');
        String code = hash >= 0 ? s.substring(0, hash) : s;
        int xx = lx;
        for (String tok : code.split("(?<=\\s)|(?=\\s)|(?=[(),])|(?<=[(),])")) {
            String bare = tok.trim().toLowerCase();
            // The first match wins: keyword, then command, then a token starting with a quote,
            // then a signed digits-and-dots number, then a token starting with '$', otherwise
            // theme text.
            int col = KEYWORDS.contains(bare) ? 0xFFFF79C6
                    : COMMANDS.contains(bare) ? 0xFF8BE9FD
                    : tok.startsWith("\"") ? 0xFFF1FA8C
                    : bare.matches("-?[0-9.]+") ? 0xFFBD93F9
                    : tok.startsWith("$") ? 0xFFFFB86C : t.text();
            g.text(font(), tok, xx, ly, col, false);
            xx += font().width(tok);
        }
        if (hash >= 0) g.text(font(), s.substring(hash), xx, ly, 0xFF6A7A8A, false);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        // A click on the name box enters rename mode with the buffer seeded from the current path,
        // and returns before any other click handling.
        if (inside(mx, my, x + 3, y + 2, 147, 11)) { editingName = true; nameBuf.setLength(0); nameBuf.append(path); return true; }
        // Any other click leaves rename mode without committing the buffer.
        editingName = false;
        if (inside(mx, my, x + 154, y + 2, 34, 11)) save();
        else if (inside(mx, my, x + 192, y + 2, 34, 11)) newFile();
        else if (path.endsWith(".bs") && inside(mx, my, x + 230, y + 2, 34, 11)) {
            // Saves first so the run uses the text on screen, stops any running program, runs this
            // path, then switches to Terminal.
            save(); os.runCommand("stop"); os.runCommand("run " + path); os.openApp("Terminal");
        } else if (my >= y + 18) {
            // Lines are 10 pixels tall and start at y + 18. For example, a click at y + 45 gives
            // 27 / 10 = 2, plus scroll, then clamped to an existing line.
            int li = (int) ((my - y - 18) / 10) + scroll;
            row = Math.max(0, Math.min(lines.size() - 1, li));
            String s = lines.get(row).toString();
            // Text starts at x + 26 (22-pixel gutter plus 4). c advances while the right edge of
            // the first c + 1 characters is still left of the mouse, so the caret lands before the
            // clicked character.
            int c = 0; while (c < s.length() && x + 26 + font().width(s.substring(0, c + 1)) < mx) c++;
            col = c;
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double amount) { row = Math.max(0, Math.min(lines.size() - 1, row - (int) Math.signum(amount) * 3)); return true; }

    @Override
    public boolean charTyped(CharacterEvent e) {
        // Disallowed characters are consumed (true) but not inserted.
        if (!e.isAllowedChatCharacter()) return true;
        // The rename buffer stops growing at 60 characters.
        if (editingName) { if (nameBuf.length() < 60) nameBuf.append(e.codepointAsString()); return true; }
        StringBuilder line = lines.get(row);
        col = Math.min(col, line.length());
        line.insert(col, e.codepointAsString());
        // Advances by the string length rather than 1, because one codepoint can be two chars.
        col += e.codepointAsString().length();
        dirty = true; blink = 0;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Ctrl+S
        if (e.hasControlDownWithQuirk() && e.key() == GLFW.GLFW_KEY_S) { save(); return true; }
        // In rename mode every key is consumed, and only backspace and enter act.
        if (editingName) {
            if (e.key() == GLFW.GLFW_KEY_BACKSPACE && nameBuf.length() > 0) nameBuf.setLength(nameBuf.length() - 1);
            if (e.key() == GLFW.GLFW_KEY_ENTER) {
                String n = nameBuf.toString().trim();
                // A blank name keeps the old path; otherwise the content is saved under the new
                // path.
                if (!n.isEmpty()) { path = n; save(); }
                editingName = false;
            }
            return true;
        }
        StringBuilder line = lines.get(row);
        col = Math.min(col, line.length());
        switch (e.key()) {
            // Left at column 0 wraps to the end of the previous line; right at the end of a line
            // wraps to the start of the next.
            case GLFW.GLFW_KEY_LEFT -> { if (col > 0) col--; else if (row > 0) { row--; col = lines.get(row).length(); } }
            case GLFW.GLFW_KEY_RIGHT -> { if (col < line.length()) col++; else if (row < lines.size() - 1) { row++; col = 0; } }
            // Up and down change only row and keep col, which the clamp above fixes on the next
            // key.
            case GLFW.GLFW_KEY_UP -> row = Math.max(0, row - 1);
            case GLFW.GLFW_KEY_DOWN -> row = Math.min(lines.size() - 1, row + 1);
            case GLFW.GLFW_KEY_HOME -> col = 0;
            case GLFW.GLFW_KEY_END -> col = line.length();
            case GLFW.GLFW_KEY_ENTER -> {
                String rest = line.substring(col);
                line.setLength(col);
                // Copies the leading whitespace of the left part onto the new line. For example, "
                // set x" with the caret at the end yields a new line "  " with col = 2.
                String indent = line.toString().replaceAll("^(\\s*).*$", "$1");
                lines.add(row + 1, new StringBuilder(indent + rest));
                row++; col = indent.length(); dirty = true;
            }
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (col > 0) { line.deleteCharAt(col - 1); col--; }
                else if (row > 0) { StringBuilder prev = lines.get(row - 1); col = prev.length(); prev.append(line); lines.remove(row); row--; }
                dirty = true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (col < line.length()) line.deleteCharAt(col);
                else if (row < lines.size() - 1) { line.append(lines.get(row + 1)); lines.remove(row + 1); }
                dirty = true;
            }
            case GLFW.GLFW_KEY_TAB -> { line.insert(col, "  "); col += 2; dirty = true; }
            // Unhandled keys return false so the caller can use them; blink is not reset for them.
            default -> { return false; }
        }
        blink = 0;
        return true;
    }
}
