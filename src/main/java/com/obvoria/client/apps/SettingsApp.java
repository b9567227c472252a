/*
 * Shows and changes the computer's name, colour theme and wallpaper, then lists read-only status
 * lines. Themes and wallpapers are saved as the ".theme" and ".wallpaper" files, and the name
 * through a "label" command. render reads the current values back from os each frame, so a change
 * shows on the next frame. mouseClicked recomputes the row positions that render gets by adding
 * fixed steps to y, so both must change together.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class SettingsApp extends App {
    private static final String[] WALLPAPERS = {"grid", "sunset", "matrix"};
    /**
     * Holds the name while editing; it is seeded from os.label() when editing starts.
     */
    private final StringBuilder name = new StringBuilder();
    private boolean editingName;

    public SettingsApp(ComputerScreen os) { super(os); }

    @Override public String title() { return "Settings"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        int c = 0xFFB8C4D6;
        g.fill(ix + 5, iy + 2, ix + 11, iy + 14, c);
        g.fill(ix + 2, iy + 5, ix + 14, iy + 11, c);
        g.fill(ix + 3, iy + 3, ix + 13, iy + 13, c);
        g.fill(ix + 6, iy + 6, ix + 10, iy + 10, 0xFF1B1F24);
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        int yy = y + 4;

        g.text(font(), "Computer name", x + 6, yy, 0xA0FFFFFF, false); yy += 11;
        g.fill(x + 6, yy, x + 170, yy + 13, 0xFF151A1F);
        g.outline(x + 6, yy, 164, 13, editingName ? t.accent() : t.accentDim());
        // While editing, the field shows the buffer with a fixed trailing underscore instead of
        // the label.
        g.text(font(), editingName ? name + "_" : os.label(), x + 10, yy + 3, t.text(), false);
        button(g, x + 176, yy, 44, 13, editingName ? "Save" : "Edit", mouseX, mouseY); yy += 22;

        g.text(font(), "Color theme", x + 6, yy, 0xA0FFFFFF, false); yy += 11;
        for (int i = 0; i < ComputerScreen.THEMES.size(); i++) {
            ComputerScreen.Theme th = ComputerScreen.THEMES.get(i);
            int bx = x + 6 + i * 50;
            g.fill(bx, yy, bx + 46, yy + 16, th.panel());
            g.fill(bx + 2, yy + 2, bx + 12, yy + 14, th.accent());
            g.text(font(), th.name(), bx + 15, yy + 4, th.text(), false);
            // The active theme is found by name and outlined in white.
            if (th.name().equals(t.name())) g.outline(bx - 1, yy - 1, 48, 18, 0xFFFFFFFF);
        }
        yy += 26;

        g.text(font(), "Wallpaper", x + 6, yy, 0xA0FFFFFF, false); yy += 11;
        for (int i = 0; i < WALLPAPERS.length; i++) {
            int bx = x + 6 + i * 58;
            boolean sel = WALLPAPERS[i].equals(os.wallpaper());
            g.fill(bx, yy, bx + 54, yy + 14, sel ? t.accent() : t.panel());
            g.text(font(), WALLPAPERS[i], bx + 6, yy + 3, sel ? 0xFF101010 : t.text(), false);
        }
        yy += 24;

        int used = 0;
        // Counts the characters of every key and value, not bytes. Integer division by 1024 means
        // totals under 1024 show as 0 KB.
        for (Map.Entry<String, String> e : os.files().entrySet()) used += e.getKey().length() + e.getValue().length();
        String[] info = {
                "Storage: " + (used / 1024) + " KB of 64 KB",
                "Program running: " + (os.running().isEmpty() ? "none" : os.running()),
                "Wireless: " + (os.channel() < 0 ? "off" : "listening on channel " + os.channel()),
                "Location: " + os.pos.toShortString(),
                "ObvoRia 1.0",
        };
        for (String s : info) { g.text(font(), s, x + 6, yy, t.text(), false); yy += 10; }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        // y + 15 is render's name row: y + 4 plus the 11-pixel label line.
        int yy = y + 15;
        // A click on the field, or on the button while not editing, starts editing from the
        // current label; a click on the button while editing commits.
        if (inside(mx, my, x + 6, yy, 164, 13) || (inside(mx, my, x + 176, yy, 44, 13) && !editingName)) {
            editingName = true; name.setLength(0); name.append(os.label()); return true;
        }
        if (inside(mx, my, x + 176, yy, 44, 13) && editingName) { commitName(); return true; }
        // 33 = 22 + 11 moves to the theme swatch row, as in render.
        yy += 33;
        for (int i = 0; i < ComputerScreen.THEMES.size(); i++)
            if (inside(mx, my, x + 6 + i * 50, yy, 46, 16)) os.saveFile(".theme", ComputerScreen.THEMES.get(i).name());
        // 37 = 26 + 11 moves to the wallpaper row; clicks that miss every box do nothing but are
        // still consumed.
        yy += 37;
        for (int i = 0; i < WALLPAPERS.length; i++)
            if (inside(mx, my, x + 6 + i * 58, yy, 54, 14)) os.saveFile(".wallpaper", WALLPAPERS[i]);
        return true;
    }

    private void commitName() {
        editingName = false;
        String n = name.toString().trim();
        // A blank name leaves the label unchanged.
        if (!n.isEmpty()) os.runCommand("label " + n);
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        // The name is capped at 32 characters, and typing is ignored unless editing.
        if (editingName && e.isAllowedChatCharacter() && name.length() < 32) name.append(e.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Keys pass to the caller when not editing; while editing all are consumed, and only
        // backspace and enter act.
        if (!editingName) return false;
        if (e.key() == GLFW.GLFW_KEY_BACKSPACE && !name.isEmpty()) name.setLength(name.length() - 1);
        if (e.key() == GLFW.GLFW_KEY_ENTER) commitName();
        return true;
    }
}
