package com.dalvadex.aerobedfix;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * When false, onRespawn returns at once and no respawn is tracked. Checks already pending
     * still finish on later ticks.
     */
    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .define("enabled", true);

    /** Ticks after the respawn event to first look at where the player actually landed. */
    public static final ModConfigSpec.IntValue INITIAL_DELAY_TICKS = BUILDER
            .defineInRange("initialDelayTicks", 2, 0, 200);

    /** How long to keep trying to find a free spot before giving up and using the fallback rescue. */
    public static final ModConfigSpec.IntValue MAX_WAIT_TICKS = BUILDER
            .defineInRange("maxWaitTicks", 60, 1, 1200);

    /** How far (blocks, horizontally) to look for a free spot around the respawn point. */
    public static final ModConfigSpec.IntValue HORIZONTAL_SEARCH_RADIUS = BUILDER
            .defineInRange("horizontalSearchRadius", 4, 1, 16);

    /** How far (blocks, vertically) to look up/down for a free spot. */
    public static final ModConfigSpec.IntValue VERTICAL_SEARCH_RADIUS = BUILDER
            .defineInRange("verticalSearchRadius", 3, 1, 16);

    /** How many blocks below the feet to look for a solid floor before a spot counts as unsupported. */
    public static final ModConfigSpec.IntValue GROUND_CHECK_DEPTH = BUILDER
            .defineInRange("groundCheckDepth", 6, 1, 32);

    /** If no deck surface is found in the fallback, how many blocks to lift the player upward as a last resort. */
    public static final ModConfigSpec.IntValue FALLBACK_LIFT_HEIGHT = BUILDER
            .defineInRange("fallbackLiftHeight", 12, 1, 64);

    /**
     * Controls both the info line written by relocate and the warning written by the sky-lift
     * fallback.
     */
    public static final ModConfigSpec.BooleanValue LOG_RESCUES = BUILDER
            .define("logRescues", true);

    /**
     * This must stay after every define call, because static fields initialise from top to bottom
     * and build() only includes entries defined before it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {
    }
}
