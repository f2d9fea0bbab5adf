/*
 * Block entity contract that supplies a kind, a name, its tunables, and tag write and read hooks.
 */
package org.bridatro.radstructures.block;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public interface TunableBlockEntity {

    String tunableKind();

    String tunableName();

    List<Tunable> tunables();

    void writeTunables(CompoundTag tag);

    void readTunables(CompoundTag tag);
}
