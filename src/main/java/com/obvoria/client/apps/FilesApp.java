/*
 * File browser over the computer's file map. It lists non-hidden names in sorted order and lets
 * one be selected. Its buttons route Open, Run, Delete and New file back to the ComputerScreen.
 * Run acts only on .bs files, issuing a run command and then switching to Terminal. The list is
 * rebuilt from os.files() on every render and click, so its rows follow the current map.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jspecify.annotations.Nullable;

public class FilesApp extends App {
    /**
     * Name of the selected file, or null when nothing is selected. Delete clears it.
     */
    private @Nullable String selected;
    private int scroll;

    public FilesApp(ComputerScreen os) { super(os); }

    @Override public String title() { return "Files"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 1, iy + 3, ix + 7, iy + 5, 0xFFE0A93B);
        g.fill(ix + 1, iy + 5, ix + 15, iy + 14, 0xFFF5C451);
        g.fill(ix + 1, iy + 5, ix + 15, iy + 6, 0xFFFFE08A);
    }

    private List<String> list() {
        List<String> l = new ArrayList<>();
        // Names starting with '.' are hidden here but still count toward the usage figure.
        for (String f : os.files().keySet()) if (!f.startsWith(".")) l.add(f);
        l.sort(String::compareTo);
        return l;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        List<String> files = list();
        int rowH = 11;
        int listH = h - 22;
        int visible = listH / rowH;
        // Scroll is clamped here rather than in mouseScrolled, e.g. 30 files with 10 visible rows
        // allow 0..20.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, files.size() - visible)));

        int used = 0;
        // Usage is the character count of every name and content, hidden files included.
        for (var e : os.files().entrySet()) used += e.getKey().length() + e.getValue().length();
        // One decimal place with integer maths, e.g. 1536 gives 1 and 512*10/1024 = 5, shown as
        // 1.5 KB.
        g.text(font(), files.size() + " files, " + used / 1024 + "." + (used % 1024) * 10 / 1024 + " KB of 64 KB",
            x + 4, y + 3, 0xA0FFFFFF, false);

        for (int i = 0; i < visible && i + scroll < files.size(); i++) {
            String f = files.get(i + scroll);
            int ry = y + 14 + i * rowH;
            boolean sel = f.equals(selected);
            boolean hover = inside(mouseX, mouseY, x + 2, ry, w - 4, rowH);
            if (sel) g.fill(x + 2, ry, x + w - 2, ry + rowH, t.accentDim());
            else if (hover) g.fill(x + 2, ry, x + w - 2, ry + rowH, 0x30FFFFFF);
            // Icon colour depends on the extension: .bs, .pix, or anything else.
            int iconCol = f.endsWith(".bs") ? 0xFF7CFF9E : f.endsWith(".pix") ? 0xFFFF8AD8 : 0xFFB8C4D6;
            g.fill(x + 6, ry + 2, x + 12, ry + 9, iconCol);
            g.text(font(), f, x + 16, ry + 2, t.text(), false);
            String size = os.files().get(f).length() + " B";
            g.text(font(), size, x + w - 8 - font().width(size), ry + 2, 0x90FFFFFF, false);
        }

        int by = y + h - 15;
        button(g, x + 4, by, 44, 13, "Open", mouseX, mouseY);
        button(g, x + 52, by, 44, 13, "Run", mouseX, mouseY);
        button(g, x + 100, by, 44, 13, "Delete", mouseX, mouseY);
        button(g, x + 148, by, 52, 13, "New file", mouseX, mouseY);
        if (selected == null) g.text(font(), "Click a file, double-click to open", x + 206, by + 3, 0x80FFFFFF, false);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        List<String> files = list();
        int rowH = 11;
        int by = y + h - 15;
        if (inside(mx, my, x + 4, by, 44, 13) && selected != null) os.openFile(selected);
        else if (inside(mx, my, x + 52, by, 44, 13) && selected != null && selected.endsWith(".bs")) {
            os.runCommand("run " + selected);
            os.openApp("Terminal");
        } else if (inside(mx, my, x + 100, by, 44, 13) && selected != null) {
            os.deleteFile(selected);
            selected = null;
        } else if (inside(mx, my, x + 148, by, 52, 13)) {
            os.app(NotepadApp.class).newFile();
            os.openApp(os.app(NotepadApp.class));
        } else {
            // The row comes from the click height plus scroll. Casting truncates toward zero, so
            // the my >= y + 14 check keeps clicks just above the list from mapping to row zero,
            // and my < by keeps clicks on the button row from picking a row that is not drawn.
            int i = (int) ((my - y - 14) / rowH) + scroll;
            if (my >= y + 14 && my < by && i >= 0 && i < files.size()) {
                String f = files.get(i);
                // A file opens on a double-click of the already-selected row, so the first click
                // of a pair only selects it.
                if (doubleClick && f.equals(selected)) os.openFile(f);
                selected = f;
            }
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double amount) {
        // Each wheel step moves two rows, and a positive amount scrolls toward the start.
        scroll -= (int) Math.signum(amount) * 2;
        return true;
    }
}
