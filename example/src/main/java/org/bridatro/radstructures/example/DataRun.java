package org.bridatro.radstructures.example;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;

/**
 * The start's data mode, as Forge's data run: it loads the mod, posts GatherDataEvent (client and
 * server data) on the mod bus with a generator writing to the output folder, runs the providers
 * the mod added and returns, without starting a server. No existing packs are given, so the file
 * helper is disabled (no vanilla assets to check models and textures against).
 */
public final class DataRun {
    private DataRun() {}

    /** Runs the data providers into output; returns the number of files it holds afterwards. */
    public static long run(Path gameDir, List<String> mods, Path output, PrintStream out) throws IOException {
        ModLoading mod = ModLoading.load(gameDir, mods);
        DataGenerator generator = new DataGenerator(output);
        ExistingFileHelper existingFileHelper = new ExistingFileHelper(List.of(), false);
        CompletableFuture<HolderLookup.Provider> lookupProvider = CompletableFuture.completedFuture(new HolderLookup.Provider() {});
        mod.modBus.post(new GatherDataEvent(generator, existingFileHelper, lookupProvider, true, true));
        generator.run();
        Files.createDirectories(output);
        long files;
        try (Stream<Path> walk = Files.walk(output)) {
            files = walk.filter(Files::isRegularFile).count();
        }
        out.println("Data run: " + files + " files in " + output);
        return files;
    }
}
