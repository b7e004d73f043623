/*
 * Drives the peripheral router through Lua calls in a Host world: a router at the origin facing
 * east, two chests ahead of it and two tanks along its local +X axis. Tests look up, call and wrap
 * peripherals by local offset, move items and fluids between wrapped tables, check error messages
 * for bad slots, limits, ranges and kinds, and merge annotated with dynamic methods. Each test
 * gets a new Host, so placed blocks and contents do not carry over.
 */
package com.milezo.ccrr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PeripheralRouterTest {

    /** A block whose peripheral has both kinds of method, as another mod could register. */
    static final Block MIXED = new Block(BlockBehaviour.Properties.of());

    static {
        // Registers a capability for MIXED that returns a new Mixed peripheral for any side.
        new RegisterCapabilitiesEvent().registerBlock(PeripheralCapability.get(), (level, pos, state, be, side) -> new Mixed(), MIXED);
    }

    /** Dynamic b, c and d; annotated a and b. */
    public static final class Mixed implements IDynamicPeripheral {
        @Override public String getType() { return "mixed"; }
        @Override public boolean equals(IPeripheral other) { return other instanceof Mixed; }
        @Override public String[] getMethodNames() { return new String[] {"b", "c", "d"}; }
        @LuaFunction public String a() { return "annotated a"; }
        @LuaFunction public String b() { return "annotated b"; }

        @Override
        public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method, IArguments args) {
            // Receives the index within getMethodNames, not within the merged list: calling d
            // passes 2, which gives "dynamic d".
            return MethodResult.of("dynamic " + getMethodNames()[method]);
        }
    }

    // A router facing east: local (0,0,-1) is world (1,0,0), local (1,0,0) is world (0,0,1).
    private final Host host = new Host();
    private final IPeripheral router = host.attach(host.place(CCRelativeRouting.PERIPHERAL_ROUTER.get(), Direction.EAST, 0, 0, 0));
    /**
     * Fields initialize in order: the router first, then chest1 and chest2 at local (0,0,-1) and
     * (0,0,-2), then tank1 and tank2 at local (1,0,0) and (2,0,0).
     */
    private final Host.Storage chest1 = storage(Host.CHEST.get(), 1, 0, 0);
    private final Host.Storage chest2 = storage(Host.CHEST.get(), 2, 0, 0);
    private final Host.Storage tank1 = storage(Host.TANK.get(), 0, 0, 1);
    private final Host.Storage tank2 = storage(Host.TANK.get(), 0, 0, 2);

    private Host.Storage storage(Block block, int x, int y, int z) {
        return host.storage(host.place(block, Direction.NORTH, x, y, z));
    }

    private Map<?, ?> wrap(int relX, int relY, int relZ) throws LuaException {
        return (Map<?, ?>) host.lua(router, "wrap", relX, relY, relZ)[0];
    }

    private static String error(Executable call) {
        return assertThrows(LuaException.class, call).getMessage();
    }

    private static ItemStack items(int count) {
        return new ItemStack(CCRelativeRouting.PERIPHERAL_ROUTER_ITEM.get(), count);
    }

    @Test
    void looksAtPeripheralsByTurnedOffsetWithinRange() throws LuaException {
        assertEquals(true, host.lua(router, "isPresent", 0, 0, -1)[0]);
        // Within the range of 8 on every axis but empty, so this reports absent rather than
        // raising an error.
        assertEquals(false, host.lua(router, "isPresent", -8, 8, 8)[0]);
        assertEquals("example:chest", host.lua(router, "getType", 0, 0, -1)[0]);
        // Local (1,0,0) is world (0,0,1), tank1, which lists only the fluid methods.
        assertArrayEquals(new String[] {"tanks", "pushFluid", "pullFluid"}, (String[]) host.lua(router, "getMethods", 1, 0, 0)[0]);
        // Y is 9, one past the default range of 8.
        assertEquals("Offset (0,9,0) exceeds max range of 8", error(() -> host.lua(router, "getType", 0, 9, 0)));
    }

    @Test
    void callsAMethodOrListsTheAvailableOnes() throws LuaException {
        assertEquals(27, host.lua(router, "call", 0, 0, -1, "size")[0]);
        assertEquals("Method 'drain' not found on example:chest. Available: size, list, pushItems, pullItems",
                error(() -> host.lua(router, "call", 0, 0, -1, "drain")));
    }

    @Test
    void wrapsAPeripheralWithItsPosition() throws LuaException {
        Map<?, ?> chest = wrap(0, 0, -2);
        // Local (0,0,-2) resolves to world (2,0,0), chest2; with the router at the origin, those
        // are also chest2's world coordinates.
        assertEquals(List.of(2, 0, 0), List.of(chest.get("__ccr_bx"), chest.get("__ccr_by"), chest.get("__ccr_bz")));
        assertEquals(27, Host.lua(chest, "size")[0]);
    }

    @Test
    void movesItemsBetweenWrappedInventories() throws LuaException {
        chest1.items.setStackInSlot(0, items(20));
        Map<?, ?> from = wrap(0, 0, -1);
        Map<?, ?> to = wrap(0, 0, -2);
        // Moves 5 of the 20 from Lua slot 1; the pull without a limit then takes the remaining 15,
        // so chest2's first slot ends with all 20.
        assertEquals(5, Host.lua(from, "pushItems", to, 1, 5)[0]);
        assertEquals(15, Host.lua(to, "pullItems", from, 1)[0]);
        assertEquals(20, chest2.items.getStackInSlot(0).getCount());
        assertEquals("Target 'right' does not exist", error(() -> Host.lua(from, "pushItems", "right", 1)));
    }

    @Test
    void checksItemSlotsLimitRoomAndProxyRange() throws LuaException {
        chest1.items.setStackInSlot(0, items(20));
        chest2.items.setStackInSlot(1, items(60));
        Map<?, ?> from = wrap(0, 0, -1);
        Map<?, ?> to = wrap(0, 0, -2);
        // Slots are 1-based and the chest has 27, so 0 and 28 are both out of range.
        assertEquals("From slot out of range", error(() -> Host.lua(from, "pushItems", to, 0)));
        assertEquals("From slot out of range", error(() -> Host.lua(from, "pushItems", to, 28)));
        assertEquals("To slot out of range", error(() -> Host.lua(from, "pushItems", to, 1, 5, 28)));
        // A limit of 0 moves nothing and is not an error, unlike pushFluid.
        assertEquals(0, Host.lua(from, "pushItems", to, 1, 0)[0]);
        // Slot 2 of the target has room for 4.
        assertEquals(4, Host.lua(from, "pushItems", to, 1, 10, 2)[0]);
        // Only 4 of the 10 leave, so chest1 goes from 20 to 16.
        assertEquals(16, chest1.items.getStackInSlot(0).getCount());
        // A hand-made table with x 9 lies outside range 8, so the proxy coordinates are checked on
        // the push itself, not only by wrap.
        Map<String, Object> far = Map.of("__ccr_bx", 9.0, "__ccr_by", 0.0, "__ccr_bz", 0.0);
        assertEquals("Target peripheral exceeds max range of 8", error(() -> Host.lua(from, "pushItems", far, 1)));
    }

    @Test
    void movesFluidBetweenWrappedTanks() throws LuaException {
        tank1.tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        Map<?, ?> from = wrap(1, 0, 0);
        Map<?, ?> to = wrap(2, 0, 0);
        // tank1 starts with 1000 mB; 300 go out, then tank2 pulls 200 more, filtered to water,
        // leaving tank2 at 500.
        assertEquals(300, Host.lua(from, "pushFluid", to, 300)[0]);
        assertEquals(200, Host.lua(to, "pullFluid", from, 200, "minecraft:water")[0]);
        assertEquals(500, tank2.tank.getFluidInTank(0).getAmount());
    }

    @Test
    void checksFluidLimitFilterAndRoom() throws LuaException {
        tank1.tank.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        tank2.tank.fill(new FluidStack(Fluids.WATER, 3900), FluidAction.EXECUTE);
        Map<?, ?> from = wrap(1, 0, 0);
        Map<?, ?> to = wrap(2, 0, 0);
        assertEquals("Limit must be > 0", error(() -> Host.lua(from, "pushFluid", to, 0)));
        // The filter names lava while the source holds water, so nothing moves.
        assertEquals(0, Host.lua(from, "pushFluid", to, 250, "minecraft:lava")[0]);
        // The target has room for 100 mB, and only that leaves the source.
        assertEquals(100, Host.lua(from, "pushFluid", to, 250)[0]);
        // tank2 holds 3900 of 4000, so 100 of the 250 move and tank1 goes from 1000 to 900.
        assertEquals(900, tank1.tank.getFluidInTank(0).getAmount());
    }

    @Test
    void refusesASourceOrTargetOfTheWrongKind() throws LuaException {
        Map<?, ?> chest = wrap(0, 0, -1);
        Map<?, ?> tank = wrap(1, 0, 0);
        // The chest exposes only items and the tank only fluid, so each direction fails on the
        // other kind.
        assertEquals("Target is not an inventory", error(() -> Host.lua(chest, "pushItems", tank, 1)));
        assertEquals("Source is not an inventory", error(() -> Host.lua(chest, "pullItems", tank, 1)));
        assertEquals("Target is not a fluid tank", error(() -> Host.lua(tank, "pushFluid", chest)));
        assertEquals("Source is not a fluid tank", error(() -> Host.lua(tank, "pullFluid", chest)));
    }

    @Test
    void reachesAnnotatedMethods() throws LuaException {
        // A redstone router right above the peripheral router, at local and world (0,1,0), since
        // turning leaves Y alone.
        host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.NORTH, 0, 1, 0);
        // call forwards the trailing arguments to the redstone router's annotated setRedstone, and
        // the value reads back through getRedstone.
        host.lua(router, "call", 0, 1, 0, "setRedstone", 0, 0, -1, "up", 7);
        assertEquals(7, host.lua(router, "call", 0, 1, 0, "getRedstone", 0, 0, -1, "up")[0]);
    }

    @Test
    void mergesAnnotatedMethodsFirstThenTheOtherDynamicOnes() throws LuaException {
        // World (-1,0,0) is local (0,0,1), behind the east-facing router.
        host.place(MIXED, Direction.NORTH, -1, 0, 0);
        // Annotated a and b come first; the dynamic b is dropped as a duplicate, leaving c and d.
        assertArrayEquals(new String[] {"a", "b", "c", "d"}, (String[]) host.lua(router, "getMethods", 0, 0, 1)[0]);
        assertEquals("annotated b", host.lua(router, "call", 0, 0, 1, "b")[0]);
        assertEquals("dynamic d", host.lua(router, "call", 0, 0, 1, "d")[0]);
    }

    @Test
    void callAndWrapNeedAnAttachedComputer() {
        // Detaches the Host's single computer, the one attached during field setup.
        router.detach(host.computer);
        assertEquals("Not attached to a computer", error(() -> host.lua(router, "call", 0, 0, -1, "size")));
        assertEquals("Not attached to a computer", error(() -> host.lua(router, "wrap", 0, 0, -1)));
    }
}
