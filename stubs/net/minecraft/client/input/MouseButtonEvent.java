/* Plain stand-in of Minecraft's mouse button event, for the example host; not the real game. */
package net.minecraft.client.input;

/** A mouse button at a point in screen coordinates; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {}
