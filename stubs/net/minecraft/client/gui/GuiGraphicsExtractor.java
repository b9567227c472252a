/* Plain stand-in of Minecraft's GUI drawing, for the example host; not the real game. */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

/** Draws into a Java2D image, scaled up so that it can be read in a PNG; colours are ARGB. */
public final class GuiGraphicsExtractor {
    private final Graphics2D g;
    private final Deque<Shape> clips = new ArrayDeque<>();

    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        this.g = image.createGraphics();
        g.setClip(0, 0, image.getWidth(), image.getHeight());
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Top colour to bottom colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        g.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        g.setFont(font.awt());
        int baseline = y + font.lineHeight - 1;
        if (shadow) {
            g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(text, x + 1, baseline + 1);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, baseline);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Scissors nest: each one cuts within the one before, and disabling goes back to that one. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        clips.push(g.getClip());
        g.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        g.setClip(clips.pop());
    }
}
