// Stand-in for Minecraft's ParticleEngine: registered providers and sprite sets, and the live particles, ticked by the host.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private static final int MAX_REQUESTED = 1024;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> toAdd = new ArrayList<>();
    private final Deque<Requested> requested = new ArrayDeque<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.m_107419_(sprites));
    }

    /** A particle the client asked for, with or without a provider to make it. */
    public record Requested(ParticleOptions options, double x, double y, double z) {
    }

    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        if (requested.size() >= MAX_REQUESTED) requested.removeFirst();
        requested.addLast(new Requested(options, x, y, z));
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null
                : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (particle != null) {
            m_107344_(particle);
        }
        return particle;
    }

    public void m_107344_(Particle particle) {
        toAdd.add(particle);
    }

    /** Host-level: one client tick; particles added meanwhile join at the end, as in the game. */
    public void tick() {
        for (Particle particle : particles) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
        particles.addAll(toAdd);
        toAdd.clear();
    }

    /** Host-level: the live particles, including those added since the last tick. */
    public List<Particle> particles() {
        List<Particle> all = new ArrayList<>(particles);
        all.addAll(toAdd);
        return all;
    }

    /** Host-level: the particles asked for since the last call (the last 1024). */
    public List<Requested> drainRequested() {
        List<Requested> drained = new ArrayList<>(requested);
        requested.clear();
        return drained;
    }

    /** Host-level: the registered providers by particle type. */
    public Map<ParticleType<?>, ParticleProvider<?>> providers() {
        return Collections.unmodifiableMap(providers);
    }

    /** Host-level: the sprite set of a type registered with a sprite set, for the host to fill. */
    public MutableSpriteSet spriteSet(ParticleType<?> type) {
        return spriteSets.get(type);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    public static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.isEmpty() ? null
                    : sprites.get(Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime)));
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            return sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size()));
        }

        public void rebuild(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }
}
