/*
 * Declares every block, item and block entity type of the mod in three deferred registers under
 * the ccrr namespace, and wires them up when the mod is constructed. The constructor hooks the
 * registers to the mod event bus, registers the server config and listens for capability
 * registration, where both router block entity types hand CC:Tweaked their peripheral object.
 * Registry suppliers run later, during registration. Each supplier that calls get() on another
 * holder therefore needs that holder's registry filled first: the items and the block entity types
 * both need the router blocks.
 */
package com.milezo.ccrr;

import com.milezo.ccrr.block.PeripheralRouterBE;
import com.milezo.ccrr.block.PeripheralRouterBlock;
import com.milezo.ccrr.block.RedstoneRouterBE;
import com.milezo.ccrr.block.RedstoneRouterBlock;
import com.milezo.ccrr.item.TargetWandItem;

import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the two routers, their items and block entities, and the target wand, and exposes each
 * router to CC:Tweaked as a peripheral.
 */
@Mod(CCRelativeRouting.MODID)
public class CCRelativeRouting {
    /**
     * Namespace of every ID below, so the blocks register as ccrr:redstone_router and
     * ccrr:peripheral_router.
     */
    public static final String MODID = "ccrr";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredHolder<Block, RedstoneRouterBlock> REDSTONE_ROUTER = BLOCKS.register(
            "redstone_router", () -> new RedstoneRouterBlock(BlockBehaviour.Properties.of()));
    public static final DeferredHolder<Block, PeripheralRouterBlock> PERIPHERAL_ROUTER = BLOCKS.register(
            "peripheral_router", () -> new PeripheralRouterBlock(BlockBehaviour.Properties.of()));

    /**
     * The item and the block share the path redstone_router without clashing, since they live in
     * different registries.
     */
    public static final DeferredHolder<Item, BlockItem> REDSTONE_ROUTER_ITEM = ITEMS.register(
            "redstone_router", () -> new BlockItem(REDSTONE_ROUTER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> PERIPHERAL_ROUTER_ITEM = ITEMS.register(
            "peripheral_router", () -> new BlockItem(PERIPHERAL_ROUTER.get(), new Item.Properties()));
    /**
     * stacksTo(1) gives the wand a maximum stack size of 1.
     */
    public static final DeferredHolder<Item, TargetWandItem> TARGET_WAND = ITEMS.register(
            "target_wand", () -> new TargetWandItem(new Item.Properties().stacksTo(1)));

    /**
     * Each type is valid only for its own router block; build(null) passes no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneRouterBE>> REDSTONE_ROUTER_BE =
            BLOCK_ENTITIES.register("redstone_router",
                    () -> BlockEntityType.Builder.of(RedstoneRouterBE::new, REDSTONE_ROUTER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PeripheralRouterBE>> PERIPHERAL_ROUTER_BE =
            BLOCK_ENTITIES.register("peripheral_router",
                    () -> BlockEntityType.Builder.of(PeripheralRouterBE::new, PERIPHERAL_ROUTER.get()).build(null));

    public CCRelativeRouting(IEventBus modEventBus, ModContainer modContainer) {
        // The registers must be on the bus before its registration events fire, or nothing is
        // added.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, CCRelativeRouting::registerCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so a computer on any face gets the same peripheral object
        // the block entity holds.
        event.registerBlockEntity(PeripheralCapability.get(), REDSTONE_ROUTER_BE.get(), (be, side) -> be.getPeripheral());
        event.registerBlockEntity(PeripheralCapability.get(), PERIPHERAL_ROUTER_BE.get(), (be, side) -> be.getPeripheral());
    }
}
