package org.bridatro.radstructures.block;

import net.minecraft.server.level.ServerPlayer;

/** Block entities that can open an editor for a player. */
public interface EditableBlockEntity {
	/**
	 * Takes a ServerPlayer, so callers must run on the server.
	 */
	void openEditor(ServerPlayer player);
}
