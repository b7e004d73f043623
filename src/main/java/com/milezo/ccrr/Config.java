/*
 * Defines one server-side integer setting, peripheralMaxRange, which defaults to 8 and accepts 1
 * to 64; SPEC is built from the same builder only after that definition.
 */
package com.milezo.ccrr;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config.
 */
public final class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue PERIPHERAL_MAX_RANGE = BUILDER
            .comment("Largest offset, on any axis, at which a peripheral router reaches a peripheral.")
            .defineInRange("peripheralMaxRange", 8, 1, 64);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}
}
