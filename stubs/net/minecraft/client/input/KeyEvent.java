/* Plain stand-in of Minecraft's key event, for the example host; not the real game. */
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** A key press: its GLFW key code and GLFW modifier bits. */
public record KeyEvent(int key, int modifiers) {
    public boolean hasControlDownWithQuirk() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }
}
