/*
 * Registers the computer block, its item and its block entity type under the mod's namespace, then
 * at startup sets up networking and puts the item into two creative tabs. Registration happens in
 * static field initializers, which run in declaration order when the class loads, so the block
 * field must come before the item and block entity type that refer to it.
 */
package com.obvoria;

import com.obvoria.block.ComputerBlock;
import com.obvoria.block.ComputerBlockEntity;
import com.obvoria.net.Net;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class ObvoRia implements ModInitializer {
	public static final String MOD_ID = "obvoria";

	/**
	 * Builds an identifier in this mod's namespace; id("computer") gives obvoria:computer.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	// ---- Computer block ----
	public static final ResourceKey<Block> COMPUTER_KEY = ResourceKey.create(Registries.BLOCK, id("computer"));
	/**
	 * The key passed to setId is the same one the block is registered under. Strength 2.0 is the
	 * hardness and 6.0 the blast resistance, and the light level is 7 in every block state.
	 */
	public static final Block COMPUTER = Registry.register(BuiltInRegistries.BLOCK, COMPUTER_KEY,
			new ComputerBlock(BlockBehaviour.Properties.of()
					.setId(COMPUTER_KEY)
					.mapColor(MapColor.COLOR_GRAY)
					.strength(2.0F, 6.0F)
					.sound(SoundType.METAL)
					.lightLevel(state -> 7)
					.requiresCorrectToolForDrops()));

	public static final ResourceKey<Item> COMPUTER_ITEM_KEY = ResourceKey.create(Registries.ITEM, id("computer"));
	public static final Item COMPUTER_ITEM = Registry.register(BuiltInRegistries.ITEM, COMPUTER_ITEM_KEY,
			new BlockItem(COMPUTER, new Item.Properties()
					.setId(COMPUTER_ITEM_KEY)
					.useBlockDescriptionPrefix()
					.rarity(Rarity.UNCOMMON)));

	/**
	 * The block entity type is valid only on the COMPUTER block; ComputerBlockEntity::new fits its
	 * (pos, state) constructor.
	 */
	public static final BlockEntityType<ComputerBlockEntity> COMPUTER_BE = Registry.register(
			BuiltInRegistries.BLOCK_ENTITY_TYPE, id("computer"),
			new BlockEntityType<>(ComputerBlockEntity::new, Set.of(COMPUTER)));

	@Override
	public void onInitialize() {
		Net.init();
		// The same item is added to both tabs, so it shows up in each.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS)
				.register(out -> out.accept(COMPUTER_ITEM));
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
				.register(out -> out.accept(COMPUTER_ITEM));
	}
}
