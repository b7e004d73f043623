/*
 * Turns right-clicks with the wand into coordinates a router script can use. Clicking a router
 * stores its position and kind on the item stack. Clicking any other block later converts that
 * block's offset from the router into the router's local frame. The stored router is re-checked on
 * each use, and its facing is read from its block state. RouterOrientation then rotates the world
 * offset and clicked face into local space, matching the offset and face keys RedstoneRouterBE
 * projects, and the results go to the player as chat lines ending in a Lua call.
 */
package com.milezo.ccrr.item;

import com.milezo.ccrr.RouterOrientation;
import com.milezo.ccrr.block.PeripheralRouterBE;
import com.milezo.ccrr.block.RedstoneRouterBE;

import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Selection flow:
 *   1. Right-click a Redstone or Peripheral Router → selects it; message shows router position.
 *   2. Right-click any other block     → computes relative offset (+ face for redstone) and prints Lua.
 *   3. Shift+right-click (anywhere)    → clears the selection.
 *
 * Selection is stored in the wand's DataComponents.CUSTOM_DATA:
 *   { cx, cy, cz }  – router controller world position
 *   { routerType }  – "redstone" or "peripheral"
 */
public class TargetWandItem extends Item {

    /**
     * These are the values written under routerType; later only an exact match of the peripheral
     * value selects peripheral handling.
     */
    private static final String TYPE_REDSTONE  = "redstone";
    private static final String TYPE_PERIPHERAL = "peripheral";

    public TargetWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Clicks in the air land here, so shift-clearing works without a target block; the stack
        // is returned as success whether or not anything was cleared.
        if (!level.isClientSide() && player.isShiftKeyDown()) {
            stack.remove(DataComponents.CUSTOM_DATA);
            player.displayClientMessage(Component.literal("Selection cleared."), true);
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client side reports success without doing anything; every selection change and
        // message happens on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        Player player = context.getPlayer();
        // With no player there is no one to send messages to, so the click passes.
        if (player == null) return InteractionResult.PASS;

        // Shift + right-click anywhere → clear
        if (player.isShiftKeyDown()) {
            context.getItemInHand().remove(DataComponents.CUSTOM_DATA);
            player.displayClientMessage(Component.literal("Selection cleared."), true);
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos   = context.getClickedPos();
        Direction clickedFace = context.getClickedFace();
        ItemStack stack       = context.getItemInHand();

        // ── Right-clicking a Redstone Router ─────────────────────────────────
        if (level.getBlockEntity(clickedPos) instanceof RedstoneRouterBE) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("cx", clickedPos.getX());
            tag.putInt("cy", clickedPos.getY());
            tag.putInt("cz", clickedPos.getZ());
            tag.putString("routerType", TYPE_REDSTONE);
            // The selection lives on this stack only; other wands keep their own.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.sendSystemMessage(Component.literal(
                "[Wand] Redstone Router selected at " + clickedPos.toShortString()));
            return InteractionResult.SUCCESS;
        }

        // ── Right-clicking a Peripheral Router ───────────────────────────────
        if (level.getBlockEntity(clickedPos) instanceof PeripheralRouterBE) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("cx", clickedPos.getX());
            tag.putInt("cy", clickedPos.getY());
            tag.putInt("cz", clickedPos.getZ());
            tag.putString("routerType", TYPE_PERIPHERAL);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.sendSystemMessage(Component.literal(
                "[Wand] Peripheral Router selected at " + clickedPos.toShortString()));
            return InteractionResult.SUCCESS;
        }

        // ── Right-clicking a regular block with an active selection ───────────
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // A selection is recognised by the cx key alone; copyTag gives a tag to read from.
        if (customData != null && customData.contains("cx")) {
            CompoundTag tag = customData.copyTag();
            BlockPos controllerPos = new BlockPos(tag.getInt("cx"), tag.getInt("cy"), tag.getInt("cz"));
            String routerType = tag.getString("routerType");
            // Any other or missing type is treated as a redstone router.
            boolean isPeripheral = TYPE_PERIPHERAL.equals(routerType);

            // Validate the stored router still exists
            boolean routerPresent = isPeripheral
                    ? level.getBlockEntity(controllerPos) instanceof PeripheralRouterBE
                    : level.getBlockEntity(controllerPos) instanceof RedstoneRouterBE;
            // If the stored position no longer holds a router of the stored kind, the selection is
            // dropped so the next click starts over.
            if (!routerPresent) {
                player.sendSystemMessage(Component.literal(
                    "[Wand] Router at " + controllerPos.toShortString() +
                    " no longer exists — select a new one."));
                stack.remove(DataComponents.CUSTOM_DATA);
                return InteractionResult.FAIL;
            }

            Direction facing = RouterOrientation.facingOf(level.getBlockState(controllerPos));
            // Example: a router at (10,64,10) facing south and a click at (10,64,12) give world
            // offset (0,0,2). This rotates 180 degrees to local (0,0,-2), two blocks in front of
            // the router.
            BlockPos worldOffset = clickedPos.subtract(controllerPos);
            BlockPos localOffset = RouterOrientation.worldToLocal(facing, worldOffset);
            int relX = localOffset.getX();
            int relY = localOffset.getY();
            int relZ = localOffset.getZ();

            if (isPeripheral) {
                showPeripheralOutput(player, level, controllerPos, clickedPos, facing, relX, relY, relZ);
            } else {
                // The clicked face is turned into the router's frame too, so the printed name is
                // the one applySignal turns back into this world face. For example, with facing
                // east a click on the north face becomes local west.
                Direction localFace = RouterOrientation.worldToLocalFace(facing, clickedFace);
                showRedstoneOutput(player, level, controllerPos, clickedPos, clickedFace,
                        localFace, facing, relX, relY, relZ);
            }
            return InteractionResult.SUCCESS;
        }

        // ── No selection, right-clicked nothing useful ────────────────────────
        player.sendSystemMessage(Component.literal(
            "[Wand] No router selected. Right-click a Redstone or Peripheral Router first."));
        return InteractionResult.FAIL;
    }

    // ── Output helpers ────────────────────────────────────────────────────────

    private static void showRedstoneOutput(Player player, Level level,
            BlockPos controllerPos, BlockPos clickedPos,
            Direction clickedFace, Direction localFace, Direction facing,
            int relX, int relY, int relZ) {

        // Serialized names are the lower-case forms such as "up" that Direction.byName parses
        // back.
        String faceName = localFace.getSerializedName();
        // The relay offset mirrors applySignal: the target plus one step along the face, in local
        // space. In the south example, a top-face click gives relay (0,1,-2).
        int relayX = relX + localFace.getStepX();
        int relayY = relY + localFace.getStepY();
        int relayZ = relZ + localFace.getStepZ();

        player.sendSystemMessage(Component.literal(
            "[Wand] Router: " + controllerPos.toShortString() +
            " (facing " + facing.getSerializedName() + ")"));
        player.sendSystemMessage(Component.literal(
            "[Wand] Target: (" + relX + ", " + relY + ", " + relZ + ")  face: " + faceName));

        // A zero relay means the target touches the router and the face points back at it, e.g.
        // target (0,0,-1) with face south, so the relay would be the router itself.
        if (relayX == 0 && relayY == 0 && relayZ == 0) {
            player.sendSystemMessage(Component.literal(
                "[Wand] WARNING: relay would land on the router. Pick a different face!"));
        } else {
            // The status is checked in world space; clickedPos.relative(clickedFace) is the block
            // the local relay offset rotates back to.
            BlockPos relayPos = clickedPos.relative(clickedFace);
            String relayStatus = level.getBlockState(relayPos).isAir() ? "clear" : "OCCUPIED";
            player.sendSystemMessage(Component.literal(
                "[Wand] Relay at: (" + relayX + ", " + relayY + ", " + relayZ + ") [" + relayStatus + "]"));
        }

        // The suggested call always uses power 15, even after the warning above.
        player.sendSystemMessage(Component.literal(
            "[Wand] Lua: setRedstone(" + relX + ", " + relY + ", " + relZ +
            ", \"" + faceName + "\", 15)"));
    }

    private static void showPeripheralOutput(Player player, Level level,
            BlockPos controllerPos, BlockPos clickedPos, Direction facing,
            int relX, int relY, int relZ) {

        player.sendSystemMessage(Component.literal(
            "[Wand] Router: " + controllerPos.toShortString() +
            " (facing " + facing.getSerializedName() + ")"));
        player.sendSystemMessage(Component.literal(
            "[Wand] Target: (" + relX + ", " + relY + ", " + relZ + ")"));

        // Try to detect a peripheral on the clicked block
        String peripheralInfo = detectPeripheral(level, clickedPos);
        if (peripheralInfo != null) {
            player.sendSystemMessage(Component.literal("[Wand] Peripheral: " + peripheralInfo));
        }

        player.sendSystemMessage(Component.literal(
            "[Wand] Lua: router.wrap(" + relX + ", " + relY + ", " + relZ + ")"));
        player.sendSystemMessage(Component.literal(
            "[Wand] Lua: router.call(" + relX + ", " + relY + ", " + relZ +
            ", \"method\", ...)"));
    }

    /**
     * Queries the peripheral capability on each of the six sides in Direction.values() order and
     * describes the first one found, adding the method count for a dynamic peripheral. It returns
     * null when no side exposes one, and the caller then prints no peripheral line.
     */
    private static String detectPeripheral(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            IPeripheral p = level.getCapability(PeripheralCapability.get(), pos, dir);
            if (p == null) continue;
            if (p instanceof IDynamicPeripheral dp) {
                return p.getType() + " (" + dp.getMethodNames().length + " methods)";
            }
            return p.getType();
        }
        return null;
    }
}
