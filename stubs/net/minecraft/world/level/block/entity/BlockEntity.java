/* Plain stand-in of Minecraft's block entity, for the example host; not the real game. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Data and behaviour kept at one block position. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private final BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** The stand-in saves every block entity when the world is saved, so nothing needs marking. */
    public void setChanged() {}

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    /** Host side: what the world writes when it saves. */
    public final void saveCustomOnly(ValueOutput output) {
        saveAdditional(output);
    }

    /** Host side: what the world reads back into a fresh block entity when it loads. */
    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }
}
