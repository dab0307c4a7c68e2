// Stand-in for the NeoForge server that loads the mod: it constructs the mod, registers its handler on the
// game bus and plays one respawn at a bed on a ship deck over open air.
package net.neoforged.fml;

import java.util.UUID;

import com.dalvadex.aerobedfix.AeroBedFixMod;
import com.dalvadex.aerobedfix.Config;
import com.dalvadex.aerobedfix.RespawnSafetyHandler;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class StandInServer {

    public static final BlockState PLANKS = new Block(true).defaultBlockState();

    private StandInServer() {
    }

    /** Constructs the mod as NeoForge does and returns the game bus its handler listens on. */
    public static IEventBus loadMod(ModContainer container) {
        IEventBus gameBus = BusBuilder.builder().build();
        // This mod bus is thrown away, so nothing posted to it fires; NeoForge dispatches
        // lifecycle events on it.
        new AeroBedFixMod(BusBuilder.builder().build(), container);
        gameBus.register(RespawnSafetyHandler.class);
        return gameBus;
    }

    /** A 7x7 deck at y=100 over open air, with a bed in its middle facing east, in loaded chunks. */
    public static ServerLevel shipDeck() {
        ServerLevel level = new ServerLevel();
        for (int cx = -1; cx <= 1; cx++) {
            for (int cz = -1; cz <= 1; cz++) {
                level.setChunkForced(cx, cz, true);
            }
        }
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 100, z), PLANKS);
            }
        }
        BlockState bed = new BedBlock().defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
        level.setBlockAndUpdate(new BlockPos(0, 101, 0), bed);
        return level;
    }

    public static ServerPlayer join(MinecraftServer server, ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Deckhand"));
        player.teleportTo(x, y, z);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    public static void tick(IEventBus gameBus, MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Only Post is posted; NeoForge also posts a Pre event at the start of each tick.
            gameBus.post(new ServerTickEvent.Post(server));
        }
    }

    public static void main(String[] args) {
        IEventBus gameBus = loadMod(new ModContainer());
        ServerLevel level = shipDeck();
        level.setBlockAndUpdate(new BlockPos(0, 101, 1), PLANKS);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = join(server, level, 0.5, 101, 1.5);
        System.out.println("Respawned inside a block beside the bed at " + player.blockPosition());

        gameBus.post(new PlayerEvent.PlayerRespawnEvent(player));
        tick(gameBus, server, Config.MAX_WAIT_TICKS.get());
        MobEffectInstance slowFalling = player.getEffect(MobEffects.SLOW_FALLING);
        System.out.println("Now standing at " + player.blockPosition() + " with "
                + (slowFalling == null ? 0 : slowFalling.getDuration()) + " ticks of Slow Falling");
    }
}
