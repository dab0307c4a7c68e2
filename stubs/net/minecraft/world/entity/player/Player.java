// Stand-in for Minecraft's Player: the type a player event carries.
package net.minecraft.world.entity.player;

public abstract class Player {
}
