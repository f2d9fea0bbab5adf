package org.bridatro.radstructures;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bridatro.radstructures.example.IntegratedGame;
import org.bridatro.radstructures.example.ModLoading;

/** A run of the start in a fresh game folder: console lines in, what the player is shown out. */
public final class GameRun {
    public final Path gameDir;
    public final ModLoading mod;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public IntegratedGame game;

    public GameRun(String... mods) {
        try {
            gameDir = Files.createTempDirectory("radstructures-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mod = ModLoading.load(gameDir, List.of(mods));
    }

    /** Writes a file under the game folder, e.g. a datapack's JSON under world/datapacks/. */
    public GameRun file(String path, String content) {
        try {
            Path file = gameDir.resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public GameRun start() {
        return start(new IntegratedGame.Options());
    }

    public GameRun start(IntegratedGame.Options options) {
        game = IntegratedGame.start(mod, gameDir, options, new PrintStream(printed, true, StandardCharsets.UTF_8));
        return this;
    }

    /** Runs console lines and answers what they printed. */
    public String run(String... lines) {
        printed.reset();
        for (String line : lines) game.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Stops the server (saving the world) and starts it again on the same world. */
    public GameRun restart() {
        game.stop();
        return start();
    }
}
