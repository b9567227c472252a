/*
 * Edits a 48×30 grid of palette indexes 0–15 and stores it as text: a header line with the size,
 * then one hex digit per pixel, one row per line. render draws the tool buttons, Save, Clear and
 * New name buttons, the canvas scaled by cell() and a two-column palette. mouseClicked checks the
 * same rectangles in order (buttons, palette, tools) and otherwise paints. Pen and Erase also
 * paint on drag. Index 1 is the blank background, and index 15 is drawn as a checkerboard.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayDeque;
import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class PaintApp extends App {
    /**
     * Sixteen entries, so every index fits in one hex digit. Entry 15 has zero alpha and is never
     * drawn from the array: the canvas shows a checkerboard and the swatch a grey box marked x.
     */
    public static final int[] PALETTE = {
            0xFF000000, 0xFFFFFFFF, 0xFF7F7F7F, 0xFFC3C3C3, 0xFFE0302F, 0xFFFF8A3D,
            0xFFFFD84A, 0xFF5BD25B, 0xFF2E7D32, 0xFF4FC3F7, 0xFF1E5BD6, 0xFF8E4CE0,
            0xFFFF7AC8, 0xFF8A5A2E, 0xFF3A2A1E, 0x00000000 /* transparent slot */};
    private static final int CW = 48, CH = 30;
    /**
     * Row-major: cell (gx, gy) is at gy * CW + gx.
     */
    private final int[] pixels = new int[CW * CH];
    private int color = 0, tool; // 0 pen 1 fill 2 eraser
    private String path = "pictures/drawing.pix";
    private String status = "";
    private int statusTicks;

    public PaintApp(ComputerScreen os) { super(os); clear(); }

    /**
     * Index 1 (white) is both the cleared background and what the eraser paints.
     */
    private void clear() { Arrays.fill(pixels, 1); }

    @Override public String title() { return "Paint"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 1, iy + 2, ix + 15, iy + 14, 0xFFF4F1E6);
        g.fill(ix + 3, iy + 4, ix + 7, iy + 8, 0xFFE0302F);
        g.fill(ix + 8, iy + 5, ix + 12, iy + 9, 0xFF1E5BD6);
        g.fill(ix + 5, iy + 9, ix + 9, iy + 13, 0xFFFFD84A);
        g.fill(ix + 11, iy + 9, ix + 13, iy + 13, 0xFF5BD25B);
    }

    public void load(String path) {
        this.path = path;
        clear();
        String data = os.files().get(path);
        // A missing file leaves a blank canvas; only the path changes.
        if (data == null) return;
        String[] parts = data.split("\n", 2);
        // The header line is skipped, not parsed. The body's newlines are removed, so character i
        // maps to pixel i; a short body leaves the rest blank and extra characters are ignored.
        if (parts.length < 2) return;
        String body = parts[1].replace("\n", "");
        for (int i = 0; i < Math.min(body.length(), pixels.length); i++) {
            // Character.digit returns -1 for a non-hex character, and -1 & 0xF is 15, so such
            // characters load as transparent.
            pixels[i] = Character.digit(body.charAt(i), 16) & 0xF;
        }
    }

    private void save() {
        StringBuilder sb = new StringBuilder(CW + " " + CH + "\n");
        for (int yy = 0; yy < CH; yy++) {
            // Each index 0–15 becomes one hex digit, so every saved row has exactly 48 characters
            // and matches what load reads.
            for (int xx = 0; xx < CW; xx++) sb.append(Integer.toHexString(pixels[yy * CW + xx]));
            sb.append('\n');
        }
        os.saveFile(path, sb.toString());
        status = "Saved " + path;
        statusTicks = 60;
    }

    @Override
    public void tick() { if (statusTicks > 0) statusTicks--; }

    /**
     * The largest whole cell size that fits the canvas beside the 60-pixel palette margin and
     * below the 22-pixel toolbar, and at least 2. For example, w = 300 and h = 200 give min(240 /
     * 48, 178 / 30) = min(5, 5) = 5.
     */
    private int cell() { return Math.max(2, Math.min((w - 60) / CW, (h - 22) / CH)); }
    private int canvasX() { return x + 4; }
    private int canvasY() { return y + 18; }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        // Tool bar
        String[] tools = {"Pen", "Fill", "Erase"};
        for (int i = 0; i < 3; i++) {
            int bx = x + 4 + i * 34;
            boolean sel = i == tool;
            g.fill(bx, y + 2, bx + 32, y + 14, sel ? t.accent() : t.panel());
            g.outline(bx, y + 2, 32, 12, t.accentDim());
            g.centeredText(font(), tools[i], bx + 16, y + 4, sel ? 0xFF101010 : t.text());
        }
        g.text(font(), statusTicks > 0 ? status : path, x + 110, y + 4, statusTicks > 0 ? t.accent() : t.text(), false);
        button(g, x + w - 140, y + 2, 32, 12, "Save", mouseX, mouseY);
        button(g, x + w - 104, y + 2, 32, 12, "Clear", mouseX, mouseY);
        button(g, x + w - 68, y + 2, 64, 12, "New name", mouseX, mouseY);

        // Canvas
        int c = cell();
        int cx = canvasX(), cy = canvasY();
        for (int yy = 0; yy < CH; yy++) for (int xx = 0; xx < CW; xx++) {
            int p = pixels[yy * CW + xx];
            // Transparent cells alternate two greys by the parity of xx + yy to form a
            // checkerboard.
            int col = p == 15 ? ((xx + yy) & 1) == 0 ? 0xFF3A3A3A : 0xFF2A2A2A : PALETTE[p];
            g.fill(cx + xx * c, cy + yy * c, cx + xx * c + c, cy + yy * c + c, col);
        }
        g.outline(cx - 1, cy - 1, CW * c + 2, CH * c + 2, t.accentDim());

        // Palette
        int px = cx + CW * c + 8;
        // Two columns on a 14-pixel pitch, eight rows; mouseClicked uses the same layout for hit
        // tests.
        for (int i = 0; i < 16; i++) {
            int bx = px + (i % 2) * 14, by = cy + (i / 2) * 14;
            g.fill(bx, by, bx + 12, by + 12, i == 15 ? 0xFF444444 : PALETTE[i]);
            if (i == 15) g.text(font(), "x", bx + 3, by + 2, 0xFFFFFFFF, false);
            if (i == color) g.outline(bx - 1, by - 1, 14, 14, t.accent());
        }
    }

    /** Center of a canvas cell, in GUI coordinates. */
    public double[] cellCenter(int gx, int gy) {
        // Uses the same cell size and origin as render and paintAt, so the point returned maps
        // back to (gx, gy) in paintAt.
        int c = cell();
        return new double[]{canvasX() + gx * c + c / 2.0, canvasY() + gy * c + c / 2.0};
    }

    /**
     * Also switches to the pen, whereas a palette click only leaves the eraser.
     */
    public void selectColor(int i) { color = i; tool = 0; }

    private void paintAt(double mx, double my) {
        int c = cell();
        int gx = (int) ((mx - canvasX()) / c), gy = (int) ((my - canvasY()) / c);
        // Points that fall outside the grid are ignored.
        if (gx < 0 || gy < 0 || gx >= CW || gy >= CH) return;
        int target = tool == 2 ? 1 : color;
        if (tool == 1) { fill(gx, gy, target); return; }
        pixels[gy * CW + gx] = target;
    }

    private void fill(int sx, int sy, int to) {
        int from = pixels[sy * CW + sx];
        // The early return is needed: if from equals to, filled cells would still match from and
        // be queued again forever.
        if (from == to) return;
        ArrayDeque<int[]> q = new ArrayDeque<>();
        q.add(new int[]{sx, sy});
        while (!q.isEmpty()) {
            int[] p = q.poll();
            // Neighbours are queued without checks; bounds and colour are checked when each is
            // polled, and a cell is recoloured before its neighbours are queued, so no cell is
            // filled twice.
            if (p[0] < 0 || p[1] < 0 || p[0] >= CW || p[1] >= CH) continue;
            if (pixels[p[1] * CW + p[0]] != from) continue;
            pixels[p[1] * CW + p[0]] = to;
            q.add(new int[]{p[0] + 1, p[1]}); q.add(new int[]{p[0] - 1, p[1]});
            q.add(new int[]{p[0], p[1] + 1}); q.add(new int[]{p[0], p[1] - 1});
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        if (inside(mx, my, x + w - 140, y + 2, 32, 12)) { save(); return true; }
        if (inside(mx, my, x + w - 104, y + 2, 32, 12)) { clear(); return true; }
        if (inside(mx, my, x + w - 68, y + 2, 64, 12)) {
            int n = 1;
            while (os.files().containsKey("pictures/drawing" + n + ".pix")) n++;
            path = "pictures/drawing" + n + ".pix";
            status = "New picture: " + path;
            statusTicks = 60;
            return true;
        }
        int c = cell();
        int px = canvasX() + CW * c + 8, cy = canvasY();
        for (int i = 0; i < 16; i++) {
            // Choosing a colour moves the eraser back to the pen, while Fill stays selected.
            if (inside(mx, my, px + (i % 2) * 14, cy + (i / 2) * 14, 12, 12)) { color = i; if (tool == 2) tool = 0; return true; }
        }
        for (int i = 0; i < 3; i++) if (inside(mx, my, x + 4 + i * 34, y + 2, 32, 12)) { tool = i; return true; }
        paintAt(mx, my);
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button) {
        // Fill is skipped on drag, so a drag after a fill click does not flood again.
        if (tool != 1) paintAt(mx, my);
        return true;
    }
}
