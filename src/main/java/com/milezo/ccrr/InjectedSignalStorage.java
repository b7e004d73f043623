package com.milezo.ccrr;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Redstone power that routers inject, per level, by position and direction. The signal mixin reads
 * it, so every redstone consumer sees it.
 */
public final class InjectedSignalStorage {

    private static final Map<ServerLevel, Map<BlockPos, Map<Direction, Integer>>> SIGNALS = new WeakHashMap<>();

    private InjectedSignalStorage() {}

    /** Zero or less removes the entry; above 15 is held at 15. */
    public static void set(ServerLevel level, BlockPos pos, Direction direction, int power) {
        Map<BlockPos, Map<Direction, Integer>> byPos = SIGNALS.computeIfAbsent(level, l -> new HashMap<>());
        if (power > 0) {
            byPos.computeIfAbsent(pos, p -> new EnumMap<>(Direction.class)).put(direction, Math.min(15, power));
            return;
        }
        Map<Direction, Integer> byDirection = byPos.get(pos);
        if (byDirection == null) return;
        byDirection.remove(direction);
        if (byDirection.isEmpty()) byPos.remove(pos);
    }

    public static int get(ServerLevel level, BlockPos pos, Direction direction) {
        Map<BlockPos, Map<Direction, Integer>> byPos = SIGNALS.get(level);
        Map<Direction, Integer> byDirection = byPos == null ? null : byPos.get(pos);
        return byDirection == null ? 0 : byDirection.getOrDefault(direction, 0);
    }
}
