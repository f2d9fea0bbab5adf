/*
 * Handles portal packets on the client. A profile list goes to PortalProfiles.acceptClient, and an
 * editor packet opens a PortalConfigScreen built from its position, profile, trigger logic and
 * assigned flag.
 */
package org.bridatro.radstructures.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.bridatro.radstructures.network.PortalEditorPacket;
import org.bridatro.radstructures.portal.PortalProfile;
import org.bridatro.radstructures.portal.PortalProfiles;

@OnlyIn(Dist.CLIENT)
public final class PortalClientPacketHandler {
    private PortalClientPacketHandler() {
    }

    public static void handleProfiles(List<PortalProfile> profiles) {
        PortalProfiles.acceptClient(profiles);
    }

    public static void handleEditor(PortalEditorPacket packet) {
        // The packet's assigned flag sets the screen title and the Detach button's f_93623_.
        Minecraft.m_91087_().m_91152_(new PortalConfigScreen(
                packet.pos(),
                packet.profile(),
                packet.logic(),
                packet.assigned()
        ));
    }
}
