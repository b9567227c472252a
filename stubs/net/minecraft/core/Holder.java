/* Plain stand-in of Minecraft's registry holder, for the example host; not the real game. */
package net.minecraft.core;

public record Holder<T>(T value) {
    public static <T> Holder<T> direct(T value) {
        return new Holder<>(value);
    }
}
