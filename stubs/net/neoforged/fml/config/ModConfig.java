// Stand-in for NeoForge's ModConfig: the kind of a registered config.
package net.neoforged.fml.config;

public final class ModConfig {

    public enum Type {
        /**
         * Only COMMON; NeoForge also has CLIENT and SERVER.
         */
        COMMON
    }
}
