/*
 * Registers /radbuild. Most of its subcommands forward to BuilderActions.action with the executing
 * player, an action name and a reflection plane, and an effect subcommand retunes a marker block
 * entity the player is aiming at. The root requirement hides every subcommand from sources that
 * are not players passing FieldToolItem.mayUse.
 */
package org.bridatro.radstructures.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.item.BuildReflection;
import org.bridatro.radstructures.item.BuilderActions;
import org.bridatro.radstructures.item.FieldToolItem;
import org.bridatro.radstructures.item.MarkerTools;

/** Builder shortcuts for players allowed to use the field tool; actions run through BuilderActions. */
public final class BuilderCommands {
    private BuilderCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requirement is checked against the source entity, so sources without a player entity
        // cannot run any subcommand.
        var root = Commands.m_82127_("radbuild")
                .requires(s -> s.m_81373_() instanceof ServerPlayer p
                        && FieldToolItem.mayUse(p));
        // Each literal passes its own name as the action and NONE as the plane; the for-each
        // variable is captured separately on each iteration.
        for (String action : new String[]{"copy", "reflect", "undo", "aim", "cancel", "select"}) {
            root.then(Commands.m_82127_(action).executes(c -> BuilderActions.action(
                    c.getSource().m_81375_(), action, BuildReflection.NONE)));
        }
        var paste = Commands.m_82127_("paste").executes(c -> BuilderActions.action(
                c.getSource().m_81375_(), "paste", BuildReflection.NONE));
        // Adds one sub-literal for each plane other than NONE, named by its lower-cased constant,
        // while bare paste uses NONE.
        for (BuildReflection plane : BuildReflection.values()) {
            if (plane != BuildReflection.NONE) paste.then(Commands.m_82127_(
                    plane.name().toLowerCase(Locale.ROOT)).executes(c -> BuilderActions.action(
                            c.getSource().m_81375_(), "paste", plane)));
        }
        root.then(paste);
        root.then(Commands.m_82127_("effect").then(Commands.m_82129_("id", ResourceLocationArgument.m_106984_()).executes(c -> {
            ServerPlayer p = c.getSource().m_81375_();
            // Succeeds only when the player still has the field tool, the hit test with reach 32.0
            // lands on a block, and that block holds an AmbienceMarkerEntity; any other case falls
            // through to the aim error and returns 0.
            if (MarkerTools.hasFieldTool(p) && p.m_19907_(32.0, 1.0f, false) instanceof BlockHitResult hit
                    && hit.m_6662_() == HitResult.Type.BLOCK && p.m_9236_().m_7702_(hit.m_82425_())
                    instanceof AmbienceMarkerEntity marker) {
                ResourceLocation id = ResourceLocationArgument.m_107011_(c, "id");
                // Particle markers accept only ids that supportsParticle approves, while markers
                // without the particles flag take any id.
                if (marker.particles && !AmbienceMarkerEntity.supportsParticle(id)) {
                    c.getSource().m_81352_(Component.m_237113_("Choose a particle type that takes no extra data"));
                    return 0;
                }
                marker.setEffect(id);
                c.getSource().m_288197_(() -> Component.m_237113_("Set " + marker.tunableName() + " to " + id), false);
                return 1;
            }
            c.getSource().m_81352_(Component.m_237113_("Aim the field tool at a sound or particle marker"));
            return 0;
        })));
        dispatcher.register(root);
    }
}
