/*
 * Holds a router's redstone outputs as power values keyed by local target offset and face, and
 * projects each one into the world by writing InjectedSignalStorage at a relay block next to the
 * target. setRedstoneOutput and clearAll change the map and the world together. The tick handler
 * reapplies every entry once after creation or load, and moves them all when the router's facing
 * changes. Only the map is saved, so world signals are rebuilt from it.
 */
package com.milezo.ccrr.block;

import com.milezo.ccrr.CCRelativeRouting;
import com.milezo.ccrr.InjectedSignalStorage;
import com.milezo.ccrr.RouterOrientation;
import com.milezo.ccrr.peripheral.RedstoneRouterPeripheral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class RedstoneRouterBE extends BlockEntity {

    // Key format: "relX,relY,relZ,relFaceName" — 4 parts
    private final Map<String, Integer> redstoneOutputs = new HashMap<>();
    private final RedstoneRouterPeripheral peripheral;
    /**
     * False until the first tick after construction or load; that tick does nothing but reapply
     * the stored signals.
     */
    private boolean signalsRestored = false;
    /**
     * The state whose facing the signals now in the world were projected with. It is compared by
     * reference, so any state change prompts a facing check, not only a rotation.
     */
    @Nullable private BlockState projectedState = null;

    public RedstoneRouterBE(BlockPos pos, BlockState state) {
        super(CCRelativeRouting.REDSTONE_ROUTER_BE.get(), pos, state);
        peripheral = new RedstoneRouterPeripheral(this);
    }

    public RedstoneRouterPeripheral getPeripheral() {
        return peripheral;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RedstoneRouterBE be) {
        if (!be.signalsRestored) {
            be.signalsRestored = true;
            be.projectedState = be.getBlockState();
            be.restoreAllSignals();
            return;
        }
        BlockState current = be.getBlockState();
        if (current != be.projectedState) {
            BlockState previous = be.projectedState;
            be.projectedState = current;
            if (previous != null && level instanceof ServerLevel serverLevel) {
                be.reprojectSignals(serverLevel, RouterOrientation.facingOf(previous),
                        RouterOrientation.facingOf(current));
            }
        }
    }

    private void restoreAllSignals() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        for (var entry : redstoneOutputs.entrySet()) {
            applySignal(serverLevel, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Moves every stored signal from the old projection to the new one using the new facing.
     * Called whenever the router block state changes.
     */
    private void reprojectSignals(ServerLevel serverLevel, Direction oldFacing, Direction newFacing) {
        // A state change that keeps the facing leaves every relay position where it was, so
        // nothing is erased or reapplied.
        if (oldFacing == newFacing) return;
        // Erase old projections
        for (String key : redstoneOutputs.keySet()) {
            // All old relays are zeroed before any new one is set, so a position shared by the old
            // and new projection ends with the new value instead of being wiped.
            applySignal(serverLevel, key, 0, oldFacing);
        }
        // Apply new projections
        for (var entry : redstoneOutputs.entrySet()) {
            // Example: key "0,0,-1,north" with new facing EAST rotates clockwise to world offset
            // (1,0,0), and face north becomes east, so the relay moves to router + (2,0,0).
            applySignal(serverLevel, entry.getKey(), entry.getValue(), newFacing);
        }
    }

    /**
     * Sets or clears a redstone output relative to the router.
     *
     * @param relX,relY,relZ  Relative position of the target (e.g. -1, 0, 1)
     * @param faceName        Which face to output FROM the target ("north","south","up", etc.)
     * @param power           Redstone strength 0–15
     */
    public void setRedstoneOutput(int relX, int relY, int relZ, String faceName, int power) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // The face name is kept as given. An unknown name is still stored when power is positive,
        // but applySignal skips it, so it never reaches the world.
        String key = relX + "," + relY + "," + relZ + "," + faceName;
        if (power <= 0) {
            redstoneOutputs.remove(key);
        } else {
            redstoneOutputs.put(key, Math.min(15, power));
        }
        applySignal(serverLevel, key, power);
        setChanged();
    }

    private void applySignal(ServerLevel serverLevel, String key, int power) {
        applySignal(serverLevel, key, power, RouterOrientation.facingOf(getBlockState()));
    }

    private void applySignal(ServerLevel serverLevel, String key, int power, Direction facing) {
        String[] parts = key.split(",");
        if (parts.length < 4) return;
        Direction localFace = Direction.byName(parts[3]);
        // Malformed keys (too few parts, an unknown face or a non-integer offset) are skipped
        // without effect.
        if (localFace == null) return;
        try {
            int lx = Integer.parseInt(parts[0]);
            int ly = Integer.parseInt(parts[1]);
            int lz = Integer.parseInt(parts[2]);
            // Convert local offset + face to world using the supplied facing
            BlockPos worldOffset = RouterOrientation.localToWorld(facing, lx, ly, lz);
            Direction worldFace = RouterOrientation.localToWorldFace(facing, localFace);
            // The relay is one block past the target along the face: router position plus the
            // rotated offset plus one step in the world face direction.
            BlockPos relayAbsPos = worldPosition.offset(worldOffset).relative(worldFace);
            InjectedSignalStorage.set(serverLevel, relayAbsPos, worldFace, power);
            // The neighbour update makes blocks around the relay re-read their input so the new
            // power takes effect.
            serverLevel.updateNeighborsAt(relayAbsPos, serverLevel.getBlockState(relayAbsPos).getBlock());
        } catch (NumberFormatException ignored) {}
    }

    public int getStoredSignal(int relX, int relY, int relZ, String faceName) {
        if (level != null) {
            // With a level and a valid face, this reports the live signal at the relay position
            // rather than the stored value; the map is consulted only otherwise.
            Direction localFace = Direction.byName(faceName);
            if (localFace != null) {
                Direction facing = RouterOrientation.facingOf(getBlockState());
                BlockPos worldOffset = RouterOrientation.localToWorld(facing, relX, relY, relZ);
                Direction worldFace = RouterOrientation.localToWorldFace(facing, localFace);
                BlockPos relayAbsPos = worldPosition.offset(worldOffset).relative(worldFace);
                return level.getSignal(relayAbsPos, worldFace);
            }
        }
        return redstoneOutputs.getOrDefault(relX + "," + relY + "," + relZ + "," + faceName, 0);
    }

    public void clearAll() {
        // Without a server level, world signals are left alone and only the map is emptied.
        for (String key : new ArrayList<>(redstoneOutputs.keySet())) {
            if (level instanceof ServerLevel serverLevel) {
                applySignal(serverLevel, key, 0);
            }
        }
        redstoneOutputs.clear();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag outputs = new CompoundTag();
        redstoneOutputs.forEach(outputs::putInt);
        tag.put("redstoneOutputs", outputs);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Resetting these makes the next tick reapply every loaded entry with the facing the
        // router has then.
        signalsRestored = false;
        projectedState = null;
        // Cleared first so that entries absent from the tag do not survive a reload.
        redstoneOutputs.clear();
        if (tag.contains("redstoneOutputs")) {
            CompoundTag outputs = tag.getCompound("redstoneOutputs");
            for (String key : outputs.getAllKeys()) {
                redstoneOutputs.put(key, outputs.getInt(key));
            }
        }
    }
}
