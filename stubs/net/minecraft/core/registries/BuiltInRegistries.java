/* Plain stand-in of Minecraft's built-in registries, for the example host; not the real game. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** An unregistered block, like the empty space of every unset position, is minecraft:air. */
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null);
}
