/*
 * Drives the redstone router peripheral through Lua calls in a Host test world and checks the
 * signal stored in InjectedSignalStorage at each relay, which is the target block moved one step
 * toward the named face. Positions and faces are router-local and turn with the router's facing:
 * local -z is ahead, and local north becomes the facing. Outputs must follow a turn and a save and
 * reload, and must vanish when the router goes.
 */
package com.milezo.ccrr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class RedstoneRouterTest {

    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    private final Host host = new Host();

    /** A redstone router at the origin, ticked once as a placed block is. */
    private IPeripheral router(Host host, Direction facing) {
        IPeripheral router = host.attach(host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), facing, 0, 0, 0));
        // This tick projects stored outputs, as the reload test shows; outputs set later through
        // Lua appear without another tick.
        host.level.tickBlockEntities();
        return router;
    }

    private int injected(Host host, int x, int y, int z, Direction face) {
        return InjectedSignalStorage.get(host.level, new BlockPos(x, y, z), face);
    }

    @Test
    void setsReadsAndClearsOutputsAtTheTurnedRelay() throws LuaException {
        IPeripheral router = router(host, Direction.EAST);
        host.lua(router, "setRedstone", 0, 0, -2, "up", 20);
        host.lua(router, "setRedstone", 1, 0, 0, "north", 4);
        // Facing east, local (0,0,-2) is world (2,0,0), and local north is world east.
        assertEquals(15, injected(host, 2, 1, 0, Direction.UP));
        // getRedstone reads back the clamped 15, not the 20 asked for.
        assertEquals(15, host.lua(router, "getRedstone", 0, 0, -2, "up")[0]);
        // Local (1,0,0) facing east is world (0,0,1), and its relay one step east is (1,0,1).
        assertEquals(4, injected(host, 1, 0, 1, Direction.EAST));
        host.lua(router, "setRedstone", 0, 0, -2, "up", 0);
        // Setting 0 drops the output, so the level reports no signal at the relay.
        assertEquals(0, host.level.getSignal(new BlockPos(2, 1, 0), Direction.UP));
        host.lua(router, "clearAll");
        assertEquals(0, injected(host, 1, 0, 1, Direction.EAST));
    }

    @Test
    void turningMovesOutputsAndErasesTheOldRelaysFirst() throws LuaException {
        IPeripheral router = router(host, Direction.NORTH);
        host.lua(router, "setRedstone", 1, 0, 0, "up", 3);
        host.lua(router, "setRedstone", 0, 0, -1, "up", 9);
        // Placing again with a new facing keeps the stored outputs, and the tick reprojects them:
        // local (1,0,0) now maps to world (0,0,1), with its relay at (0,1,1).
        host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.EAST, 0, 0, 0);
        host.level.tickBlockEntities();
        // Facing east, local (0,0,-1) lands on the old relay of local (1,0,0) and keeps its power.
        assertEquals(9, injected(host, 1, 1, 0, Direction.UP));
        assertEquals(3, injected(host, 0, 1, 1, Direction.UP));
        // Nothing stays at (0,1,-1), the old relay of local (0,0,-1).
        assertEquals(0, injected(host, 0, 1, -1, Direction.UP));
    }

    @Test
    void outputsAreStoredHeldAt15AndProjectedAgainAfterAReload() throws LuaException {
        IPeripheral router = router(host, Direction.WEST);
        host.lua(router, "setRedstone", 0, 0, -2, "up", 20);
        host.lua(router, "setRedstone", 1, 0, 0, "up", 5);
        // Setting 0 after 5 removes the entry for local (1,0,0), so only one key is saved.
        host.lua(router, "setRedstone", 1, 0, 0, "up", 0);
        CompoundTag saved = host.level.getBlockEntity(ORIGIN).saveWithoutMetadata(null);
        Host reloaded = new Host();
        reloaded.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.WEST, 0, 0, 0);
        reloaded.level.getBlockEntity(ORIGIN).loadWithComponents(saved, null);
        assertEquals(Set.of("0,0,-2,up"), saved.getCompound("redstoneOutputs").getAllKeys());
        // Facing west, local (0,0,-2) is world (-2,0,0); loading alone puts no signal at its relay
        // (-2,1,0).
        assertEquals(0, injected(reloaded, -2, 1, 0, Direction.UP));
        reloaded.level.tickBlockEntities();
        assertEquals(15, injected(reloaded, -2, 1, 0, Direction.UP));
    }

    @Test
    void removingTheRouterErasesItsOutputs() throws LuaException {
        host.lua(router(host, Direction.SOUTH), "setRedstone", 0, 0, -1, "up", 8);
        // Facing south, local (0,0,-1) is world (0,0,1), so its relay is (0,1,1).
        assertEquals(8, injected(host, 0, 1, 1, Direction.UP));
        host.level.setBlock(ORIGIN, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(0, injected(host, 0, 1, 1, Direction.UP));
    }

    @Test
    void orientationRoundTripsForEachFacing() {
        for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            assertEquals(new BlockPos(1, 2, -3),
                    RouterOrientation.worldToLocal(facing, RouterOrientation.localToWorld(facing, 1, 2, -3)));
            // For each facing, local (0,0,-1) is the block one step ahead.
            assertEquals(new BlockPos(facing.getStepX(), 0, facing.getStepZ()), RouterOrientation.localToWorld(facing, 0, 0, -1));
            for (Direction face : Direction.values()) {
                assertEquals(face, RouterOrientation.worldToLocalFace(facing, RouterOrientation.localToWorldFace(facing, face)));
            }
            assertEquals(facing, RouterOrientation.localToWorldFace(facing, Direction.NORTH));
        }
        assertEquals(Direction.NORTH, RouterOrientation.facingOf(Blocks.AIR.defaultBlockState()));
    }
}
