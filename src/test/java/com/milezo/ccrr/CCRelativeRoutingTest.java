/*
 * Checks that loading the mod through Host fills the block, item and block entity registries under
 * ccrr. It also checks that Host receives the server config with its default range, and that both
 * routers show up as peripherals of the expected type.
 */
package com.milezo.ccrr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CCRelativeRoutingTest {

    /**
     * Builds an ID in the mod's namespace, matching the MODID used at registration.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ccrr", path);
    }

    @Test
    void loadingRegistersBlocksItemsBlockEntitiesConfigAndPeripherals() {
        // Creating a Host runs its static setup once, which loads the mod; the registry lookups
        // below depend on it.
        Host host = new Host();
        assertSame(CCRelativeRouting.REDSTONE_ROUTER.get(), BuiltInRegistries.BLOCK.get(id("redstone_router")));
        assertSame(CCRelativeRouting.PERIPHERAL_ROUTER.get(), BuiltInRegistries.BLOCK.get(id("peripheral_router")));
        assertSame(CCRelativeRouting.REDSTONE_ROUTER.get(), ((BlockItem) BuiltInRegistries.ITEM.get(id("redstone_router"))).getBlock());
        assertSame(CCRelativeRouting.PERIPHERAL_ROUTER.get(), ((BlockItem) BuiltInRegistries.ITEM.get(id("peripheral_router"))).getBlock());
        assertSame(CCRelativeRouting.TARGET_WAND.get(), BuiltInRegistries.ITEM.get(id("target_wand")));
        assertEquals(1, new ItemStack(CCRelativeRouting.TARGET_WAND.get()).getMaxStackSize());
        assertSame(CCRelativeRouting.REDSTONE_ROUTER_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("redstone_router")));
        assertSame(CCRelativeRouting.PERIPHERAL_ROUTER_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("peripheral_router")));
        // Host keeps the spec passed for the SERVER type, which must be this very object.
        assertSame(Config.SPEC, Host.serverConfig);
        assertEquals(8, Config.PERIPHERAL_MAX_RANGE.get());
        // Each router is placed at its own position, so the two peripherals do not overwrite each
        // other.
        assertEquals("redstone_router",
                host.attach(host.place(CCRelativeRouting.REDSTONE_ROUTER.get(), Direction.NORTH, 0, 0, 0)).getType());
        assertEquals("peripheral_router",
                host.attach(host.place(CCRelativeRouting.PERIPHERAL_ROUTER.get(), Direction.NORTH, 1, 0, 0)).getType());
    }
}
