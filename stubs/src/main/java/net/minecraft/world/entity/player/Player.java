// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: a name with its offline UUID, a game mode with its abilities, and the chat and
 * action-bar messages sent to it, kept until the host drains them.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final List<Message> messages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    /** A message shown to the player: in chat, or on the action bar above the hotbar. */
    public record Message(Component text, boolean actionBar) {
    }

    protected Player(Level level, BlockPos pos, float yRot, String name) {
        super(EntityType.f_20532_, level);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.gameProfile = new GameProfile(uuid, name);
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        m_146922_(yRot);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** Host-level: switches the game mode and the abilities that come with it. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        boolean creative = gameMode == GameType.CREATIVE;
        boolean spectator = gameMode == GameType.SPECTATOR;
        abilities.f_35934_ = creative || spectator;
        abilities.f_35937_ = creative;
        abilities.f_35935_ = spectator || creative && abilities.f_35935_;
    }

    /** Host-level: the game mode. */
    public GameType gameMode() {
        return gameMode;
    }

    /** isCreative */
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    /** isSecondaryUseActive: sneaking makes a use the secondary one. */
    public boolean m_36341_() {
        return m_6144_();
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return abilities.f_35934_;
    }

    /** A dead player stays in the level until the host respawns it. */
    @Override
    public void m_6667_(DamageSource source) {
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** A flying player drifts without gravity. */
    @Override
    public void m_7023_(Vec3 input) {
        if (!abilities.f_35935_) {
            super.m_7023_(input);
            return;
        }
        m_19920_(0.05F, input);
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.6));
    }

    /** displayClientMessage: in chat, or on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(new Message(message, false));
    }

    /** Host-level: the messages sent since the last call. */
    public List<Message> drainMessages() {
        List<Message> drained = new ArrayList<>(messages);
        messages.clear();
        return drained;
    }
}
