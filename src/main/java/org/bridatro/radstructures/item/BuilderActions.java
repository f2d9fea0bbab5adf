/*
 * Runs the field tool's region and marker-aiming commands for each player, keeping one Session per
 * player with copied blocks, undo snapshots and at most one pending click action. action() checks
 * a named request, does copy and undo at once, and for select, aim, paste and reflect only arms
 * the session. click() then finishes the armed action from the next right-click on a block. Every
 * new request cancels whatever was pending, while clipboard and undo data stay until replaced.
 * Failures reach the player as chat text taken from IllegalArgumentException messages.
 */
package org.bridatro.radstructures.item;

import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.block.FogFieldSettings;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.block.TriggerFieldBlockEntity;
import org.bridatro.radstructures.block.TriggerFieldSettings;

/** Server-side field tool actions, tracked per player as a pending session. */
public final class BuilderActions {
    private enum Action { IDLE, SELECT, AIM, PASTE, REFLECT }

    /**
     * Per-player state: clipboard is the last copied region, undo is the destination captured just
     * before the last paste, and placed is the same area captured right after it, which undo
     * compares against. cancel() clears only the pending action and marker, so copies and undo
     * data outlive cancelled requests.
     */
    private static final class Session {
        BuildClipboard clipboard; BuildClipboard undo; BuildClipboard placed;
        BuildReflection plane = BuildReflection.NONE;
        Action action = Action.IDLE; BlockEntity marker;
        void cancel() { action = Action.IDLE; marker = null; } }

    /**
     * Keyed weakly, so a session can disappear once its ServerPlayer is no longer referenced
     * elsewhere; forget() removes it explicitly.
     */
    private static final WeakHashMap<ServerPlayer, Session> SESSIONS = new WeakHashMap<>();

    private BuilderActions() {}

    public static void forget(ServerPlayer player) { SESSIONS.remove(player); }

    private static void tell(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(message)); }

    /** Returns 1 when the requested action was accepted, 0 otherwise. */
    public static int action(ServerPlayer player, String name, BuildReflection plane) {
        // The tool must be held and the player must pass mayUse before any request, even cancel,
        // is accepted.
        ItemStack held = FieldToolBounds.heldTool(player);
        if (held == null || !FieldToolItem.mayUse(player)) { tell(player, "Hold the field tool to build"); return 0; }
        Session session = SESSIONS.computeIfAbsent(player, key -> new Session());
        // Any earlier pending action is dropped here, before the name is examined, so even a
        // refused or unknown request leaves the session idle.
        session.cancel();
        if (name.equals("cancel")) { tell(player, "Field tool ready"); return 1; }
        if (name.equals("select")) { session.action = Action.SELECT;
            tell(player, "Left-click the first corner, then right-click the second (including markers)"); return 1; }
        if (name.equals("aim")) { session.action = Action.AIM;
            tell(player, "Right-click an effect marker, then its endpoint or volume edge"); return 1; }
        // Only copy, paste, reflect, undo and unknown names reach this check; cancel, select and
        // aim work for any player who passed mayUse. A refusal here returns 0 after the session
        // was already reset.
        if (!player.m_20310_(2)) { tell(player, "Region edits require operator permission"); return 0; }

        try {
            switch (name) {
                case "copy" -> {
                    BlockPos first = FieldToolBounds.first(held), second = FieldToolBounds.second(held);
                    // Copy needs both corners, and FieldToolBounds.inDimension must accept the
                    // player's current level.
                    if (first == null || second == null || !FieldToolBounds.inDimension(held, player.m_9236_()))
                        throw new IllegalArgumentException("Pick two corners in this dimension first");
                    // The corners become a minimum corner plus an inclusive size: corners (5, 64,
                    // -2) and (2, 70, 1) give min (2, 64, -2) and size (4, 7, 4).
                    BlockPos min = new BlockPos(Math.min(first.m_123341_(), second.m_123341_()),
                            Math.min(first.m_123342_(), second.m_123342_()), Math.min(first.m_123343_(), second.m_123343_()));
                    Vec3i size = new Vec3i(Math.abs(first.m_123341_() - second.m_123341_()) + 1,
                            Math.abs(first.m_123342_() - second.m_123342_()) + 1, Math.abs(first.m_123343_() - second.m_123343_()) + 1);
                    session.clipboard = BuildClipboard.capture(player.m_284548_(), min, size);
                    tell(player, "Copied " + FieldToolBounds.describe(held) + " including air");
                }
                // Nothing is placed yet: the plane and the PASTE or REFLECT action are stored, and
                // click() places the clipboard at the next clicked face.
                case "paste", "reflect" -> {
                    if (session.clipboard == null) throw new IllegalArgumentException("Copy a selection first");
                    session.plane = plane; session.action = name.equals("reflect") ? Action.REFLECT : Action.PASTE;
                    tell(player, name.equals("reflect")
                            ? "Right-click the block face to reflect the original selection across"
                            : "Right-click a face. The next block is the minimum corner of the paste");
                }
                case "undo" -> {
                    BuildClipboard undo = session.undo;
                    // Undo only works in the dimension its snapshot came from, compared through
                    // the snapshot's dimension key.
                    if (undo == null || undo.dimension() != player.m_9236_().m_46472_())
                        throw new IllegalArgumentException("No paste to undo in this dimension");
                    // The destination is captured again and compared with the snapshot taken right
                    // after the paste, so any later edit there makes undo refuse rather than
                    // overwrite it.
                    BuildClipboard current = BuildClipboard.capture(player.m_284548_(), undo.origin(), undo.size());
                    if (!current.data().equals(session.placed.data()))
                        throw new IllegalArgumentException("The destination has changed since this paste. Undo would overwrite those changes");
                    undo.place(player.m_284548_(), undo.origin(), BuildReflection.NONE);
                    // Both snapshots are dropped after restoring, so a second undo fails with the
                    // no-paste message.
                    session.undo = null; session.placed = null;
                    tell(player, "Restored the previous destination");
                }
                default -> throw new IllegalArgumentException("Unknown field tool action");
            }
            return 1;
        } catch (IllegalArgumentException failure) { tell(player, failure.getMessage()); return 0; }
    }

    /** Called before the item's default use path. Returns true when a pending builder action
     *  consumed the click. */
    public static boolean click(ServerPlayer player, UseOnContext use) {
        // Returns false only when no action is pending, letting the item's normal right-click
        // handling run; once an action is pending the click is always consumed, even when it
        // fails.
        Session session = SESSIONS.get(player);
        if (session == null || session.action == Action.IDLE) return false;
        if (session.action == Action.SELECT) {
            // SELECT makes the clicked block the second corner, after selectIn ties the stack's
            // selection to the current level.
            FieldToolBounds.selectIn(use.m_43722_(), player.m_9236_());
            FieldToolBounds.setSecond(use.m_43722_(), use.m_8083_());
            tell(player, "Second corner set. " + FieldToolBounds.describe(use.m_43722_()));
            session.cancel(); return true;
        }
        // A failure below skips the cancel() at the end, so the action stays armed and the next
        // click retries it, except where a branch cancels before throwing.
        try {
            if (session.action == Action.AIM) {
                // AIM takes two clicks: the first must hit one of the four marker block entity
                // types and is remembered, the second supplies the target point.
                if (session.marker == null) {
                    BlockEntity found = player.m_9236_().m_7702_(use.m_8083_());
                    if (!(found instanceof LightShaftBlockEntity
                            || found instanceof FogFieldBlockEntity
                            || found instanceof TriggerFieldBlockEntity
                            || found instanceof AmbienceMarkerEntity))
                        throw new IllegalArgumentException("Pick a light, fog, trigger, sound or particle marker");
                    session.marker = found; tell(player, "Marker selected. Right-click the target surface"); return true;
                }
                // The remembered marker is checked again because by the second click it may be
                // removed, in another level or at an unloaded position.
                if (session.marker.m_58901_() || session.marker.m_58904_() != player.m_9236_()
                        || !player.m_9236_().m_46749_(session.marker.m_58899_())) {
                    session.cancel();
                    throw new IllegalArgumentException("The selected marker is no longer loaded here");
                }
                aim(session.marker, use.m_43720_());
                tell(player, "Updated the marker");
            } else {
                // Permission is checked again at click time because it may have changed since
                // action() armed the paste.
                if (!player.m_20310_(2)) {
                    session.cancel();
                    throw new IllegalArgumentException("Region edits require operator permission");
                }
                BuildReflection plane = session.plane;
                // For a plain paste the origin is the block next to the clicked one across the
                // clicked face, which the paste prompt calls the minimum corner.
                BlockPos pasteOrigin = use.m_8083_().m_121945_(use.m_43719_());
                // Reflect ignores the stored plane: the plane comes from the axis of the clicked
                // face, and originAcross positions the mirrored copy from the original selection's
                // origin and size, so it must run in the dimension the copy came from.
                if (session.action == Action.REFLECT) {
                    if (session.clipboard.dimension() != player.m_9236_().m_46472_())
                        throw new IllegalArgumentException("Reflect in the dimension you copied from");
                    plane = BuildReflection.normal(use.m_43719_().m_122434_());
                    pasteOrigin = plane.originAcross(session.clipboard.origin(), session.clipboard.size(),
                            use.m_8083_(), use.m_43719_());
                }
                // The destination is captured before placing so undo can restore it; if placing
                // throws, this same snapshot is put back before the exception goes on.
                BuildClipboard before = BuildClipboard.capture(player.m_284548_(), pasteOrigin, session.clipboard.size());
                try {
                    session.clipboard.place(player.m_284548_(), pasteOrigin, plane);
                    // This after-paste capture is what undo later compares the destination with.
                    session.placed = BuildClipboard.capture(player.m_284548_(), pasteOrigin, session.clipboard.size());
                } catch (RuntimeException failure) {
                    // Put the destination back before reporting the failure
                    before.place(player.m_284548_(), pasteOrigin, BuildReflection.NONE);
                    // Rethrown so an IllegalArgumentException still reaches the player as a
                    // message, while other runtime failures leave click.
                    throw failure;
                }
                // undo is replaced only after a successful paste, so a failed paste keeps the
                // previous undo.
                session.undo = before; tell(player, "Pasted at " + pasteOrigin.m_123344_()
                        + ". Use Undo paste to restore the destination");
            }
            session.cancel();
        } catch (IllegalArgumentException failure) { tell(player, failure.getMessage()); }
        return true;
    }

    /**
     * Turns the offset from the point Vec3.m_82512_ gives for the marker's position to the target
     * into new settings for each marker kind; length, horizontal and vertical are measured once
     * and shared by all branches.
     */
    private static void aim(BlockEntity marker, Vec3 target) {
        Vec3 center = Vec3.m_82512_(marker.m_58899_());
        Vec3 delta = target.m_82546_(center);
        float length = (float) delta.m_82553_();
        float horizontal = (float) delta.m_165924_();
        // vertical drops the sign, so targets 3 above and 3 below give the same height.
        float vertical = (float) Math.abs(delta.f_82480_);
        if (marker instanceof LightShaftBlockEntity shaft) {
            // Targets outside the LightShaftSettings length range are refused and the shaft keeps
            // its settings.
            if (length < LightShaftSettings.MIN_LENGTH || length > LightShaftSettings.MAX_LENGTH) throw new IllegalArgumentException("Pick a point 0.5 to 128 blocks from the shaft");
            LightShaftSettings shape = shaft.settings();
            // With almost no horizontal offset the atan2 direction is unstable, so the old yaw is
            // kept; otherwise yaw is atan2(-f_82479_, f_82481_) in degrees.
            float yaw = horizontal < 0.000001 ? shape.yawDegrees()
                    : (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
            // Pitch is atan2(-f_82480_, horizontal): a target 3 below and 3 out gives atan2(3, 3)
            // = 45 degrees, one 3 above gives -45.
            shaft.setSettings(shape.withLength(length).withYaw(yaw)
                    .withPitch((float) Math.toDegrees(Math.atan2(-delta.f_82480_, horizontal)))); }
        else if (marker instanceof AmbienceMarkerEntity sound) {
            // A sphere uses length on all three axes, a cylinder uses horizontal for both round
            // axes, and a box takes each component's magnitude, so components 3, -2, -4 in
            // f_82479_, f_82480_, f_82481_ give 3, 2, 4.
            switch (sound.shape()) {
                case SPHERE -> sound.resize(length, length, length);
                case CYLINDER -> sound.resize(horizontal, vertical, horizontal);
                case BOX -> sound.resize((float) Math.abs(delta.f_82479_), vertical, (float) Math.abs(delta.f_82481_));
            }
        }
        else if (marker instanceof FogFieldBlockEntity field) {
            FogFieldSettings shape = field.settings();
            // Only the box widths use the offset after m_82524_ turns it through rotationDegrees,
            // converted to radians; sphere, band and vertical sizes use the unturned offset.
            Vec3 local = delta.m_82524_((float) Math.toRadians(shape.rotationDegrees()));
            // The switch has no default, so every shape constant must be listed here for it to
            // compile.
            var next = switch (shape.shape()) {
                case SPHERE -> shape.withSphere(length);
                case HORIZONTAL_CYLINDER -> shape.withHorizontalBand(horizontal, vertical);
                case VERTICAL_BOX -> shape.withVerticalBox((float) Math.abs(local.f_82479_), vertical,
                        (float) Math.abs(local.f_82481_), shape.rotationDegrees());
            };
            field.setSettings(next);
        } else if (marker instanceof TriggerFieldBlockEntity trigger) {
            TriggerFieldSettings shape = trigger.settings();
            // Same turning step as fog fields: only the box widths read the turned offset.
            Vec3 local = delta.m_82524_((float) Math.toRadians(shape.rotationDegrees()));
            var next = switch (shape.shape()) {
                case SPHERE -> shape.withSphere(length);
                case HORIZONTAL_CYLINDER -> shape.withSizeA(horizontal).withSizeB(vertical);
                case VERTICAL_BOX -> shape.withSizeA((float) Math.abs(local.f_82479_)).withSizeB(vertical).withSizeC((float) Math.abs(local.f_82481_));
                case BLOCK_REGION -> shape.withRegion(TriggerFieldSettings.Region.between(
                        marker.m_58899_(), marker.m_58899_(), BlockPos.m_274446_(target)));
            };
            trigger.setSettings(next);
        }
    }
}
