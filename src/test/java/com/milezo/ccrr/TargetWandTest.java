/*
 * Checks the chat lines the target wand prints for a Host player: clicking a router selects it,
 * and later block clicks are described in that router's local frame. Redstone routers get a relay
 * and a Lua call; peripheral routers get the peripheral type and method count. Sneaking clears the
 * selection, and a removed router is reported once, then forgotten.
 */
package com.milezo.ccrr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TargetWandTest {

    private static final String NONE_SELECTED = "[Wand] No router selected. Right-click a Redstone or Peripheral Router first.";

    private final Host host = new Host();

    @Test
    void targetsBlocksFromTheSelectedRouter() {
        BlockPos redstone = host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.EAST, 0, 0, 0);
        host.click(redstone, Direction.UP);
        // Facing east, world (2,0,0) is local (0,0,-2) and world north is local west, so the relay
        // is (-1,0,-2).
        host.click(new BlockPos(2, 0, 0), Direction.NORTH);
        BlockPos peripheral = host.place(CCRelativeRouting.PERIPHERAL_ROUTER.get(), Direction.SOUTH, 0, 0, 5);
        host.place(PeripheralRouterTest.MIXED, Direction.NORTH, 0, 0, 7);
        host.click(peripheral, Direction.UP);
        // Facing south from (0,0,5), the block two ahead at (0,0,7) is local (0,0,-2).
        host.click(new BlockPos(0, 0, 7), Direction.UP);
        assertEquals(List.of(
                "[Wand] Redstone Router selected at 0, 0, 0",
                "[Wand] Router: 0, 0, 0 (facing east)",
                "[Wand] Target: (0, 0, -2)  face: west",
                "[Wand] Relay at: (-1, 0, -2) [clear]",
                "[Wand] Lua: setRedstone(0, 0, -2, \"west\", 15)",
                "[Wand] Peripheral Router selected at 0, 0, 5",
                "[Wand] Router: 0, 0, 5 (facing south)",
                "[Wand] Target: (0, 0, -2)",
                "[Wand] Peripheral: mixed (3 methods)",
                "[Wand] Lua: router.wrap(0, 0, -2)",
                "[Wand] Lua: router.call(0, 0, -2, \"method\", ...)"), host.chat);
    }

    @Test
    void clearsOrDropsTheSelection() {
        BlockPos router = host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.NORTH, 0, 0, 0);
        BlockPos target = new BlockPos(0, 0, -2);
        host.click(router, Direction.UP);
        host.player.setShiftKeyDown(true);
        // Sneak-using the wand in the air clears the selection, so the next target click finds
        // none.
        CCRelativeRouting.TARGET_WAND.get().use(host.level, host.player, InteractionHand.MAIN_HAND);
        host.player.setShiftKeyDown(false);
        host.click(target, Direction.UP);
        host.click(router, Direction.UP);
        host.player.setShiftKeyDown(true);
        // A sneaking click on a block clears it too.
        host.click(target, Direction.UP);
        host.player.setShiftKeyDown(false);
        host.click(target, Direction.UP);
        host.click(router, Direction.UP);
        host.level.setBlock(router, Blocks.AIR.defaultBlockState(), 3);
        // The first click reports the removed router; the second finds no selection, so the stale
        // one was dropped.
        host.click(target, Direction.UP);
        host.click(target, Direction.UP);
        String selected = "[Wand] Redstone Router selected at 0, 0, 0";
        assertEquals(List.of(selected, "Selection cleared.", NONE_SELECTED, selected, "Selection cleared.", NONE_SELECTED,
                selected, "[Wand] Router at 0, 0, 0 no longer exists — select a new one.", NONE_SELECTED), host.chat);
    }

    @Test
    void warnsOfARelayOnTheRouterAndNotesAnOccupiedOne() {
        BlockPos router = host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.NORTH, 0, 0, 0);
        host.place(Host.CHEST.get(), Direction.NORTH, 0, 1, -1);
        host.click(router, Direction.UP);
        // Facing north, local (0,0,-1) is world (0,0,-1), and its south face steps back onto the
        // router.
        host.click(new BlockPos(0, 0, -1), Direction.SOUTH);
        // The up face puts the relay at (0,1,-1), the chest's block.
        host.click(new BlockPos(0, 0, -1), Direction.UP);
        assertEquals("[Wand] WARNING: relay would land on the router. Pick a different face!", host.chat.get(3));
        assertEquals("[Wand] Relay at: (0, 1, -1) [OCCUPIED]", host.chat.get(7));
    }
}
