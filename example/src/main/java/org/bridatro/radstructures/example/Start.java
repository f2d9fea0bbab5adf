package org.bridatro.radstructures.example;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: an integrated game in one process. Options: {@code --game-dir DIR} (config/ and the
 * world live there; default the current folder) and {@code --mod ID} (an optional mod present in
 * this run, e.g. lostcities or shimmer; may repeat).
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) {
        Path gameDir = Path.of(".");
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--game-dir" -> gameDir = Path.of(args[++i]);
                case "--mod" -> mods.add(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        ModLoading mod = ModLoading.load(gameDir, mods);
        mod.printRegistries(System.out);
    }
}
