/* Plain stand-in of Minecraft's block behaviour, for the example host; not the real game. */
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** What a block does when used, asked for power or removed; the world reaches these through BlockState. */
public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {}

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    /** The power this block gives towards a neighbour that sits on the side opposite to direction. */
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    /**
     * A block's settings. The stand-in has no mining, light, map or sound of its own, so it keeps
     * none of them.
     */
    public static class Properties {
        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> key) {
            return this;
        }

        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties strength(float hardness, float resistance) {
            return this;
        }

        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            return this;
        }
    }
}
