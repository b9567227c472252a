/* Plain stand-in of Minecraft's level, for the example host; not the real game. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** Block states and block entities by position, and the game time; every unset position holds air. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return false;
    }

    /** The stand-in keeps its whole world loaded. */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Replaces the block, lets the old one react to its removal and gives the new one its block entity. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        blockEntities.remove(pos);
        if (state.getBlock() == Blocks.AIR) states.remove(pos);
        else states.put(pos, state);
        if (old.getBlock() != state.getBlock()) old.affectNeighborsAfterRemoval((ServerLevel) this, pos, false);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /** The power that the block at pos gives out towards the neighbour it is asked from. */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** The stand-in's blocks read power when asked, so no neighbour needs telling. */
    public void updateNeighborsAt(BlockPos pos, Block block) {}

    public long getGameTime() {
        return gameTime;
    }

    /** Host side: one game tick runs the ticker of every block entity. */
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) runTicker(entityBlock, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void runTicker(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /** Host side: a world save and load; every block entity is saved and read back into a fresh one. */
    public void reload() {
        for (BlockEntity old : List.copyOf(blockEntities.values())) {
            Map<String, Object> saved = new HashMap<>();
            old.saveCustomOnly(new ValueOutput(saved));
            BlockState state = old.getBlockState();
            BlockEntity fresh = ((EntityBlock) state.getBlock()).newBlockEntity(old.getBlockPos(), state);
            fresh.loadCustomOnly(new ValueInput(saved));
            blockEntities.put(old.getBlockPos(), fresh);
        }
    }
}
