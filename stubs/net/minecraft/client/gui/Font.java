/* Plain stand-in of Minecraft's font, for the example host; not the real game. */
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

/** A small monospaced Java2D font, about six pixels a character and nine a line. */
public final class Font {
    public final int lineHeight = 9;
    private final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final FontRenderContext context = new FontRenderContext(null, false, false);

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, context).getWidth());
    }

    public java.awt.Font awt() {
        return awt;
    }
}
