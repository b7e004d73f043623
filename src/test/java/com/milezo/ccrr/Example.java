package com.milezo.ccrr;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Loads the mod in a small world and does what a player's Lua program and clicks would.
 */
public final class Example {

    public static void main(String[] args) throws LuaException {
        Host host = new Host();

        // A redstone router facing east powers the block two ahead of its front from above.
        BlockPos redstonePos = host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.EAST, 0, 64, 0);
        IPeripheral redstone = host.attach(redstonePos);
        host.lua(redstone, "setRedstone", 0, 0, -2, "up", 15);
        System.out.println("setRedstone(0, 0, -2, \"up\", 15) facing east: power at relay 2, 65, 0 = "
                + InjectedSignalStorage.get(host.level, new BlockPos(2, 65, 0), Direction.UP));

        // A peripheral router facing south, with chests and tanks around it.
        IPeripheral router = host.attach(host.place(CCRelativeRouting.PERIPHERAL_ROUTER.get(), Direction.SOUTH, 0, 64, 10));
        host.storage(host.place(Host.CHEST.get(), Direction.NORTH, 0, 64, 11)).items
                .setStackInSlot(0, new ItemStack(CCRelativeRouting.PERIPHERAL_ROUTER_ITEM.get(), 20));
        host.place(Host.CHEST.get(), Direction.NORTH, 1, 64, 10);
        host.storage(host.place(Host.TANK.get(), Direction.NORTH, -1, 64, 10)).tank
                .fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
        host.place(Host.TANK.get(), Direction.NORTH, 0, 64, 9);

        Map<?, ?> chest1 = (Map<?, ?>) host.lua(router, "wrap", 0, 0, -1)[0];
        Map<?, ?> chest2 = (Map<?, ?>) host.lua(router, "wrap", -1, 0, 0)[0];
        System.out.println("chest1.pushItems(chest2, 1, 5) = " + Host.lua(chest1, "pushItems", chest2, 1, 5)[0]
                + "; lists: " + Host.lua(chest1, "list")[0] + ", " + Host.lua(chest2, "list")[0]);
        Map<?, ?> tank1 = (Map<?, ?>) host.lua(router, "wrap", 1, 0, 0)[0];
        Map<?, ?> tank2 = (Map<?, ?>) host.lua(router, "wrap", 0, 0, 1)[0];
        System.out.println("tank1.pushFluid(tank2, 250) = " + Host.lua(tank1, "pushFluid", tank2, 250)[0]
                + "; tanks: " + Host.lua(tank1, "tanks")[0] + ", " + Host.lua(tank2, "tanks")[0]);

        // The wand on the redstone router, then on top of the powered block.
        host.click(redstonePos, Direction.UP);
        host.click(new BlockPos(2, 64, 0), Direction.UP);
        host.chat.forEach(System.out::println);
    }
}
