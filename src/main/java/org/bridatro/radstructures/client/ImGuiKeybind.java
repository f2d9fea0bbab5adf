package org.bridatro.radstructures.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The Field tool controls key (F7 by default). Pressing it opens the ImGui panel, pinned to the
 * marker the field tool aims at, where ImGui loads and a marker is aimed, and the controls screen
 * otherwise; each rendered frame draws the panel while it is open.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImGuiKeybind {
    public static final KeyMapping BUILDER = new KeyMapping(
            "key.radstructures.field_tool_controls", GLFW.GLFW_KEY_F7, "key.categories.radstructures");

    private ImGuiKeybind() {}

    /** The key as the player has bound it, e.g. "F7". */
    public static String builderKeyName() {
        return BUILDER.m_90863_().getString();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        while (BUILDER.m_90859_()) {
            if (minecraft.f_91080_ != null || minecraft.f_91074_ == null) continue;
            if (ImGuiCompat.available() && FieldToolTarget.current() != null) {
                ImGuiCompat.open();
            } else {
                minecraft.m_91152_(new BuilderScreen());
            }
        }
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            ImGuiCompat.render();
        }
    }

    @Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(BUILDER);
        }
    }
}
