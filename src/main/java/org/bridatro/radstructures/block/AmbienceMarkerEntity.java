/*
 * Block entity holding an ambience marker's editable settings: an effect id, a shape, three
 * half-extents, and either a particle rate and velocity or a sound volume and fade distance.
 * Values arrive through read (clamped, with fallbacks), resize, setEffect or the Tunable knobs
 * built by tunables. Every one of these paths except read ends in changed(), which sends a block
 * update carrying the new values. writeTunables and read share the Ambience sub-tag layout.
 */
package org.bridatro.radstructures.block;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.bridatro.radstructures.registry.BlockRegistry;

public final class AmbienceMarkerEntity extends BlockEntity implements TunableBlockEntity {
	public enum Shape {
		BOX,
		SPHERE,
		CYLINDER
	}

	/**
	 * Copied from the owning AmbienceMarkerBlock; it decides the kind names, which knobs appear
	 * and which defaults read uses.
	 */
	public final boolean particles;
	private Shape shape;
	private ResourceLocation effect;
	private float width;
	private float height;
	private float depth;
	private float volume;
	private float fade;
	private float vx;
	private float vy;
	private float vz;
	private float rate;

	/**
	 * An unknown id maps to null and fails the instanceof test, so only registered
	 * SimpleParticleType entries pass.
	 */
	public static boolean supportsParticle(ResourceLocation id) {
		return BuiltInRegistries.f_257034_.m_6612_(id).orElse(null) instanceof SimpleParticleType;
	}

	public AmbienceMarkerEntity(BlockPos pos, BlockState state) {
		super(BlockRegistry.AMBIENCE_ENTITY.get(), pos, state);
		this.particles = ((AmbienceMarkerBlock) state.m_60734_()).particles;
		// Running read on a fresh tag gives every field its fallback value before any saved data
		// is loaded.
		read(new CompoundTag());
	}

	public Shape shape() {
		return shape;
	}

	public ResourceLocation effect() {
		return effect;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	public float depth() {
		return depth;
	}

	public float volume() {
		return volume;
	}

	public float fade() {
		return fade;
	}

	public float rate() {
		return rate;
	}

	public float vx() {
		return vx;
	}

	public float vy() {
		return vy;
	}

	public float vz() {
		return vz;
	}

	/**
	 * Returns the largest half-extent, which is used to grow the render box; for example, width 3,
	 * height 2 and depth 3 give 3.
	 */
	public double reach() {
		return Math.max(width, Math.max(height, depth));
	}

	public void setEffect(ResourceLocation id) {
		effect = id;
		changed();
	}

	/**
	 * Each extent is clamped to 0.5..64, the same limits the knobs use; for example, resize(100,
	 * 0.1, 5) stores 64, 0.5 and 5.
	 */
	public void resize(float x, float y, float z) {
		width = Mth.m_14036_(x, 0.5F, 64.0F);
		height = Mth.m_14036_(y, 0.5F, 64.0F);
		depth = Mth.m_14036_(z, 0.5F, 64.0F);
		changed();
	}

	private void changed() {
		m_6596_();
		// Flag 2 sends the block update to clients.
		if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
	}

	@Override
	public String tunableKind() {
		return particles ? "particle_volume" : "ambient_sound";
	}

	@Override
	public String tunableName() {
		return particles ? "Particle volume" : "Ambient sound";
	}

	/**
	 * Wraps a setter so that every edit, shown with two decimals, also calls changed() and the new
	 * value is synced.
	 */
	private Tunable range(String label, float value, float step, float min, float max, Consumer<Float> setter) {
		return Tunables.number(label, value, step, min, max, "%.2f", edited -> {
			setter.accept(edited);
			changed();
		});
	}

	@Override
	public List<Tunable> tunables() {
		// The knobs depend on kind and shape. Sound markers get effect, radius, volume and fade.
		// Particle markers get effect, shape, the extents that shape uses (three for a box, radius
		// and height for a cylinder, radius for a sphere), rate and velocity.
		final var knobs = new ArrayList<Tunable>();
		knobs.add(Tunables.text(particles ? "Particle" : "Sound", effect.toString(), 256,
				particles ? ParticleChoices.IDS : List.<String>of(),
				text -> {
					final var id = ResourceLocation.m_135820_(text.trim());
					// Text that fails to parse, has an empty path or, on a particle marker, names
					// no simple particle type is ignored, and the old effect stays.
					if (id != null && !id.m_135815_().isEmpty() && (!particles || supportsParticle(id))) setEffect(id);
				}));
		if (particles)
			knobs.add(Tunables.choice("Shape", shape, Shape.values(), value -> { shape = value; changed(); }));

		knobs.add(range(shape == Shape.BOX ? "Half width" : "Radius", width, 0.5F, 0.5F, 64.0F, value -> width = value));
		if (particles && shape != Shape.SPHERE)
			knobs.add(range("Half height", height, 0.5F, 0.5F, 64.0F, value -> height = value));
		if (particles && shape == Shape.BOX)
			knobs.add(range("Half depth", depth, 0.5F, 0.5F, 64.0F, value -> depth = value));

		if (particles) {
			knobs.add(range("Particles/sec", rate, 1.0F, 0.0F, 80.0F, value -> rate = value));
			knobs.add(range("Velocity X", vx, 0.01F, -1.0F, 1.0F, value -> vx = value));
			knobs.add(range("Velocity Y", vy, 0.01F, -1.0F, 1.0F, value -> vy = value));
			knobs.add(range("Velocity Z", vz, 0.01F, -1.0F, 1.0F, value -> vz = value));
		} else {
			knobs.add(range("Volume", volume, 0.05F, 0.0F, 2.0F, value -> volume = value));
			knobs.add(range("Fade distance", fade, 0.5F, 0.0F, 64.0F, value -> fade = value));
		}
		return knobs;
	}

	private static float number(CompoundTag t, String key, float fallback, float min, float max) {
		// 99 matches any numeric tag type.
		final var value = t.m_128425_(key, 99) ? t.m_128457_(key) : fallback;
		// Absent keys and non-finite values give the fallback; any other value is clamped, so a
		// stored Width of 200 reads as 64.
		return Float.isFinite(value) ? Mth.m_14036_(value, min, max) : fallback;
	}

	private void read(CompoundTag root) {
		final var t = root.m_128469_("Ambience");
		try {
			// An unrecognised name throws IllegalArgumentException and falls back to BOX for
			// particle markers and SPHERE for sound markers.
			shape = Shape.valueOf(t.m_128461_("Shape"));
		} catch (IllegalArgumentException e) {
			shape = particles ? Shape.BOX : Shape.SPHERE;
		}
		// Sound markers are spherical whatever the tag says, and both the Radius label and the
		// missing shape knob depend on this.
		if (!particles) shape = Shape.SPHERE;
		effect = ResourceLocation.m_135820_(t.m_128461_("Effect"));
		// An effect that is missing, cannot be parsed or has no path falls back to ash particles
		// or the beacon ambient sound.
		if (effect == null || effect.m_135815_().isEmpty())
			effect = ResourceLocation.fromNamespaceAndPath("minecraft",
					particles ? "ash" : "block.beacon.ambient");
		// Sound markers default to a 12-block radius and particle volumes to a 3-block half width.
		width = number(t, "Width", particles ? 3.0F : 12.0F, 0.5F, 64.0F);
		height = number(t, "Height", 2.0F, 0.5F, 64.0F);
		depth = number(t, "Depth", 3.0F, 0.5F, 64.0F);
		rate = number(t, "Rate", 5.0F, 0.0F, 80.0F);
		vx = number(t, "VX", 0.0F, -1.0F, 1.0F);
		vy = number(t, "VY", 0.01F, -1.0F, 1.0F);
		vz = number(t, "VZ", 0.0F, -1.0F, 1.0F);
		volume = number(t, "Volume", 0.6F, 0.0F, 2.0F);
		fade = number(t, "Fade", 6.0F, 0.0F, 64.0F);
	}

	@Override
	public void writeTunables(CompoundTag root) {
		final var t = new CompoundTag();
		t.m_128359_("Shape", shape.name());
		t.m_128359_("Effect", effect.toString());
		t.m_128350_("Width", width);
		t.m_128350_("Height", height);
		t.m_128350_("Depth", depth);
		t.m_128350_("Rate", rate);
		t.m_128350_("VX", vx);
		t.m_128350_("VY", vy);
		t.m_128350_("VZ", vz);
		t.m_128350_("Volume", volume);
		t.m_128350_("Fade", fade);
		root.m_128365_("Ambience", t);
	}

	@Override
	public void readTunables(CompoundTag tag) {
		// Reloads the fields from the given tag, then changed() records the result and pushes it
		// to clients.
		read(tag);
		changed();
	}

	@Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); writeTunables(tag); }
	@Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); read(tag); }
	public CompoundTag m_5995_() { return m_187482_(); }
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}
	/**
	 * Returns a cube around the block grown by reach on every side; for example, reach 12 spans 25
	 * blocks along each axis.
	 */
	public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82400_(reach()); }

	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return getUpdatePacket();
	}

	private static class ParticleChoices {
		/**
		 * Because the list lives in a nested class, it is built only when ParticleChoices is first
		 * used, which happens the first time a particle marker lists its tunables.
		 */
		static final List<String> IDS = BuiltInRegistries.f_257034_.m_6566_().stream()
				.filter(AmbienceMarkerEntity::supportsParticle).map(ResourceLocation::toString).sorted().toList();
	}
}
