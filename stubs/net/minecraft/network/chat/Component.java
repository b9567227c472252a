/* Plain stand-in of Minecraft's text component, for the example host; not the real game. */
package net.minecraft.network.chat;

/** A piece of chat text; the stand-in holds plain text only. */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
