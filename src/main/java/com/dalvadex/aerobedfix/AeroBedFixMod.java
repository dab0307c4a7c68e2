/*
 * Sets up the mod entry point, which registers the common config spec that the respawn handler
 * reads, then logs that the mod has loaded.
 */
package com.dalvadex.aerobedfix;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(AeroBedFixMod.MOD_ID)
public final class AeroBedFixMod {

    public static final String MOD_ID = "aerobedfix";
    public static final Logger LOGGER = LoggerFactory.getLogger("AeroBedFix");

    public AeroBedFixMod(IEventBus modEventBus, ModContainer modContainer) {
        // Registers SPEC as a COMMON config so the values read through Config's get() calls are
        // loaded from the config file.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        LOGGER.info("Corvane's Aero Bed Fix loaded — watching player respawns for unsafe ship-bed spots.");
    }
}
