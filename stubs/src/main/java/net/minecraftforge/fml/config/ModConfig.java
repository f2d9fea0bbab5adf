// Stand-in for Forge's ModConfig: one registered config file of a mod, loaded from TOML against its spec.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private final IEventBus modBus;
    private CommentedFileConfig data;

    /** Host-level: the mod bus receives the config events. */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName, IEventBus modBus) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        this.modBus = modBus;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedFileConfig getConfigData() {
        return data;
    }

    /**
     * Host-level: reads {@code <configDir>/<fileName>} (created when absent), corrects it against the spec,
     * saves it back and posts ModConfigEvent.Loading on the mod bus.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        data.load();
        spec.correct(data);
        data.save();
        spec.setConfig(data);
        modBus.post(new ModConfigEvent.Loading(this));
    }

    /** Host-level: re-reads the file after it changed, corrects it and posts ModConfigEvent.Reloading. */
    public void reload() {
        if (data == null) throw new IllegalStateException("Config " + fileName + " was never loaded");
        data.load();
        if (spec.correct(data) > 0) data.save();
        modBus.post(new ModConfigEvent.Reloading(this));
    }
}
