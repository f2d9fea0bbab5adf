package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.TriggerFieldBlockEntity;
import org.bridatro.radstructures.block.TunableBlockEntity;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * Decides which markers are drawn: only while the player holds builder tools,
 * not in player view, with the marker's layer enabled and, if a selection is set,
 * only the selected marker.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT)
public final class MarkerVisibility {

    /**
     * Marker layers, one bit each in the HIDDEN_MARKERS config mask (bit set = hidden).
     * The bit positions are the ordinals, so new layers go at the end.
     */
    public enum Layer {
        /**
         * Ordinal n is mask bit 1 << n: FOG is bit 0 and SELECTION is bit 7.
         */
        FOG,
        LIGHTS,
        TRIGGERS,
        PORTALS,
        SOUND,
        PARTICLES,
        LINKS,
        SELECTION
    }

    /** While set, all markers are hidden. */
    static boolean playerView;
    /** The selected marker position and the level it is in. */
    static BlockPos selected;
    static ResourceKey<Level> selectedLevel;

    private MarkerVisibility() {}

    static boolean enabled(Layer layer) {
        // Example: a mask of 5 (binary 101) hides FOG and TRIGGERS.
        return (RadStructuresClientConfig.HIDDEN_MARKERS.get() & (1 << layer.ordinal())) == 0;
    }

    /** Hides or shows one layer and saves the config. */
    static void toggle(Layer layer) {
        ForgeConfigSpec.IntValue mask = RadStructuresClientConfig.HIDDEN_MARKERS;
        // XOR flips only this layer's bit, so toggling twice restores the mask.
        mask.set(mask.get() ^ (1 << layer.ordinal()));
        // Persists the change, so it survives a restart.
        mask.save();
    }

    /**
     * Draw/cull decision for one marker: player view, layer toggle and builder tools
     * first, then the selection focus.
     */
    static boolean visible(Layer layer, BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // The cheap global gates run before the selection check.
        if (playerView || !enabled(layer) || !MarkerTools.isBuilderHolding(mc.f_91074_)) return false;
        // With no selection every marker passes. With one, only that exact position in the
        // recorded level passes, and nothing passes while there is no level.
        return selected == null
            || mc.f_91073_ != null && mc.f_91073_.m_46472_() == selectedLevel && selected.equals(pos);
    }

    static Layer layer(BlockEntity be) {
        // Ambience markers split across two layers depending on their particles flag.
        if (be instanceof AmbienceMarkerEntity am) return am.particles ? Layer.PARTICLES : Layer.SOUND;
        if (be instanceof LightShaftBlockEntity) return Layer.LIGHTS;
        if (be instanceof TriggerFieldBlockEntity) return Layer.TRIGGERS;
        if (be instanceof FogFieldBlockEntity) return Layer.FOG;
        // Any other block entity falls through to PORTALS, so new marker types need their own
        // branch above this line.
        return Layer.PORTALS;
    }

    /** Cancels the block outline for markers that are currently hidden. */
    @SubscribeEvent
    public static void highlight(RenderHighlightEvent.Block event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        BlockPos pos = event.getTarget().m_82425_();
        BlockEntity be = mc.f_91073_.m_7702_(pos);
        // Only tunable block entities lose their outline; other blocks keep the normal highlight.
        if (be instanceof TunableBlockEntity && !visible(layer(be), pos)) event.setCanceled(true);
    }

    /** Resets the view state on disconnect. */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The next session starts with markers shown and no stale selection from a previous level.
        playerView = false;
        selected = null;
        selectedLevel = null;
    }
}
