package org.bridatro.radstructures.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: an integrated game in one process. Options: {@code --game-dir DIR} (config/ and
 * world/ live there; default the current folder) and {@code --mod ID} (an optional mod present in
 * this run, e.g. lostcities or shimmer; may repeat); the world's {@code --biome ID} (default
 * minecraft:plains), {@code --time TICKS} (day time, default 6000) and {@code --rain}; {@code --data DIR} runs the
 * mod's data providers into DIR instead (see DataRun) and exits. It loads the mod, prints its registries,
 * starts the server with one player, runs the lines read from standard input, and at the end of
 * input stops the server, which saves the world.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        List<String> mods = new ArrayList<>();
        IntegratedGame.Options world = new IntegratedGame.Options();
        Path data = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--game-dir" -> gameDir = Path.of(args[++i]);
                case "--mod" -> mods.add(args[++i]);
                case "--biome" -> world.biome = new net.minecraft.resources.ResourceLocation(args[++i]);
                case "--time" -> world.dayTime = Long.parseLong(args[++i]);
                case "--rain" -> world.raining = true;
                case "--data" -> data = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        if (data != null) {
            DataRun.run(gameDir, mods, data, System.out);
            return;
        }
        ModLoading mod = ModLoading.load(gameDir, mods);
        mod.printRegistries(System.out);
        IntegratedGame game = IntegratedGame.start(mod, gameDir, world, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            game.run(line);
        }
        game.stop();
    }
}
