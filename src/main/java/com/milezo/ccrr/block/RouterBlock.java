/*
 * Base for both routers: declares the horizontal facing property, defaults it to north and sets it
 * at placement so the front looks back at the player who placed it.
 */
package com.milezo.ccrr.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * A router block with a horizontal facing, which RouterOrientation reads as its front.
 */
public abstract class RouterBlock extends Block implements EntityBlock {

    protected RouterBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    /** The front faces the player who places the router. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north gets NORTH from the context, and its opposite, SOUTH, becomes the
        // facing.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this property, the setValue calls in the constructor and at placement would
        // throw.
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }
}
