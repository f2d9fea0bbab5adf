/*
 * Holds the mutable FogFieldSettings for one fog block and exposes them as tunables. Each
 * tunable's setter builds a new settings record and routes it through setSettings, which marks the
 * entity changed, requests a block update and, on a server, pushes the settings to
 * FogFieldManager. serverTick also re-touches the manager once every 20 ticks, so a registration
 * is refreshed without any edits. Settings are persisted as a nested tag, and the update tag is
 * built from the saved data. The render box grows to cover the field's reach and any ramp links.
 */
package org.bridatro.radstructures.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldManager;
import org.bridatro.radstructures.registry.BlockRegistry;

public final class FogFieldBlockEntity extends BlockEntity implements TunableBlockEntity, RampedBlockEntity {
	public static final String KIND = "fog_field";

	/**
	 * The record is replaced, never changed in place; every edit goes through setSettings with a
	 * new record.
	 */
	private FogFieldSettings settings;

	public FogFieldBlockEntity(BlockPos pos, BlockState state) {
		super(BlockRegistry.FOG_FIELD_BLOCK_ENTITY.get(), pos, state);
		// The defaults depend on the block's operation. operationOf falls back to ADD when the
		// state's block is not a FogFieldBlock.
		settings = FogFieldSettings.defaults(operationOf(state));
	}

	public FogFieldSettings settings() {
		return settings;
	}

	@Override
	public Ramp ramp() {
		return settings.ramp();
	}

	@Override
	public void setRamp(Ramp ramp) {
		setSettings(settings.withRamp(ramp));
	}

	@Override
	public String rampName() {
		return tunableName();
	}

	public FogField.Operation operation() {
		return operationOf(m_58900_());
	}

	/**
	 * The order matters: the entity is marked changed first, then the method stops if there is no
	 * level yet. Otherwise it sends the block update and, only on a ServerLevel, touches the
	 * manager with the new settings.
	 */
	public void setSettings(FogFieldSettings incoming) {
		settings = incoming;
		m_6596_();
		if (f_58857_ == null) {
			return;
		}
		f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
		if (f_58857_ instanceof ServerLevel serverLevel) {
			FogFieldManager.touchBlock(serverLevel, f_58858_, operation(), incoming);
		}
	}

	@Override
	public String tunableKind() {
		return KIND;
	}

	@Override
	public String tunableName() {
		return operation() == FogField.Operation.SUBTRACT ? "Fog Purifier" : "Fog Emitter";
	}

	@Override
	public List<Tunable> tunables() {
		// This snapshot is captured when the list is built, and every setter applies its change to
		// it. A knob from an older list therefore overwrites any edits made after that list was
		// built.
		FogFieldSettings current = settings;
		List<Tunable> knobs = new ArrayList<>();

		knobs.add(Tunables.choice("Shape", current.shape(), FogField.Shape.values(),
				value -> setSettings(current.withShape(value))));

		// The size knobs depend on the shape. A sphere edits all three sizes at once via
		// withSphere, which also zeroes rotation. A box exposes three half extents and an angle
		// that steps by 15 degrees. A cylinder exposes sizeA as its radius and sizeB as its half
		// thickness. After a shape change, a new list from tunables() is needed to see the
		// matching knobs.
		switch (current.shape()) {
			case SPHERE -> knobs.add(size("Radius", current.sizeA(),
					value -> setSettings(current.withSphere(value))));
			case VERTICAL_BOX -> {
				knobs.add(size("Half Width", current.sizeA(),
						value -> setSettings(current.withSizeA(value))));
				knobs.add(size("Half Height", current.sizeB(),
						value -> setSettings(current.withSizeB(value))));
				knobs.add(size("Half Depth", current.sizeC(),
						value -> setSettings(current.withSizeC(value))));
				knobs.add(Tunables.number("Angle", current.rotationDegrees(), 15.0F, -360.0F, 360.0F, "%.0f",
						value -> setSettings(current.withRotation(value))));
			}
			case HORIZONTAL_CYLINDER -> {
				knobs.add(size("Radius", current.sizeA(),
						value -> setSettings(current.withSizeA(value))));
				knobs.add(size("Half Thickness", current.sizeB(),
						value -> setSettings(current.withSizeB(value))));
			}
		}

		// Feather steps by 0.5 up to 64, and density steps by 0.005 up to 5. The record
		// constructor enforces the same bounds.
		knobs.add(Tunables.number("Feather", current.feather(), 0.5F, 0.0F, FogFieldSettings.MAX_FEATHER, "%.2f",
				value -> setSettings(current.withFeather(value))));
		knobs.add(Tunables.number("Density", current.density(), 0.005F, 0.0F, FogFieldSettings.MAX_DENSITY, "%.4f",
				value -> setSettings(current.withDensity(value))));
		knobs.add(Tunables.channel("Red", current.red(), value -> setSettings(current.withRed(value))));
		knobs.add(Tunables.channel("Green", current.green(), value -> setSettings(current.withGreen(value))));
		knobs.add(Tunables.channel("Blue", current.blue(), value -> setSettings(current.withBlue(value))));
		knobs.add(Tunables.text("Group", current.group(), FogField.MAX_GROUP_LENGTH, value -> setSettings(current.withGroup(value))));

		return List.copyOf(knobs);
	}

	/**
	 * Every size knob steps by 1 within MIN_SIZE..MAX_SIZE, which is 0.5..512.
	 */
	private static Tunable size(String label, float current, Tunables.FloatSetter setter) {
		return Tunables.number(label, current, 1.0F, FogFieldSettings.MIN_SIZE, FogFieldSettings.MAX_SIZE, "%.2f", setter);
	}

	@Override
	public void writeTunables(CompoundTag tag) {
		settings.save(tag);
	}

	@Override
	public void readTunables(CompoundTag tag) {
		// Keys missing from the tag keep the current values rather than the defaults. The result
		// goes through setSettings so the manager and clients see it.
		setSettings(FogFieldSettings.load(tag, settings));
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, FogFieldBlockEntity blockEntity) {
		// Does nothing unless the level is a ServerLevel and the state's block is a FogFieldBlock;
		// the operation comes from that block.
		if (!(level instanceof ServerLevel serverLevel) || !(state.m_60734_() instanceof FogFieldBlock fieldBlock)) {
			return;
		}
		// Refresh once every 20 ticks, spread across blocks by position
		long stagger = Math.floorMod(pos.m_121878_(), 20L);
		// floorMod keeps the stagger in 0..19 even when pos.m_121878_() is negative. For example,
		// a value of 45 gives a stagger of 5, so the block touches the manager whenever
		// level.m_46467_() % 20 equals 5.
		if (level.m_46467_() % 20L == stagger) {
			FogFieldManager.touchBlock(serverLevel, pos, fieldBlock.operation(), blockEntity.settings());
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		settings.save(tag);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// Unlike readTunables, this loads against the defaults for the current operation, so keys
		// absent from the tag reset to default values.
		settings = FogFieldSettings.load(tag, FogFieldSettings.defaults(operationOf(m_58900_())));
	}

	@Override
	public CompoundTag m_5995_() {
		return m_187482_();
	}

	@Nullable
	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public AABB getRenderBoundingBox() {
		// The extent is the largest of the reach and the absolute x, y and z of every ramp link.
		// For example, a reach of 30 with a link at (-40, 5, 0) gives an extent of 40, which is
		// then added to the block's box on every side.
		double extent = settings.reach();
		for (BlockPos link : settings.ramp().links()) {
			extent = Math.max(extent, Math.max(Math.abs(link.m_123341_()),
					Math.max(Math.abs(link.m_123342_()), Math.abs(link.m_123343_()))));
		}
		return new AABB(f_58858_).m_82400_(extent);
	}

	private static FogField.Operation operationOf(BlockState state) {
		// Any block other than FogFieldBlock is treated as ADD.
		return state.m_60734_() instanceof FogFieldBlock fieldBlock ? fieldBlock.operation() : FogField.Operation.ADD;
	}
}
