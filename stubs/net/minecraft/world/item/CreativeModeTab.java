/* Plain stand-in of Minecraft's creative tab, for the example host; not the real game. */
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {}

    /** What a tab's contents are handed to. */
    public interface Output {
        void accept(Item item);
    }
}
