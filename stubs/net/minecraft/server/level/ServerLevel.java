// Stand-in for Minecraft's ServerLevel: block states by position (air where none is set) and the loaded chunks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {

    private static final BlockState AIR = new Block(false).defaultBlockState();

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /**
     * Un-forcing makes isLoaded false at once here; in Minecraft an un-forced chunk can stay
     * loaded until it unloads later.
     */
    public void setChunkForced(int chunkX, int chunkZ, boolean forced) {
        if (forced) {
            loadedChunks.add(List.of(chunkX, chunkZ));
        } else {
            loadedChunks.remove(List.of(chunkX, chunkZ));
        }
    }

    public boolean isLoaded(BlockPos pos) {
        return loadedChunks.contains(List.of(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /**
     * Fixed here; Minecraft takes it from the level's dimension type.
     */
    public int getMinBuildHeight() {
        return -64;
    }
}
