/* Plain stand-in of Minecraft's item rarity, for the example host; not the real game. */
package net.minecraft.world.item;

public enum Rarity {
    UNCOMMON
}
