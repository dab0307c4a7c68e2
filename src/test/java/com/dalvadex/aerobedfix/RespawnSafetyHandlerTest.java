package com.dalvadex.aerobedfix;

import static net.neoforged.fml.StandInServer.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class RespawnSafetyHandlerTest {

    /**
     * The block beside the bed, over the deck; respawnStuck fills it with planks so the player
     * stands inside a solid block.
     */
    private static final BlockPos STUCK = new BlockPos(0, 101, 1);

    private final ModContainer container = new ModContainer();
    private final IEventBus bus = loadMod(container);
    private final ServerLevel level = shipDeck();
    private final MinecraftServer server = new MinecraftServer();

    /**
     * join puts the player in the server's list before the event is posted; the last test shows
     * that a player missing from that list on a tick is dropped.
     */
    private ServerPlayer respawn(double x, double y, double z) {
        ServerPlayer player = join(server, level, x, y, z);
        bus.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    private ServerPlayer respawnStuck() {
        level.setBlockAndUpdate(STUCK, PLANKS);
        return respawn(0.5, 101, 1.5);
    }

    @Test
    void loadingRegistersCommonConfig() {
        assertSame(Config.SPEC, container.getConfig(ModConfig.Type.COMMON));
    }

    @Test
    void safeRespawnIsLeftAlone() {
        ServerPlayer player = respawn(1.5, 101, 1.5);
        tick(bus, server, 5);
        assertEquals(new BlockPos(1, 101, 1), player.blockPosition());
        assertNull(player.getEffect(MobEffects.SLOW_FALLING));
    }

    @Test
    void stuckPlayerMovesAfterDelayToTheSideTheBedFaces() {
        ServerPlayer player = respawnStuck();
        player.setDeltaMovement(new Vec3(0, -1, 0));
        player.fallDistance = 5;
        // One tick before the delay ends the player is still inside the block; the next tick moves
        // it east (+X), from x=0 to x=1, with 60 ticks of Slow Falling and cleared motion and fall
        // distance.
        tick(bus, server, Config.INITIAL_DELAY_TICKS.get() - 1);
        assertEquals(STUCK, player.blockPosition());
        tick(bus, server, 1);
        assertEquals(new BlockPos(1, 101, 1), player.blockPosition());
        assertEquals(60, player.getEffect(MobEffects.SLOW_FALLING).getDuration());
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        assertEquals(0, player.fallDistance);
    }

    @Test
    void fallbackPicksWiderDeckElseLifts() {
        ServerPlayer nearDeck = respawn(0.5, 101, 10.5);
        ServerPlayer noDeck = respawn(0.5, 101, 30.5);
        // The deck ends at z=3, so neither player has deck below. The player at z=10 waits the
        // full MAX_WAIT_TICKS and is then put on the deck edge at z=3; the one at z=30 is lifted
        // from y=101 to 113.
        tick(bus, server, Config.MAX_WAIT_TICKS.get() - 1);
        assertEquals(new BlockPos(0, 101, 10), nearDeck.blockPosition());
        tick(bus, server, 1);
        assertEquals(new BlockPos(0, 101, 3), nearDeck.blockPosition());
        assertEquals(new BlockPos(0, 113, 30), noDeck.blockPosition());
        assertEquals(200, noDeck.getEffect(MobEffects.SLOW_FALLING).getDuration());
    }

    @Test
    void disabledLeavesStuckPlayerAlone() {
        // Config values are static, so the finally block restores the flag for the other tests.
        Config.ENABLED.set(false);
        try {
            ServerPlayer player = respawnStuck();
            tick(bus, server, Config.MAX_WAIT_TICKS.get());
            assertEquals(STUCK, player.blockPosition());
        } finally {
            Config.ENABLED.set(true);
        }
    }

    @Test
    void floorTooDeepOrSolidHeadIsNotSafe() {
        // This plank fills the head space of the player standing in block (-2,101,-2), who is
        // moved one block east; the player at y=107 is brought down to y=106.
        level.setBlockAndUpdate(new BlockPos(-2, 102, -2), PLANKS);
        ServerPlayer high = respawn(2.5, 107, 2.5);
        ServerPlayer underBlock = respawn(-1.5, 101, -1.5);
        tick(bus, server, 2);
        assertEquals(new BlockPos(2, 106, 2), high.blockPosition());
        assertEquals(new BlockPos(-1, 101, -2), underBlock.blockPosition());
    }

    @Test
    void unloadedChunkWaitsUntilLoaded() {
        // STUCK is in chunk (0,0), since 0>>4 and 1>>4 are both 0; the player waits while the
        // chunk is unloaded and moves on the first tick after it loads.
        level.setChunkForced(0, 0, false);
        ServerPlayer player = respawnStuck();
        tick(bus, server, 10);
        assertEquals(STUCK, player.blockPosition());
        level.setChunkForced(0, 0, true);
        tick(bus, server, 1);
        assertNotEquals(STUCK, player.blockPosition());
    }

    @Test
    void playerWhoLeftIsDroppedAndOthersGoOn() {
        ServerPlayer left = respawnStuck();
        level.setBlockAndUpdate(new BlockPos(0, 101, -1), PLANKS);
        ServerPlayer stays = respawn(0.5, 101, -0.5);
        // One tick away from the list makes the handler drop this player for good: after it is
        // added back it still isn't moved, while the other stuck player goes east.
        server.getPlayerList().getPlayers().remove(left);
        tick(bus, server, 1);
        server.getPlayerList().getPlayers().add(left);
        tick(bus, server, Config.MAX_WAIT_TICKS.get());
        assertEquals(STUCK, left.blockPosition());
        assertEquals(new BlockPos(1, 101, -1), stays.blockPosition());
    }
}
