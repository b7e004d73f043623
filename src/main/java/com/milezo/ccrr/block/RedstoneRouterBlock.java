/*
 * The redstone router block: each placement creates a RedstoneRouterBE, the server ticks it
 * through RedstoneRouterBE.tick, and replacing the block with a different one clears that block
 * entity's outputs.
 */
package com.milezo.ccrr.block;

import com.milezo.ccrr.CCRelativeRouting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneRouterBlock extends RouterBlock {

    public RedstoneRouterBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RedstoneRouterBE(pos, state);
    }

    /** Ticks on the server only, where the outputs are projected. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other type, or the client side, gets null and so no ticker.
        if (level.isClientSide() || type != CCRelativeRouting.REDSTONE_ROUTER_BE.get()) return null;
        // The method reference is typed for RedstoneRouterBE and cast to T, which the type check
        // above makes correct.
        return (BlockEntityTicker<T>) (BlockEntityTicker<RedstoneRouterBE>) RedstoneRouterBE::tick;
    }

    /** Erases the outputs when another block takes this one's place; a turn keeps them. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs before super.onRemove, while the block entity can still be found at pos.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof RedstoneRouterBE be) {
            be.clearAll();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
