// Stand-in for Minecraft's ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A player on the server. Its position and look come from its client (here: the host), so the
 * server does not simulate its movement, except in a fluid whose type moves what is in it;
 * elsewhere it only touches the blocks it stands in each tick.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, BlockPos.f_121853_, 0.0F, name);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    /** Host-level: the operator permission level (0 = none, 2 = commands, 4 = owner). */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /** Host-level: the operator permission level, the one the player's commands run at. */
    public int permissionLevel() {
        return permissionLevel;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** Host-level: the player changes dimension: it leaves its level and enters the other one where it stands. */
    public void changeLevel(ServerLevel level) {
        m_284548_().m_6907_().remove(this);
        m_284548_().getEntities().remove(this);
        setLevel(level);
        level.m_7967_(this);
    }

    /** The travel of a fluid type that moves the player (FluidType.move) touches the blocks on its way. */
    @Override
    public void m_8107_() {
        if (m_150110_().f_35935_ || !moveInFluidType(Vec3.f_82478_)) {
            checkInsideBlocks();
        }
    }
}
