// Stand-in for Minecraft's BedBlock: a solid block with the direction it faces.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {

    public static final Property<Direction> FACING = new Property<>();

    public BedBlock() {
        // Full collision box here; Minecraft's bed is lower than a block.
        super(true);
    }
}
