/* Plain stand-in of Minecraft's item, for the example host; not the real game. */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/** Something a player can hold. */
public class Item {
    public Item(Properties properties) {}

    /** An item's settings; the stand-in has no use for any of them, so it keeps none. */
    public static class Properties {

        public Properties setId(ResourceKey<Item> key) {
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            return this;
        }

        public Properties rarity(Rarity rarity) {
            return this;
        }
    }
}
