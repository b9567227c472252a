/*
 * Shows the computer's desktop as a Minecraft screen: a bezel, a wallpaper and a taskbar around
 * either a grid of app icons or a single open app window. Sync packets replace the label, file
 * map, terminal lines, running program and channel through apply, and every app is then told with
 * onSync. Apps call back into this screen to save or delete files and run commands; each call
 * updates the local map first and then sends a packet keyed by pos. Rendering and click handling
 * use the same rectangles, derived from sx, sy, sw and sh in init, so layout changes must be made
 * in both.
 */
package com.obvoria.client.screen;

import com.obvoria.client.apps.App;
import com.obvoria.client.apps.CalculatorApp;
import com.obvoria.client.apps.ClockApp;
import com.obvoria.client.apps.FilesApp;
import com.obvoria.client.apps.MessengerApp;
import com.obvoria.client.apps.NotepadApp;
import com.obvoria.client.apps.PaintApp;
import com.obvoria.client.apps.SettingsApp;
import com.obvoria.client.apps.SnakeApp;
import com.obvoria.client.apps.TerminalApp;
import com.obvoria.net.Net;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The computer's whole face: a desktop of apps plus a taskbar, themed by the
 * {@code .theme} file and decorated by the {@code .wallpaper} file. It owns the
 * synced file store and hands apps a reference to itself so they can save files
 * and run commands.
 */
public class ComputerScreen extends Screen {
    /**
     * One shared parser for the JSON strings carried in sync packets.
     */
    private static final Gson GSON = new Gson();

    /** A color palette, picked by name. */
    public record Theme(String name, int accent, int accentDim, int panel, int bg, int text) {}

    /**
     * Ordered list of palettes; theme() falls back to the first entry when the .theme file is
     * missing or names no listed palette.
     */
    public static final List<Theme> THEMES = List.of(
            new Theme("green", 0xFF4CFF7A, 0xFF1E7A3A, 0xFF16261C, 0xFF0B140E, 0xFFCFFFE0),
            new Theme("amber", 0xFFFFB13B, 0xFF8A5A12, 0xFF2A2012, 0xFF140F08, 0xFFFFE6C0),
            new Theme("ocean", 0xFF4CC3FF, 0xFF1C5E8A, 0xFF132433, 0xFF0A131C, 0xFFD6F1FF),
            new Theme("candy", 0xFFFF6FC8, 0xFF8A2C66, 0xFF2C1626, 0xFF160B13, 0xFFFFD9F0),
            new Theme("violet", 0xFFB07CFF, 0xFF5A3A99, 0xFF1F1830, 0xFF100C18, 0xFFE9DEFF));

    /**
     * Block position of this computer, sent with every outgoing packet so the receiver can tell
     * which computer is meant.
     */
    public final BlockPos pos;
    /**
     * Empty means unnamed; label() then shows "Computer".
     */
    private String label = "";
    private Map<String, String> files = new LinkedHashMap<>();
    private List<String> terminal = new ArrayList<>();
    /**
     * Empty when no program is running; a non-empty value makes the power LED blink and is shown
     * in the taskbar status.
     */
    private String running = "";
    /**
     * Negative means no channel; the taskbar shows the channel only when it is zero or more.
     */
    private int channel = -1;

    private final List<App> apps = new ArrayList<>();
    /**
     * Null while the desktop is shown; otherwise this app gets the window and all forwarded input.
     */
    private @Nullable App open;

    // Screen rect inside the bezel, recomputed in init.
    private int sx, sy, sw, sh;
    /**
     * Starts at zero, so the splash appears for the first 14 ticks after opening.
     */
    private int bootTicks; // ticks since the screen opened; drives the boot splash and animations

    private static final int TASKBAR = 14;
    private static final int TITLEBAR = 13;
    private static final int ICON_W = 52;
    private static final int ICON_H = 40;

    /**
     * Apps are added before apply runs, so the first sync reaches every app's onSync.
     */
    public ComputerScreen(Net.Sync sync) {
        super(Component.literal("ObvoRia"));
        this.pos = sync.pos();
        apps.add(new TerminalApp(this));
        apps.add(new FilesApp(this));
        apps.add(new NotepadApp(this));
        apps.add(new PaintApp(this));
        apps.add(new SnakeApp(this));
        apps.add(new CalculatorApp(this));
        apps.add(new ClockApp(this));
        apps.add(new MessengerApp(this));
        apps.add(new SettingsApp(this));
        apply(sync);
    }

    /** Replaces the local state with the contents of a sync packet. */
    public void apply(Net.Sync sync) {
        this.label = sync.label();
        // If parsing yields null, an empty map is used instead, so files() never returns null.
        Map<String, String> f = GSON.fromJson(sync.filesJson(), new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        this.files = f != null ? f : new LinkedHashMap<>();
        List<String> t = GSON.fromJson(sync.terminalJson(), new TypeToken<ArrayList<String>>() {}.getType());
        this.terminal = t != null ? t : new ArrayList<>();
        this.running = sync.running();
        this.channel = sync.channel();
        // Runs after every field has been replaced, so each app sees the complete new state.
        for (App a : apps) a.onSync();
    }

    public String label() { return label.isEmpty() ? "Computer" : label; }
    public Map<String, String> files() { return files; }
    public List<String> terminal() { return terminal; }
    public String running() { return running; }
    public int channel() { return channel; }
    public Font font() { return this.font; }

    /** The active palette, chosen by the contents of the .theme file. */
    public Theme theme() {
        // Surrounding whitespace or a trailing newline in the file is trimmed, so "ocean\n" still
        // selects ocean.
        String name = files.getOrDefault(".theme", "green").trim();
        for (Theme t : THEMES) if (t.name().equals(name)) return t;
        return THEMES.get(0);
    }

    /** Wallpaper mode from the .wallpaper file: sunset, matrix, anything else draws the grid. */
    public String wallpaper() {
        return files.getOrDefault(".wallpaper", "grid").trim();
    }

    // ---- actions the apps lean on ------------------------------------------------

    public void runCommand(String line) {
        ClientPlayNetworking.send(new Net.RunCommand(pos, line));
    }

    /**
     * The local map is updated before the packet is sent, so the change shows on the next frame
     * without waiting for a sync.
     */
    public void saveFile(String path, String content) {
        files.put(path, content);
        ClientPlayNetworking.send(new Net.SaveFile(pos, path, content, false));
    }

    public void deleteFile(String path) {
        files.remove(path);
        // A delete goes out as a save with empty content and the delete flag set to true.
        ClientPlayNetworking.send(new Net.SaveFile(pos, path, "", true));
    }

    /**
     * Returns the first app that is an instance of type; if none matches, throws
     * IllegalArgumentException naming the class.
     */
    public <T extends App> T app(Class<T> type) {
        for (App a : apps) if (type.isInstance(a)) return type.cast(a);
        throw new IllegalArgumentException(type.getName());
    }

    public void openApp(@Nullable App app) {
        this.open = app;
        layoutApp();
    }

    /**
     * Matches titles ignoring case, so "terminal" opens the app titled "Terminal"; the first match
     * wins, and false means nothing was opened.
     */
    public boolean openApp(String name) {
        for (App a : apps) {
            if (a.title().equalsIgnoreCase(name)) {
                openApp(a);
                return true;
            }
        }
        return false;
    }

    /** Pictures (.pix) open in Paint, the rest in Notepad. */
    public void openFile(String path) {
        // The app is loaded with the file first and then shown in the window.
        if (path.endsWith(".pix")) {
            app(PaintApp.class).load(path);
            openApp(app(PaintApp.class));
        } else {
            app(NotepadApp.class).load(path);
            openApp(app(NotepadApp.class));
        }
    }

    public @Nullable App openAppNow() { return open; }

    // ---- layout ------------------------------------------------------------------

    @Override
    protected void init() {
        // Margin is one thirtieth of the shorter side, at least 6. Example: 480x270 gives margin
        // 9, so sx = sy = 15, sw = 450 and sh = 270 - 30 - 6 = 234, leaving room under the screen
        // for the bezel's chin.
        int margin = Math.max(6, Math.min(width, height) / 30);
        this.sx = margin + 6;
        this.sy = margin + 6;
        this.sw = width - 2 * sx;
        this.sh = height - 2 * sy - 6;
        // init runs again when the window is resized, so the open app is laid out again to match
        // the new rectangle.
        layoutApp();
    }

    private void layoutApp() {
        // The app body sits 3 px inside the window, below the titlebar and above the taskbar; with
        // sh = 234 that gives 234 - 14 - 13 - 6 = 201 px of height.
        if (open != null) open.layout(sx + 3, sy + TITLEBAR + 3, sw - 6, sh - TASKBAR - TITLEBAR - 6);
    }

    // ---- per-frame ---------------------------------------------------------------

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        bootTicks++;
        // Every app ticks, not just the open one.
        for (App a : apps) a.tick();
    }

    @Override
    public void onClose() {
        // The close packet goes out before the screen is dismissed.
        ClientPlayNetworking.send(new Net.Close(pos));
        super.onClose();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xB0000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Theme t = theme();

        // Monitor bezel: outer casing, inner panel and a dark rim around the screen.
        int bx = sx - 8, by = sy - 8, bw = sw + 16, bh = sh + 22;
        g.fill(bx, by, bx + bw, by + bh, 0xFF2B2F36); // outer casing
        g.fill(bx + 2, by + 2, bx + bw - 2, by + bh - 2, 0xFF3A3F48); // inner bezel panel
        g.fill(sx - 2, sy - 2, sx + sw + 2, sy + sh + 2, 0xFF111317); // dark rim around the screen
        g.text(font, "ObvoRia", bx + 8, by + bh - 11, 0xFF8A93A3, false); // brand plate in the chin
        // Power LED: steady when idle, blinking while a program runs.
        int led = running.isEmpty() ? 0xFF3C8C4C : (bootTicks / 6 % 2 == 0 ? 0xFF4CFF7A : 0xFF2A7A3E);
        g.fill(bx + bw - 14, by + bh - 9, bx + bw - 9, by + bh - 6, led);

        // Everything below is clipped to the screen.
        g.enableScissor(sx, sy, sx + sw, sy + sh);
        // Draw order matters: the wallpaper first, then the boot splash, desktop or window, then
        // the taskbar, and scanlines last so they darken everything inside the scissor.
        drawWallpaper(g, t);

        // The splash replaces both desktop and window until 14 ticks have passed, but the taskbar
        // is still drawn and clickable.
        if (bootTicks < 14) {
            drawBoot(g, t);
        } else if (open == null) {
            drawDesktop(g, t, mouseX, mouseY);
        } else {
            drawWindow(g, t, mouseX, mouseY);
        }
        drawTaskbar(g, t, mouseX, mouseY);

        // CRT scanlines — faint horizontal dark lines over everything.
        for (int yy = sy; yy < sy + sh; yy += 2) {
            g.fill(sx, yy, sx + sw, yy + 1, 0x0D000000);
        }
        g.disableScissor();
    }

    /** Boot splash: the logo over a loading bar for the first 14 ticks. */
    private void drawBoot(GuiGraphicsExtractor g, Theme t) {
        int cx = sx + sw / 2, cy = sy + sh / 2;
        g.centeredText(font, "ObvoRia", cx, cy - 14, t.accent());
        int barW = 80;
        g.outline(cx - barW / 2, cy, barW, 6, t.accentDim());
        // Fill width grows linearly with ticks and is capped at 14; at tick 7 it is 78 * 7 / 14 =
        // 39 px of the 78 px interior.
        g.fill(cx - barW / 2 + 1, cy + 1, cx - barW / 2 + 1 + (barW - 2) * Math.min(14, bootTicks) / 14, cy + 5, t.accent());
    }

    /** Desktop backgrounds drawn from fills and text, palette-aware, no textures. */
    private void drawWallpaper(GuiGraphicsExtractor g, Theme t) {
        g.fill(sx, sy, sx + sw, sy + sh, t.bg());
        switch (this.wallpaper()) {
            case "sunset" -> {
                // The sky gradient covers the top two thirds of the screen and the bottom third is
                // a flat ground fill.
                g.fillGradient(sx, sy, sx + sw, sy + sh * 2 / 3, 0xFF2A1B4A, 0xFFFF7A59);
                g.fill(sx, sy + sh * 2 / 3, sx + sw, sy + sh, 0xFF1A0F24);
                int cx = sx + sw / 2, cy = sy + sh * 2 / 3; // sun sinking into the horizon
                for (int r = 0; r < 18; r += 3) {
                    // Each of the six bars sits 3 px lower and is narrower by r px in total,
                    // stacking into a dome cut off at the horizon line.
                    g.fill(cx - 22 + r / 2, cy - 18 + r, cx + 22 - r / 2, cy - 16 + r, 0xFFFFD27A);
                }
            }
            case "matrix" -> {
                // Falling code columns, hashed from column + tick.
                for (int col = 0; col < sw / 6; col++) {
                    // Seeds are derived from the column number only, so each column keeps the same
                    // speed and digits from frame to frame.
                    int seed = col * 7919;
                    // seed % 3 picks a speed of 1, 2 or 3 rows per tick. Column 1 has seed 7919,
                    // 7919 % 3 = 2, so it moves 3 rows per tick. The modulus wraps the head back
                    // to the top after sh / 8 + 10 rows, slightly past the bottom edge.
                    int head = (bootTicks * (1 + seed % 3) + seed) % (sh / 8 + 10);
                    for (int k = 0; k < 8; k++) {
                        int row = head - k;
                        if (row < 0) continue;
                        // The trail fades 30 alpha steps per row; the eighth character (k = 7)
                        // gets alpha 0xFF - 210 = 45.
                        int alpha = 0xFF - k * 30;
                        // Each screen cell shows a fixed digit from 0 to 9 determined by seed and
                        // row.
                        char ch = (char) ('0' + (seed + row * 31) % 10);
                        g.text(font, String.valueOf(ch), sx + col * 6, sy + row * 8, (alpha << 24) | (t.accent() & 0xFFFFFF), false);
                    }
                }
            }
            default -> {
                // Vertical gradient from the theme backdrop to its panel color, with a faint grid.
                g.fillGradient(sx, sy, sx + sw, sy + sh, t.bg(), t.panel());
                for (int gx = sx; gx < sx + sw; gx += 16) g.fill(gx, sy, gx + 1, sy + sh, 0x10FFFFFF);
                for (int gy = sy; gy < sy + sh; gy += 16) g.fill(sx, gy, sx + sw, gy + 1, 0x10FFFFFF);
            }
        }
    }

    private int iconX(int i) {
        // Columns that fit in the width minus 12 px, at least one; with sw = 450 that is 8
        // columns, so app index 8 wraps to row 1 at x = sx + 8, y = sy + 48.
        int cols = Math.max(1, (sw - 12) / ICON_W);
        return sx + 8 + (i % cols) * ICON_W;
    }

    private int iconY(int i) {
        int cols = Math.max(1, (sw - 12) / ICON_W);
        return sy + 8 + (i / cols) * ICON_H;
    }

    private void drawDesktop(GuiGraphicsExtractor g, Theme t, int mouseX, int mouseY) {
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            int ix = iconX(i), iy = iconY(i);
            // The hover box is ICON_W - 4 by ICON_H - 4, leaving a 4 px gap between icons;
            // mouseClicked tests the same box, so both must change together.
            boolean hover = mouseX >= ix && mouseX < ix + ICON_W - 4 && mouseY >= iy && mouseY < iy + ICON_H - 4;
            if (hover) g.fill(ix, iy, ix + ICON_W - 4, iy + ICON_H - 4, 0x40FFFFFF);
            int cx = ix + (ICON_W - 4) / 2;
            // 22px icon panel, art centered inside.
            g.fill(cx - 11, iy + 3, cx + 11, iy + 25, 0xFF0E1013);
            g.outline(cx - 11, iy + 3, 22, 22, hover ? t.accent() : t.accentDim());
            // The icon art is drawn at a 16 px offset inside the 22 px panel, 3 px in from its
            // border.
            app.drawIcon(g, cx - 8, iy + 6);
            g.centeredText(font, app.title(), cx, iy + 27, hover ? t.accent() : t.text());
        }
        // A tiny hint riding above the taskbar.
        String hint = "Click an app to open it. Esc goes back / closes the computer.";
        // The hint is drawn only when it fits within the screen width minus 16 px, so narrow
        // screens drop it.
        if (font.width(hint) < sw - 16) {
            g.text(font, hint, sx + 8, sy + sh - TASKBAR - 12, 0x80FFFFFF, false);
        }
    }

    private void drawWindow(GuiGraphicsExtractor g, Theme t, int mouseX, int mouseY) {
        App app = open;
        // The window leaves a 1 px gap at the screen edges and stops at the top of the taskbar.
        int wx = sx + 1, wy = sy + 1, ww = sw - 2, wh = sh - TASKBAR - 2;
        g.fill(wx, wy, wx + ww, wy + wh, 0xF0101215);
        g.outline(wx, wy, ww, wh, t.accentDim());
        // Titlebar with the close nub.
        g.fill(wx + 1, wy + 1, wx + ww - 1, wy + TITLEBAR, t.panel());
        g.fill(wx + 1, wy + TITLEBAR, wx + ww - 1, wy + TITLEBAR + 1, t.accentDim());
        app.drawIcon(g, wx + 3, wy - 1);
        g.text(font, app.title() + "  -  " + label(), wx + 22, wy + 3, t.text(), false);
        // The close nub is an 11 px square at the titlebar's right end; mouseClicked computes the
        // same square from the same offsets.
        int cx = wx + ww - 13, cy = wy + 1;
        boolean hoverX = mouseX >= cx && mouseX < cx + 11 && mouseY >= cy && mouseY < cy + 11;
        g.fill(cx, cy, cx + 11, cy + 11, hoverX ? 0xFFE0484E : 0xFF5A2A2E);
        g.text(font, "x", cx + 3, cy + 1, 0xFFFFFFFF, false);
        // App body, clipped.
        g.enableScissor(wx + 1, wy + TITLEBAR + 1, wx + ww - 1, wy + wh - 1);
        app.render(g, mouseX, mouseY);
        g.disableScissor();
    }

    private void drawTaskbar(GuiGraphicsExtractor g, Theme t, int mouseX, int mouseY) {
        int ty = sy + sh - TASKBAR;
        g.fill(sx, ty, sx + sw, sy + sh, 0xE0090A0C);
        g.fill(sx, ty, sx + sw, ty + 1, t.accentDim());
        // Home button.
        boolean hoverHome = mouseX >= sx + 2 && mouseX < sx + 50 && mouseY >= ty && mouseY < sy + sh;
        g.fill(sx + 2, ty + 2, sx + 50, sy + sh - 2, hoverHome ? t.accent() : t.panel());
        g.text(font, "ObvoRia", sx + 7, ty + 3, hoverHome ? 0xFF101010 : t.accent(), false);
        // Status: running program + channel.
        String status = running.isEmpty() ? label() : label() + "  -  running " + running;
        if (channel >= 0) status += "  -  ch " + channel;
        g.text(font, status, sx + 56, ty + 3, t.text(), false);
        // Clock.
        String clock = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        g.text(font, clock, sx + sw - font.width(clock) - 5, ty + 3, t.accent(), false);
    }

    // ---- input -------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        double mx = e.x(), my = e.y();
        int ty = sy + sh - TASKBAR;
        // Home.
        if (my >= ty && my < sy + sh && mx >= sx + 2 && mx < sx + 50) {
            openApp((App) null);
            return true;
        }
        if (open == null) {
            for (int i = 0; i < apps.size(); i++) {
                int ix = iconX(i), iy = iconY(i);
                if (mx >= ix && mx < ix + ICON_W - 4 && my >= iy && my < iy + ICON_H - 4) {
                    openApp(apps.get(i));
                    return true;
                }
            }
            // Clicks on empty desktop space are still consumed.
            return true;
        }
        // Window close nub.
        int wx = sx + 1, wy = sy + 1, ww = sw - 2;
        int cx = wx + ww - 13, cy = wy + 1;
        if (mx >= cx && mx < cx + 11 && my >= cy && my < cy + 11) {
            openApp((App) null);
            return true;
        }
        // Only clicks that miss Home and the close nub reach the app, with the raw screen
        // coordinates.
        return open.mouseClicked(mx, my, e.button(), doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return open != null && open.mouseDragged(e.x(), e.y(), e.button());
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // The app is told about the release without coordinates or button, and the event is always
        // reported as handled.
        if (open != null) open.mouseReleased();
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double sx, double sy) {
        // In this method sy is the vertical scroll amount parameter, which shadows the screen-rect
        // field of the same name; only that amount is forwarded.
        return open != null && open.mouseScrolled(sy);
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Esc goes home first, then closes the computer.
        if (e.key() == GLFW.GLFW_KEY_ESCAPE) {
            // With an app open, Esc returns to the desktop; only on the desktop does it close the
            // computer, so it takes two presses from a window.
            if (open != null) openApp((App) null);
            else onClose();
            return true;
        }
        if (open != null && open.keyPressed(e)) return true;
        // Returning true even for keys no app handled stops them from reaching the screen's
        // default key handling.
        return true; // swallow all other keys
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        // Typed characters are dropped while the desktop is shown.
        return open != null && open.charTyped(e);
    }

}
