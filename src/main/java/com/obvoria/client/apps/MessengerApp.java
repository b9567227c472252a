/*
 * Chat app built on terminal commands. It keeps a chosen channel from 0 to 9999 and a draft of up
 * to 120 characters. It sends by running listen and send commands through the ComputerScreen. The
 * conversation is rebuilt on each frame from the terminal log: incoming lines start with "[ch ",
 * and the app's own messages are the echoed "> send" lines with the channel number stripped.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class MessengerApp extends App {
    private final StringBuilder input = new StringBuilder();
    /**
     * Channel being viewed and sent to. It can differ from os.channel(), the channel the computer
     * is listening on.
     */
    private int channel = 1;
    /**
     * Tick counter that drives the cursor blink.
     */
    private int blink;

    public MessengerApp(ComputerScreen os) { super(os); }

    @Override public String title() { return "Messenger"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 1, iy + 3, ix + 12, iy + 10, 0xFF4FC3F7);
        g.fill(ix + 3, iy + 10, ix + 5, iy + 13, 0xFF4FC3F7);
        g.fill(ix + 5, iy + 6, ix + 15, iy + 13, 0xFFFFFFFF);
        g.fill(ix + 12, iy + 13, ix + 14, iy + 15, 0xFFFFFFFF);
    }

    @Override
    public void onSync() {
        // A negative os.channel() leaves the chosen channel unchanged.
        if (os.channel() >= 0) channel = os.channel();
    }

    @Override
    public void tick() { blink++; }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        boolean listening = os.channel() == channel;

        g.text(font(), "Channel", x + 4, y + 4, t.text(), false);
        button(g, x + 46, y + 2, 12, 12, "-", mouseX, mouseY);
        g.text(font(), String.valueOf(channel), x + 64, y + 4, t.accent(), false);
        button(g, x + 80, y + 2, 12, 12, "+", mouseX, mouseY);
        button(g, x + 98, y + 2, 70, 12, listening ? "Listening" : "Listen", mouseX, mouseY);
        g.text(font(), "Any computer on the same channel gets your messages.", x + 174, y + 4, 0x70FFFFFF, false);

        // Build the conversation from the terminal log
        List<String> convo = new ArrayList<>();
        for (String l : os.terminal()) {
            // Sent lines drop the "> send " prefix and the leading number and spaces, e.g. "> send
            // 5 hi" becomes "me: hi".
            if (l.startsWith("[ch ")) convo.add(l);
            else if (l.startsWith("> send ")) convo.add("me: " + l.substring(7).replaceFirst("^\\d+\\s*", ""));
        }
        int lineH = 11;
        int area = h - 36;
        int rows = area / lineH;
        int yy = y + 20;
        // Chat "bubble" area
        g.fill(x + 2, yy - 2, x + w - 2, yy + area, 0xFF0A0D10);
        // Only the newest lines that fit are drawn, e.g. h = 80 gives an area of 44 and 4 rows of
        // 11 pixels.
        for (int i = Math.max(0, convo.size() - rows); i < convo.size(); i++) {
            String l = convo.get(i);
            boolean mine = l.startsWith("me: ");
            // Bubble width is the text width plus 8, capped at w - 20. Own messages sit at the
            // right and the rest at the left.
            int bw = Math.min(w - 20, font().width(l) + 8);
            int bx = mine ? x + w - 6 - bw : x + 6;
            g.fill(bx, yy, bx + bw, yy + 10, mine ? t.accentDim() : 0xFF22303C);
            g.text(font(), l, bx + 4, yy + 1, mine ? 0xFFFFFFFF : 0xFFBFE6FF, false);
            yy += lineH;
        }
        if (convo.isEmpty()) {
            g.centeredText(font(), "No messages yet. Press Listen, then say hi!", x + w / 2, y + 20 + area / 2 - 4, 0x70FFFFFF);
        }

        int iy = y + h - 14;
        g.fill(x + 2, iy, x + w - 2, iy + 12, 0xFF151A1F);
        g.outline(x + 2, iy, w - 4, 12, t.accentDim());
        String shown = input.isEmpty() ? "Type a message and press Enter" : input.toString();
        // The cursor shows only while there is input, switching on and off every 8 ticks.
        g.text(font(), shown + (!input.isEmpty() && (blink / 8) % 2 == 0 ? "_" : ""),
            x + 6, iy + 2, input.isEmpty() ? 0x60FFFFFF : t.text(), false);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        // The channel buttons clamp to 0..9999 without changing what the computer listens to. Only
        // Listen does that.
        if (inside(mx, my, x + 46, y + 2, 12, 12)) channel = Math.max(0, channel - 1);
        else if (inside(mx, my, x + 80, y + 2, 12, 12)) channel = Math.min(9999, channel + 1);
        else if (inside(mx, my, x + 98, y + 2, 70, 12)) os.runCommand("listen " + channel);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        if (e.isAllowedChatCharacter() && input.length() < 120) input.append(e.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (e.key() == GLFW.GLFW_KEY_ENTER && !input.isEmpty()) {
            // Before sending, the computer is switched to listen on the shown channel if it is not
            // already.
            if (os.channel() != channel) os.runCommand("listen " + channel);
            os.runCommand("send " + channel + " " + input);
            input.setLength(0);
            return true;
        }
        if (e.key() == GLFW.GLFW_KEY_BACKSPACE && !input.isEmpty()) {
            input.setLength(input.length() - 1);
            return true;
        }
        // Other keys, and both handled keys when the draft is empty, return false.
        return false;
    }
}
