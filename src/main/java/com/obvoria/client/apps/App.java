/*
 * One desktop app. It draws inside the window rectangle that ComputerScreen gives it through
 * layout, and gets the screen's ticks, syncs and input while it is open; every input method
 * that answers a boolean answers false ("not handled") unless the app overrides it.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public abstract class App {
    protected final ComputerScreen os;
    protected int x, y, w, h;

    protected App(ComputerScreen os) { this.os = os; }

    public void layout(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public abstract String title();

    /** Draws the 16x16 icon with its top left corner at ix, iy. */
    public abstract void drawIcon(GuiGraphicsExtractor g, int ix, int iy);

    public abstract void render(GuiGraphicsExtractor g, int mouseX, int mouseY);

    public void tick() {}

    /** Called after the screen took new data from the computer. */
    public void onSync() {}

    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) { return false; }

    public boolean mouseDragged(double mx, double my, int button) { return false; }

    public void mouseReleased() {}

    public boolean mouseScrolled(double amount) { return false; }

    public boolean keyPressed(KeyEvent e) { return false; }

    public boolean charTyped(CharacterEvent e) { return false; }

    protected Font font() { return os.font(); }

    protected static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** A labelled button in the theme's colours; it lights up while the mouse is over it. */
    protected void button(GuiGraphicsExtractor g, int x, int y, int w, int h, String label, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        boolean hover = inside(mouseX, mouseY, x, y, w, h);
        g.fill(x, y, x + w, y + h, hover ? t.accent() : t.panel());
        g.outline(x, y, w, h, t.accentDim());
        g.centeredText(font(), label, x + w / 2, y + (h - 8) / 2, hover ? 0xFF101010 : t.text());
    }
}
