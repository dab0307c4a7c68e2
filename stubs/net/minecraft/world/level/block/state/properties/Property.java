// Stand-in for Minecraft's Property: a key for a value of a block state.
package net.minecraft.world.level.block.state.properties;

public final class Property<T extends Comparable<T>> {
}
