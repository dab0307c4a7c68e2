package com.dalvadex.aerobedfix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = AeroBedFixMod.MOD_ID)
public final class RespawnSafetyHandler {

    private RespawnSafetyHandler() {
    }

    /**
     * Keyed by player UUID, so a second respawn before the first check finishes replaces the
     * earlier entry. Entries are removed only through the iterator in onServerTick.
     */
    private static final Map<UUID, PendingCheck> PENDING = new HashMap<>();

    /**
     * originalPos is where the player stood when the respawn event fired. bedFacing is null when
     * no bed was found nearby.
     */
    private static final class PendingCheck {
        final BlockPos originalPos;
        final Direction bedFacing;
        int ticksWaited = 0;

        PendingCheck(BlockPos originalPos, Direction bedFacing) {
            this.originalPos = originalPos;
            this.bedFacing = bedFacing;
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!Config.ENABLED.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Captured at the event, so later searches centre on this point rather than on wherever
        // the player has moved since.
        BlockPos pos = player.blockPosition();
        Direction bedFacing = findNearbyBedFacing(player.serverLevel(), pos);
        PENDING.put(player.getUUID(), new PendingCheck(pos, bedFacing));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        Iterator<Map.Entry<UUID, PendingCheck>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingCheck> entry = it.next();
            PendingCheck check = entry.getValue();
            // This is incremented before any other check, so the first tick after respawn sees 1.
            // With the default initialDelayTicks of 2, the first check happens on the second tick.
            check.ticksWaited++;

            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // The player has left the server, so the entry is dropped without a rescue.
            if (player == null) {
                it.remove();
                continue;
            }

            if (check.ticksWaited < Config.INITIAL_DELAY_TICKS.get()) {
                continue;
            }

            if (tryFixIfNeeded(player, check)) {
                it.remove();
            } else if (check.ticksWaited >= Config.MAX_WAIT_TICKS.get()) {
                fallbackRescue(player, player.serverLevel(), check.originalPos);
                it.remove();
            }
        }
    }

    /**
     * Returns {@code true} once we no longer need to act (either the spot is fine or the player was relocated).
     * Returns {@code false} if the player's chunk isn't loaded yet, or the player is standing in an unsafe
     * spot but we haven't found a better spot yet, meaning we should keep waiting and retry on the next tick.
     */
    private static boolean tryFixIfNeeded(ServerPlayer player, PendingCheck check) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();

        // An unloaded chunk counts as "keep waiting", so a chunk that stays unloaded ends in the
        // fallback once maxWaitTicks is reached.
        if (!level.isLoaded(pos)) {
            return false;
        }

        if (isSafe(level, pos)) {
            return true;
        }

        BlockPos safeSpot = findNearbySafeSpot(level, check.originalPos, check.bedFacing);
        if (safeSpot == null) {
            return false;
        }

        relocate(player, safeSpot, "found a free spot near the bed");
        return true;
    }

    /**
     * Returns the horizontal FACING direction of any bed within a small box around {@code near}, or
     * {@code null} if no bed is nearby. Used to bias spot searching toward the direction the bed faces.
     */
    private static Direction findNearbyBedFacing(ServerLevel level, BlockPos near) {
        // The box is 5x3x5. The first bed in scan order wins, not the closest one.
        int r = 2;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = near.offset(dx, dy, dz);
                    if (!level.isLoaded(p)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(p);
                    if (state.getBlock() instanceof BedBlock) {
                        return state.getValue(BedBlock.FACING);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A position is safe if the player can actually stand there and is supported by a real surface
     * below within {@link Config#GROUND_CHECK_DEPTH} blocks.
     */
    private static boolean isSafe(ServerLevel level, BlockPos feetPos) {
        if (feetPos.getY() < level.getMinBuildHeight()) {
            return false;
        }
        // The player is two blocks tall, so both the feet block and the head block must have an
        // empty collision shape.
        if (isSolid(level, feetPos) || isSolid(level, feetPos.above())) {
            return false;
        }
        return hasFloorWithin(level, feetPos, Config.GROUND_CHECK_DEPTH.get());
    }

    private static boolean isSolid(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !state.getCollisionShape(level, pos).isEmpty();
    }

    private static boolean hasFloorWithin(ServerLevel level, BlockPos feetPos, int depth) {
        BlockPos.MutableBlockPos cursor = feetPos.mutable();
        // i starts at 1, so a solid block directly under the feet counts. With a depth of 6, the
        // floor may be at most 6 blocks down.
        for (int i = 1; i <= depth; i++) {
            cursor.setY(feetPos.getY() - i);
            if (cursor.getY() < level.getMinBuildHeight()) {
                return false;
            }
            if (isSolid(level, cursor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans a box around {@code center} for a standable spot with real ground below, preferring
     * close spots, spots near the center's height and spots in the direction the bed faces.
     */
    private static BlockPos findNearbySafeSpot(ServerLevel level, BlockPos center, Direction bedFacing) {
        int hRadius = Config.HORIZONTAL_SEARCH_RADIUS.get();
        int vRadius = Config.VERTICAL_SEARCH_RADIUS.get();

        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;

        for (int dy = -vRadius; dy <= vRadius; dy++) {
            for (int dx = -hRadius; dx <= hRadius; dx++) {
                for (int dz = -hRadius; dz <= hRadius; dz++) {
                    // The centre is the original respawn spot, which is skipped.
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }

                    BlockPos candidate = center.offset(dx, dy, dz);
                    if (!level.isLoaded(candidate) || !isSafe(level, candidate)) {
                        continue;
                    }

                    double score = scoreCandidate(dx, dy, dz, bedFacing);
                    // The comparison is strict, so on ties the first candidate in scan order is
                    // kept (lowest dy, then dx, then dz).
                    if (score < bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Lower score = better candidate. Prefers: smaller overall distance, staying near the center's own
     * height, and lying in the horizontal direction the bed is turned toward.
     */
    private static double scoreCandidate(int dx, int dy, int dz, Direction bedFacing) {
        // Example with the bed facing east: offset (1,0,0) scores 1 + 0 + 0 = 1, and (-1,0,0)
        // scores 1 + 0 + 3 = 4. Offset (0,1,0) has no horizontal part, so it gets no facing
        // penalty and scores 1 + 1.5 = 2.5.
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double verticalPenalty = Math.abs(dy) * 1.5;

        double facingPenalty = 0.0;
        if (bedFacing != null) {
            double horizontalLen = Math.sqrt(dx * dx + dz * dz);
            if (horizontalLen > 0.0001) {
                // +1 means directly "in front of" the bed, -1 directly "behind" it.
                double dot = (dx * bedFacing.getStepX() + dz * bedFacing.getStepZ()) / horizontalLen;
                // The penalty ranges from 0 (straight ahead) to 3 (straight behind).
                facingPenalty = (1.0 - dot) * 1.5;
            }
        }

        return distance + verticalPenalty + facingPenalty;
    }

    private static void relocate(ServerPlayer player, BlockPos target, String reason) {
        // X and Z are moved to the block centre. Y is the bottom of the block, where the feet go.
        player.teleportTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
        // Velocity and fall distance are cleared so that motion carried over from the respawn does
        // not cause fall damage on landing.
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;

        // Slow falling lasts 60 ticks (3 seconds) at level I, with particles hidden and the icon
        // shown.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false, true));

        if (Config.LOG_RESCUES.get()) {
            AeroBedFixMod.LOGGER.info("[AeroBedFix] Relocated {} to {} on respawn ({}).",
                    player.getGameProfile().getName(), target, reason);
        }
    }

    /**
     * Last-resort fallback used once the whole {@code maxWaitTicks} window passed without finding
     * a safe standing spot near the bed. Tries the nearest deck surface in a wider area first; if
     * none is found, lifts the player {@link Config#FALLBACK_LIFT_HEIGHT} blocks up with slow falling.
     */
    private static void fallbackRescue(ServerPlayer player, ServerLevel level, BlockPos originalPos) {
        BlockPos deckSpot = findNearestDeckSpot(level, originalPos);
        if (deckSpot != null) {
            relocate(player, deckSpot, "no ideal free spot found in time, placed on nearest deck surface");
            return;
        }

        // The lift is measured from the original respawn position, not from where the player is
        // now.
        BlockPos liftedPos = originalPos.above(Config.FALLBACK_LIFT_HEIGHT.get());
        player.teleportTo(liftedPos.getX() + 0.5, liftedPos.getY(), liftedPos.getZ() + 0.5);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;

        // This lasts longer than in relocate (200 ticks, or 10 seconds), to cover the lifted drop.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 200, 0, false, false, true));

        if (Config.LOG_RESCUES.get()) {
            AeroBedFixMod.LOGGER.warn("[AeroBedFix] Could not find any deck surface near {} for {} in time; used sky-lift fallback instead.",
                    originalPos, player.getGameProfile().getName());
        }
    }

    /**
     * For each column in a wider radius around {@code center}, takes the topmost solid block
     * (scanning from 6 above down to 6 below) and, if the player can stand on it, keeps the
     * standing spot closest to {@code center}.
     */
    private static BlockPos findNearestDeckSpot(ServerLevel level, BlockPos center) {
        // The radius is never below 6. The default horizontal radius of 4 gives 8.
        int hRadius = Math.max(Config.HORIZONTAL_SEARCH_RADIUS.get() * 2, 6);
        int vRadius = 6;

        BlockPos best = null;
        long bestDistSq = Long.MAX_VALUE;

        for (int dx = -hRadius; dx <= hRadius; dx++) {
            for (int dz = -hRadius; dz <= hRadius; dz++) {
                // Each column is scanned top-down. The first solid block found is taken as the
                // surface, and if the spot above it is unsafe the column is abandoned rather than
                // trying lower blocks.
                for (int dy = vRadius; dy >= -vRadius; dy--) {
                    BlockPos surface = center.offset(dx, dy, dz);
                    // Unloaded blocks are skipped as if they were air, so the scan keeps going
                    // downward.
                    if (!level.isLoaded(surface) || !isSolid(level, surface)) {
                        continue;
                    }

                    BlockPos standing = surface.above();
                    if (!level.isLoaded(standing) || !isSafe(level, standing)) {
                        break;
                    }

                    // The largest value is 32*32 + 6*6 + 32*32 = 2084, so the int product cannot
                    // overflow.
                    long distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq < bestDistSq) {
                        bestDistSq = distSq;
                        best = standing;
                    }
                    break;
                }
            }
        }

        return best;
    }
}
