/* Plain stand-in of Minecraft's interaction result, for the example host; not the real game. */
package net.minecraft.world;

/** Whether a use did something, or passed so the host may try something else. */
public enum InteractionResult {
    SUCCESS, PASS
}
