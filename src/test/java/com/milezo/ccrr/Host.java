/*
 * Loads the mod once, in a static block, beside an example chest and tank, by posting the
 * registration events blocks first and then the capability event. It also routes every getSignal
 * result through the mod's mixin handler. Each Host then brings its own level, a player holding a
 * target wand whose system messages collect in chat, and one computer with a Lua context that runs
 * main-thread tasks at once. Tests place blocks, attach that computer to a block's peripheral,
 * call Lua methods with whole numbers turned into doubles, and click with the wand.
 */
package com.milezo.ccrr;

import com.milezo.ccrr.mixin.BlockStateBaseMixin;

import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.ILuaFunction;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.asm.PeripheralMethodSupplier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plays the hosts' part: loads the mod once as NeoForge does, beside another mod's chest and
 * tank, and gives each world a level, a player holding a target wand and a computer.
 */
final class Host {

    /**
     * Set by the ModContainer in the static block when the mod registers its SERVER config; null
     * until then.
     */
    static ModConfigSpec serverConfig;

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "example");
    /**
     * Both blocks register under the example namespace and share the StorageBlock class; only
     * their capabilities tell them apart.
     */
    static final DeferredHolder<Block, Block> CHEST = BLOCKS.register("chest", StorageBlock::new);
    static final DeferredHolder<Block, Block> TANK = BLOCKS.register("tank", StorageBlock::new);
    private static final BlockEntityType<Storage> STORAGE = BlockEntityType.Builder.of(Storage::new).build(null);

    static {
        IEventBus bus = BusBuilder.builder().build();
        new CCRelativeRouting(bus, new ModContainer() {
            @Override
            public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
                if (type == ModConfig.Type.SERVER) serverConfig = spec;
            }
        });
        // Registered after the mod's own registers and on the same bus, so the registration events
        // below fill both.
        BLOCKS.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> {
            // Every Storage holds both an item handler and a tank, but a chest exposes only its
            // items and a tank only its fluid, so to the router a chest is not a fluid tank.
            event.registerBlock(Capabilities.ItemHandler.BLOCK, (level, pos, state, be, side) -> ((Storage) be).items, CHEST.get());
            event.registerBlock(Capabilities.FluidHandler.BLOCK, (level, pos, state, be, side) -> ((Storage) be).tank, TANK.get());
        });
        // Blocks go first because the mod's item and block entity suppliers call get() on the
        // router blocks.
        bus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        bus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        bus.post(new RegisterEvent(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // Fired after the block entity types exist, since the mod's capability listener reads them
        // with get().
        bus.post(new RegisterCapabilitiesEvent());
        // Plays the mixin transformer: the mod's RETURN injection runs after every getSignal.
        Method handler = BlockStateBaseMixin.class.getDeclaredMethods()[0];
        // The handler is the mixin's only declared method and is private, hence the lookup by
        // index and setAccessible.
        handler.setAccessible(true);
        BlockBehaviour.BlockStateBase.getSignalReturn = (state, level, pos, direction, signal) -> {
            // Starts from the vanilla signal and is cancellable, as the @Inject declares, so the
            // handler may replace the return value.
            CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("getSignal", true, signal);
            try {
                handler.invoke(new BlockStateBaseMixin(), level, pos, direction, cir);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return cir.getReturnValue();
        };
    }

    final ServerLevel level = new ServerLevel();
    final List<String> chat = new ArrayList<>();
    final Player player = new Player(level) {
        @Override
        public void sendSystemMessage(Component message) {
            chat.add(message.getString());
        }
    };
    final IComputerAccess computer = new IComputerAccess() {};
    /** Runs a main-thread task at once, as the next server tick would. */
    final ILuaContext context = task -> MethodResult.of(task.execute());

    Host() {
        // Every click uses the item in the main hand, so that item must be the wand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CCRelativeRouting.TARGET_WAND.get()));
    }

    /** Places a block as a player does who looks opposite the facing wanted. */
    BlockPos place(Block block, Direction facing, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // Passes the opposite of facing as the player's looking direction, which RouterBlock flips
        // back: facing EAST passes WEST and yields EAST. Flag 3 updates neighbours and notifies
        // clients.
        level.setBlock(pos, block.getStateForPlacement(new BlockPlaceContext(
                player, InteractionHand.MAIN_HAND, pos, Direction.UP, facing.getOpposite())), 3);
        return pos;
    }

    Storage storage(BlockPos pos) {
        return (Storage) level.getBlockEntity(pos);
    }

    /** Finds the peripheral on a block as CC does and attaches this computer to it. */
    IPeripheral attach(BlockPos pos) {
        // Both routers ignore the side, so UP is as good as any; attaching is needed before call
        // and wrap will work.
        IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), pos, Direction.UP);
        peripheral.attach(computer);
        return peripheral;
    }

    /** Calls a peripheral's Lua method as a program would. */
    Object[] lua(IPeripheral peripheral, String method, Object... args) throws LuaException {
        // Builds the method table from the peripheral's @LuaFunction methods, picks one by name
        // and runs it with this Host's computer and immediate context.
        return PeripheralMethodSupplier.create(List.of()).getSelfMethods(peripheral).get(method)
                .apply(peripheral, context, computer, luaArgs(args)).getResult();
    }

    /** Calls a function of a table Lua got back. */
    static Object[] lua(Map<?, ?> table, String function, Object... args) throws LuaException {
        // Each function in a wrapped table is an ILuaFunction taking the same double-converted
        // arguments.
        return ((ILuaFunction) table.get(function)).call(luaArgs(args)).getResult();
    }

    /** Lua numbers arrive as doubles. */
    private static ObjectArguments luaArgs(Object... args) {
        for (int i = 0; i < args.length; i++) {
            // Replaces Integers in place, so 5 becomes 5.0; strings, tables and doubles such as
            // 9.0 pass unchanged.
            if (args[i] instanceof Integer n) args[i] = n.doubleValue();
        }
        return new ObjectArguments(args);
    }

    void click(BlockPos pos, Direction face) {
        player.getItemInHand(InteractionHand.MAIN_HAND).getItem().useOn(
                new UseOnContext(player, InteractionHand.MAIN_HAND, pos, face));
    }

    /** The other mod's chest offers its 27 slots, its tank 4000 mB. */
    static final class Storage extends BlockEntity {
        final ItemStackHandler items = new ItemStackHandler(27);
        final FluidTank tank = new FluidTank(4000);

        Storage(BlockPos pos, BlockState state) {
            super(STORAGE, pos, state);
        }
    }

    private static final class StorageBlock extends Block implements EntityBlock {
        StorageBlock() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new Storage(pos, state);
        }
    }
}
