// Stand-in for Iris's Iris class: the active shader pack (none unless the host sets one) and the current dimension.
package net.irisshaders.iris;

import java.util.Optional;

import net.irisshaders.iris.shaderpack.ShaderPack;
import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;

public final class Iris {
    private static ShaderPack currentPack;
    private static NamespacedId currentDimension = new NamespacedId("minecraft", "overworld");

    private Iris() {
    }

    public static Optional<ShaderPack> getCurrentPack() {
        return Optional.ofNullable(currentPack);
    }

    public static boolean isPackInUseQuick() {
        return currentPack != null;
    }

    public static NamespacedId getCurrentDimension() {
        return currentDimension;
    }

    /** Host: the pack in use, or null for none. */
    public static void setCurrentPack(ShaderPack pack) {
        currentPack = pack;
    }

    /** Host: the dimension the player is in. */
    public static void setCurrentDimension(NamespacedId dimension) {
        currentDimension = dimension;
    }
}
