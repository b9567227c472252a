/* Plain stand-in of Minecraft's item, for the example host; not the real game. */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/** Something a player can hold. */
public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Rarity rarity() {
        return properties.rarity;
    }

    /** An item's settings; the stand-in keeps the rarity and uses none of the rest. */
    public static class Properties {
        private Rarity rarity = Rarity.COMMON;

        public Properties setId(ResourceKey<Item> key) {
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
