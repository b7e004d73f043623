package com.milezo.ccrr;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Coordinate system — router-internal offsets (Lua positions, stored signals)
 * are stored in LOCAL space where local north (-Z) is always the router's front (facing direction) and
 * +Y is up.
 *
 * Facing NORTH = identity (local == world).
 * All other facings apply a horizontal-plane rotation only; Y never changes.
 *
 * World → Local:
 *   NORTH  : no change
 *   EAST   : CCW 90  (world East  +X → local Front -Z)
 *   SOUTH  : 180 deg (world South +Z → local Front -Z)
 *   WEST   : CW  90  (world West  -X → local Front -Z)
 */
public final class RouterOrientation {
    /**
     * Static helpers only; never instantiated.
     */
    private RouterOrientation() {}

    /** Local → world rotation for the given router facing (transforms local north to the world facing). */
    public static Rotation toWorld(Direction facing) {
        // Rotates local north onto the facing. Example: EAST gives CLOCKWISE_90, so local (0,0,-1)
        // becomes world (1,0,0). UP and DOWN fall to NONE, like NORTH.
        return switch (facing) {
            case EAST  -> Rotation.CLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST  -> Rotation.COUNTERCLOCKWISE_90;
            default    -> Rotation.NONE;
        };
    }

    /** World → local rotation (inverse of toWorld). */
    public static Rotation toLocal(Direction facing) {
        // Each case must stay the exact inverse of toWorld, or stored offsets will not survive a
        // round trip. Example: EAST gives COUNTERCLOCKWISE_90, so world (1,0,0) becomes local
        // (0,0,-1).
        return switch (facing) {
            case EAST  -> Rotation.COUNTERCLOCKWISE_90;
            case SOUTH -> Rotation.CLOCKWISE_180;
            case WEST  -> Rotation.CLOCKWISE_90;
            default    -> Rotation.NONE;
        };
    }

    /** Convert a local-space offset to world-space. Y is unchanged. */
    public static BlockPos localToWorld(Direction facing, int relX, int relY, int relZ) {
        return new BlockPos(relX, relY, relZ).rotate(toWorld(facing));
    }

    /** Convert a world-space offset to local-space. Y is unchanged. */
    public static BlockPos worldToLocal(Direction facing, BlockPos worldOffset) {
        return worldOffset.rotate(toLocal(facing));
    }

    /** Convert a local Direction to world Direction (for relay placement and signal queries). */
    public static Direction localToWorldFace(Direction facing, Direction localFace) {
        // Rotation leaves UP and DOWN unchanged, so vertical faces map to themselves.
        return toWorld(facing).rotate(localFace);
    }

    /** Convert a world Direction to local Direction. */
    public static Direction worldToLocalFace(Direction facing, Direction worldFace) {
        return toLocal(facing).rotate(worldFace);
    }

    /** Read the facing from a router block state. Defaults to NORTH when the state has no horizontal facing. */
    public static Direction facingOf(BlockState state) {
        // Reading the property without this check would throw on a state that lacks it.
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? state.getValue(BlockStateProperties.HORIZONTAL_FACING)
                : Direction.NORTH;
    }
}
