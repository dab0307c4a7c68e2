// Stand-in for Minecraft's Block: a block with or without collision.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {

    private final boolean hasCollision;

    public Block(boolean hasCollision) {
        this.hasCollision = hasCollision;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }
}
