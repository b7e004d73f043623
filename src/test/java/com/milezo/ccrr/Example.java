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
 * Loads the mod, builds a small world and does what a player's Lua program and clicks would.
 */
public final class Example {

    public static void main(String[] args) throws LuaException {
        Host host = new Host();

        // A redstone router facing east powers the block two ahead of its front from above.
        BlockPos redstonePos = host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.EAST, 0, 64, 0);
        host.level.tickBlockEntities();
        IPeripheral redstone = host.attach(redstonePos);
        host.lua(redstone, "setRedstone", 0, 0, -2, "up", 15);
        BlockPos relay = new BlockPos(2, 65, 0);
        System.out.println("setRedstone(0, 0, -2, \"up\", 15) on a router facing east at " + redstonePos.toShortString());
        System.out.println("  injected at relay " + relay.toShortString() + " (up): "
                + InjectedSignalStorage.get(host.level, relay, Direction.UP)
                + "; getRedstone(0, 0, -2, \"up\") = " + host.lua(redstone, "getRedstone", 0, 0, -2, "up")[0]);

        // A peripheral router facing south, with two chests and two tanks around it.
        BlockPos routerPos = host.place(CCRelativeRouting.PERIPHERAL_ROUTER.get(), Direction.SOUTH, 0, 64, 10);
        BlockPos chestA = host.place(Host.CHEST.get(), Direction.NORTH, 0, 64, 11);
        host.place(Host.CHEST.get(), Direction.NORTH, 1, 64, 10);
        BlockPos tankA = host.place(Host.TANK.get(), Direction.NORTH, -1, 64, 10);
        host.place(Host.TANK.get(), Direction.NORTH, 0, 64, 9);
        host.storage(chestA).items.setStackInSlot(0, new ItemStack(CCRelativeRouting.PERIPHERAL_ROUTER_ITEM.get(), 20));
        host.storage(tankA).tank.fill(new FluidStack(Fluids.WATER, 1000),
                IFluidHandler.FluidAction.EXECUTE);
        IPeripheral router = host.attach(routerPos);

        Map<?, ?> chest1 = (Map<?, ?>) host.lua(router, "wrap", 0, 0, -1)[0];
        Map<?, ?> chest2 = (Map<?, ?>) host.lua(router, "wrap", -1, 0, 0)[0];
        System.out.println("chest1.pushItems(chest2, 1, 5) = " + Host.lua(chest1, "pushItems", chest2, 1, 5)[0]);
        System.out.println("  chest1.list() = " + Host.lua(chest1, "list")[0]);
        System.out.println("  chest2.list() = " + Host.lua(chest2, "list")[0]);

        Map<?, ?> tank1 = (Map<?, ?>) host.lua(router, "wrap", 1, 0, 0)[0];
        Map<?, ?> tank2 = (Map<?, ?>) host.lua(router, "wrap", 0, 0, 1)[0];
        System.out.println("tank1.pushFluid(tank2, 250) = " + Host.lua(tank1, "pushFluid", tank2, 250)[0]);
        System.out.println("  tank1.tanks() = " + Host.lua(tank1, "tanks")[0]);
        System.out.println("  tank2.tanks() = " + Host.lua(tank2, "tanks")[0]);

        // The wand: select the redstone router, then click the top of the powered block.
        host.click(redstonePos, Direction.UP);
        host.click(new BlockPos(2, 64, 0), Direction.UP);
        System.out.println("Target wand, on the redstone router and then on the top of " + new BlockPos(2, 64, 0).toShortString() + ":");
        host.chat.forEach(line -> System.out.println("  " + line));
    }
}
