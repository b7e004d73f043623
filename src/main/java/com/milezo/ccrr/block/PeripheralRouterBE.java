/*
 * Creates its PeripheralRouterPeripheral once, handing it this block entity, and returns that same
 * instance on every getPeripheral call, which is what the capability registration gives to
 * computers.
 */
package com.milezo.ccrr.block;

import com.milezo.ccrr.CCRelativeRouting;
import com.milezo.ccrr.peripheral.PeripheralRouterPeripheral;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the peripheral that reaches other peripherals by offset from this router.
 */
public class PeripheralRouterBE extends BlockEntity {

    private final PeripheralRouterPeripheral peripheral;

    public PeripheralRouterBE(BlockPos pos, BlockState state) {
        super(CCRelativeRouting.PERIPHERAL_ROUTER_BE.get(), pos, state);
        peripheral = new PeripheralRouterPeripheral(this);
    }

    public PeripheralRouterPeripheral getPeripheral() {
        return peripheral;
    }
}
