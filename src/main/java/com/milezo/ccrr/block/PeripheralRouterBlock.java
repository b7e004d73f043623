/*
 * The router block whose block entity is a PeripheralRouterBE; its facing and placement come from
 * RouterBlock.
 */
package com.milezo.ccrr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PeripheralRouterBlock extends RouterBlock {

    public PeripheralRouterBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PeripheralRouterBE(pos, state);
    }
}
