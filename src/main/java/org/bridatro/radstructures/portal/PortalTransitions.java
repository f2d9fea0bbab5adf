package org.bridatro.radstructures.portal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.PortalOpening;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.block.TriggerLogic;
import org.bridatro.radstructures.command.CommandRunner;
import org.bridatro.radstructures.config.RadStructuresConfig;

/**
 * Drives the start and exit commands of the shader surface a portal is projected from.
 *
 * <p>Entering the surface runs the start command. The exit command runs once the profile's
 * transition delay has elapsed, or right away when there is no delay. Leaving is inferred when the
 * player was not seen inside the opening during the current server tick. After a transition whose
 * exit command ran, the player sits in a cooldown before the surface can fire for them again.
 */
public final class PortalTransitions {

  private static final String NAME = "Portal";

  /**
   * There is at most one transition per player. COOLDOWNS maps a player to the ticks they have
   * left. Both maps are static and shared by every level, so state only goes away through tick,
   * forget or clear.
   */
  private static final Map<UUID, Transition> ACTIVE = new HashMap<>();
  private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();

  private PortalTransitions() {
  }

  private static final class Transition {

    private final PortalOpening opening;
    @Nullable
    private final ResourceLocation profileId;
    private final TriggerLogic logic;
    private int ticks;
    private boolean fired;
    /**
     * Server tick count at which the player was last inside this opening. tick() ends the
     * transition on any tick where this does not equal the current count.
     */
    private long lastSeen;

    private Transition(
        final PortalOpening opening,
        @Nullable final ResourceLocation profileId,
        final TriggerLogic logic,
        final long tick) {
      this.opening = opening;
      this.profileId = profileId;
      this.logic = logic;
      this.lastSeen = tick;
    }
  }

  /**
   * Called when an entity is inside a portal block; tracks the entity if it is a player, otherwise
   * any players riding it.
   */
  public static void inside(
      final ServerLevel level,
      final BlockPos pos,
      final BlockState state,
      final Entity entity) {
    if (!RadStructuresConfig.portalCommands) {
      return;
    }
    if (entity instanceof final ServerPlayer player) {
      track(level, pos, state, player);
    } else {
      for (final Entity passenger : entity.m_146897_()) {
        if (passenger instanceof final ServerPlayer rider) {
          track(level, pos, state, rider);
        }
      }
    }
  }

  private static void track(
      final ServerLevel level,
      final BlockPos pos,
      final BlockState state,
      final ServerPlayer player) {
    // Uses the server tick count, the same clock tick() compares lastSeen against.
    final long tick = level.m_7654_().m_129921_();
    final UUID id = player.m_20148_();
    final Transition running = ACTIVE.get(id);
    if (running != null) {
      // While a transition runs, touching blocks outside its opening neither refreshes it nor
      // starts a new one, so the player counts as having left.
      if (running.opening.contains(pos)) {
        running.lastSeen = tick;
      }
      return;
    }
    if (COOLDOWNS.containsKey(id)) {
      return;
    }
    if (!(level.m_7702_(pos) instanceof final ShaderSurfaceBlockEntity cell)) {
      return;
    }
    final TriggerLogic logic = cell.logic();
    if (logic.isEmpty()) {
      return;
    }
    final ResourceLocation profileId = cell.profileId();
    final PortalOpening opening = PortalOpening.at(level, pos, state);
    final Transition started = new Transition(opening, profileId, logic, tick);
    ACTIVE.put(id, started);
    CommandRunner.run(level, opening.anchor(), NAME, player, logic.startCommand());
    // With no delay, the exit command runs here right after the start command, and tick() never
    // counts ticks for this transition.
    if (PortalProfiles.resolve(level, profileId).transitionTicks() <= 0) {
      started.fired = true;
      CommandRunner.run(level, opening.anchor(), NAME, player, logic.exitCommand());
    }
  }

  /**
   * Called once per server tick.
   */
  public static void tick(final MinecraftServer server) {
    // Cooldowns are decremented before transitions are checked. A cooldown of N is removed on the
    // Nth call after it was set.
    COOLDOWNS.entrySet().removeIf(entry -> {
      final int remaining = entry.getValue() - 1;
      entry.setValue(remaining);
      return remaining <= 0;
    });
    if (ACTIVE.isEmpty()) {
      return;
    }
    final long tick = server.m_129921_();
    final Iterator<Map.Entry<UUID, Transition>> entries = ACTIVE.entrySet().iterator();
    while (entries.hasNext()) {
      final Map.Entry<UUID, Transition> entry = entries.next();
      final UUID id = entry.getKey();
      final Transition transition = entry.getValue();
      final ServerPlayer player = server.m_6846_().m_11259_(id);
      if (player == null || transition.lastSeen != tick) {
        // The player is gone or was not seen inside the opening this tick. Only a
        // transition whose exit command already ran leaves a cooldown behind.
        entries.remove();
        if (player != null && transition.fired) {
          final int cooldown =
              PortalProfiles.resolve(player.m_9236_(), transition.profileId).cooldownTicks();
          if (cooldown > 0) {
            COOLDOWNS.put(id, cooldown);
          }
        }
        continue;
      }
      if (transition.fired) {
        continue;
      }
      final PortalProfile profile = PortalProfiles.resolve(player.m_9236_(), transition.profileId);
      // The profile is resolved again on every tick, so a changed delay applies to a transition
      // that is already running. For example, a delay of 20 fires on the 20th tick the player is
      // seen inside.
      if (++transition.ticks < profile.transitionTicks()) {
        continue;
      }
      // This is set before the level check, so if the player's level is not a ServerLevel the exit
      // command is skipped and never retried.
      transition.fired = true;
      if (player.m_9236_() instanceof final ServerLevel level) {
        CommandRunner.run(level, transition.opening.anchor(),
            NAME, player, transition.logic.exitCommand());
      }
    }
  }

  /**
   * Drops all state for a player.
   */
  public static void forget(final UUID player) {
    ACTIVE.remove(player);
    COOLDOWNS.remove(player);
  }

  /**
   * Drops all in-flight state.
   */
  public static void clear() {
    ACTIVE.clear();
    COOLDOWNS.clear();
  }
}
