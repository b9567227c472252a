/*
 * Clock app that shows local time in large block digits, the local date, the Minecraft day and
 * time while a world is loaded, and a stopwatch. The stopwatch stores milliseconds from finished
 * runs plus the start stamp of the current run. render adds the live part on each frame, so the
 * stopwatch needs no ticking.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ClockApp extends App {
    // 3x5 pixel font for the big digits
    private static final String[] DIGITS = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111",
        "101101111001001", "111100111001111", "111100111101111", "111001010010010",
        "111101111101111", "111101111001111"};
    /**
     * elapsed holds time from earlier runs only. startMillis is meaningful only while running is
     * true.
     */
    private boolean running;
    private long startMillis;
    private long elapsed;

    public ClockApp(ComputerScreen os) { super(os); }

    @Override public String title() { return "Clock"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 2, iy + 2, ix + 14, iy + 14, 0xFFDDE3EA);
        g.fill(ix + 3, iy + 3, ix + 13, iy + 13, 0xFF1B1F24);
        g.fill(ix + 7, iy + 4, ix + 9, iy + 9, 0xFFFFFFFF);
        g.fill(ix + 8, iy + 8, ix + 12, iy + 10, os.theme().accent());
    }

    /**
     * Draws s with each font pixel as a px-by-px square. A digit takes three columns plus one
     * spacing column, and a colon takes one column of two dots plus two spacing columns.
     */
    private void bigText(GuiGraphicsExtractor g, String s, int sx, int sy, int px, int color) {
        int xx = sx;
        for (char ch : s.toCharArray()) {
            if (ch == ':') {
                g.fill(xx + px, sy + px, xx + 2 * px, sy + 2 * px, color);
                g.fill(xx + px, sy + 3 * px, xx + 2 * px, sy + 4 * px, color);
                xx += 3 * px;
                continue;
            }
            // Only digits and ':' are expected. Each pattern string is read row by row, with index
            // i giving column i % 3 and row i / 3.
            String bits = DIGITS[ch - '0'];
            for (int i = 0; i < 15; i++) if (bits.charAt(i) == '1') {
                g.fill(xx + (i % 3) * px, sy + (i / 3) * px,
                    xx + (i % 3) * px + px, sy + (i / 3) * px + px, color);
            }
            xx += 4 * px;
        }
    }

    private static int bigWidth(String s, int px) {
        int w = 0;
        for (char ch : s.toCharArray()) w += (ch == ':' ? 3 : 4) * px;
        // The trailing spacing column is not counted. For "12:34:56" with px 2 this gives (6*4 +
        // 2*3)*2 - 2 = 58.
        return w - px;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // Pixel size is clamped to 2..6 so that the 29-column time fits inside the margins, e.g. w
        // = 200 gives 180 / 31 = 5.
        int px = Math.max(2, Math.min(6, (w - 20) / 31));
        int tw = bigWidth(time, px);
        int cx = x + (w - tw) / 2;
        int cy = y + 10;
        // A translucent copy offset by one pixel is drawn first as a shadow.
        bigText(g, time, cx + 1, cy + 1, px, 0x60000000);
        bigText(g, time, cx, cy, px, t.accent());
        String date = now.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy"));
        g.centeredText(font(), date, x + w / 2, cy + 5 * px + 8, t.text());

        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            long ticks = mc.level.getOverworldClockTime();
            // A 24000-tick day shifted by 6 hours, e.g. 13500 ticks gives (13 + 6) % 24 = 19 hours
            // and 500*60/1000 = 30 minutes, shown as 19:30 on day 1.
            long dt = ticks % 24000L;
            int hours = (int) ((dt / 1000L + 6) % 24);
            int mins = (int) (dt % 1000L * 60 / 1000L);
            String mcTime = String.format("Minecraft: day %d, %02d:%02d", ticks / 24000L + 1, hours, mins);
            g.centeredText(font(), mcTime, x + w / 2, cy + 5 * px + 20, 0xA0FFFFFF);
        }

        long ms = elapsed + (running ? System.currentTimeMillis() - startMillis : 0);
        // Format is minutes:seconds.tenths, and minutes do not wrap, e.g. 75300 ms shows as
        // 01:15.3.
        String sw = String.format("%02d:%02d.%d", ms / 60000, (ms / 1000) % 60, (ms / 100) % 10);
        int sy = y + h - 34;
        g.centeredText(font(), "Stopwatch  " + sw, x + w / 2, sy, t.text());
        button(g, x + w / 2 - 62, sy + 12, 60, 13, running ? "Pause" : "Start", mouseX, mouseY);
        button(g, x + w / 2 + 2, sy + 12, 60, 13, "Reset", mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        int sy = y + h - 34;
        if (inside(mx, my, x + w / 2 - 62, sy + 12, 60, 13)) {
            // Pausing folds the current run into elapsed, and starting stamps a new start, so
            // repeated Start and Pause cycles accumulate.
            if (running) elapsed += System.currentTimeMillis() - startMillis;
            else startMillis = System.currentTimeMillis();
            running = !running;
        } else if (inside(mx, my, x + w / 2 + 2, sy + 12, 60, 13)) {
            // Reset also stops a running stopwatch.
            running = false;
            elapsed = 0;
        }
        return true;
    }
}
