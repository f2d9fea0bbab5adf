package org.bridatro.radstructures.example;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.tags.TagManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Matrix4f;

/**
 * Steps 2 to 4 of the start: the integrated server with one world folder and one player
 * (permission level 2, creative), the client beside it in the same process, and the lines a user
 * types. A line starting with / is a command run by the player; the other lines stand for what the
 * player does with mouse and keyboard (see {@link #run}). What the mod sends the player is printed.
 * The client's level is a copy of the server's, brought up to date whenever the server sends a
 * block update, as the game's chunk packets do; the sounds and particles the server makes reach the
 * client as the game's sound and particle packets bring them.
 */
public final class IntegratedGame {
    public static final String PLAYER_NAME = "Player";
    /** How far a creative player reaches. */
    static final double REACH = 5.0;

    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final ServerPlayer player;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;
    private final List<Path> packs;
    final PrintStream out;
    private final ClientEcho echo = new ClientEcho();
    private final HudEcho hud = new HudEcho();
    private final RendererEcho renderer = new RendererEcho();
    private final ChunkGeneration chunks;
    /** The client's own randomness, spreading the particles the server sends. */
    private final Random random = new Random();
    private boolean stopped;

    private IntegratedGame(Path worldDir, List<Path> packs, Options options, PrintStream out) {
        this.packs = packs;
        this.out = out;
        long seed = worldDir.toAbsolutePath().toString().hashCode();
        boolean newWorld = !Files.isRegularFile(worldDir.resolve("level.dat"));
        server = new MinecraftServer(worldDir, seed);
        ServerLifecycleHooks.setCurrentServer(server);
        // A flat world of one biome: bedrock at y 60, cobblestone from 61 to 63, so the player
        // stands at 64.
        Holder<Biome> biome = new Holder.Reference<>(ResourceKey.m_135785_(
                ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")), options.biome),
                new Biome(true, 0.8F));
        List<BlockState> layers = new ArrayList<>();
        for (int y = -64; y < 60; y++) layers.add(null);
        layers.add(Blocks.f_50752_.m_49966_());
        for (int y = 61; y <= 63; y++) layers.add(Blocks.f_50652_.m_49966_());
        FlatLevelSource generator = new FlatLevelSource(biome, layers);
        overworld = server.createLevel(Level.f_46428_, generator, new RandomState(seed));
        // A new world starts at the run's time and weather; a saved one keeps its own (level.dat).
        if (newWorld) {
            overworld.setDayTime(options.dayTime);
            if (options.raining) overworld.setWeather(true, false);
        }
        reload();
        StructureSets.load(packs); // once the world's datapacks are found
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        player = new ServerPlayer(server, overworld, PLAYER_NAME);
        player.setPermissionLevel(2);
        player.setGameMode(GameType.CREATIVE);
        player.m_6034_(0.5, 64.0, 0.5);
        server.m_6846_().placeNewPlayer(player);
        chunks = new ChunkGeneration(overworld, new ChunkPos(player.m_20183_()));

        clientLevel = new ClientLevel(Level.f_46428_) {
            // The client's chunks come with the server's terrain, as the game's chunk packets bring it.
            @Override
            protected LevelChunk newChunk(ChunkPos pos) {
                LevelChunk chunk = super.newChunk(pos);
                generator.fill(chunk);
                return chunk;
            }
        };
        overworld.setBlockUpdateListener(this::mirror);
        overworld.changedBlocks().forEach(this::mirror);
        localPlayer = new LocalPlayer(clientLevel, new ClientPacketListener(this::command),
                BlockPos.m_274446_(player.m_20182_()), 0.0F, PLAYER_NAME);
        // The server tells its client the player's permission level and game mode on login.
        localPlayer.setPermissionLevel(2);
        localPlayer.setGameMode(GameType.CREATIVE);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = localPlayer;
        SimpleChannel.setLocalPlayer(() -> player);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_().m_11314_(), player));
        printMessages();
    }

    /** Starts the server on {@code <gameDir>/world}, with the mod's resources as the first pack. */
    /** What a run can set about a new world: its biome, the time of day and the weather. */
    public static final class Options {
        public ResourceLocation biome = new ResourceLocation("minecraft", "plains");
        public long dayTime = 6000;
        public boolean raining;
    }

    public static IntegratedGame start(ModLoading mod, Path gameDir, PrintStream out) {
        return start(mod, gameDir, new Options(), out);
    }

    public static IntegratedGame start(ModLoading mod, Path gameDir, Options options, PrintStream out) {
        Path worldDir = gameDir.resolve("world");
        List<Path> packs = new ArrayList<>();
        packs.add(mod.resourceRoot);
        return new IntegratedGame(worldDir, packs, options, out);
    }

    /**
     * Collects the reload listeners and feeds them the data of every pack, as /reload does: packs
     * put in the world's datapacks/ since the last load join first, the damage types new to the
     * world join their registry, the tags are read, then the mods' listeners run.
     */
    public void reload() {
        Path datapacks = server.m_129843_(LevelResource.f_78180_);
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> list = Files.list(datapacks)) {
                list.filter(Files::isDirectory).sorted().filter(pack -> !packs.contains(pack)).forEach(packs::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        MultiPackResourceManager resources = new MultiPackResourceManager("data", packs);
        RegistryDataLoader.load(resources);
        new TagManager().reload(resources, null);
        for (PreparableReloadListener listener : event.getListeners()) {
            listener.reload(resources, null);
        }
    }

    /**
     * Runs one console line: {@code /command}; {@code tick [N]}; {@code reload}; {@code hold ITEM
     * [COUNT]} (main hand, "air" empties it); {@code use X Y Z FACE} (use the held item on a block
     * face, e.g. {@code use 5 63 5 up}); {@code use air}; {@code attack X Y Z} (left-click a block);
     * {@code sneak on|off}; {@code move X Y Z} (the player walks there); {@code look YAW PITCH};
     * {@code aim X Y Z} (the player looks at the middle of a block); {@code drop} (throw one of
     * the held item ahead, as Q does); {@code gamemode MODE} (survival, creative, adventure,
     * spectator); {@code config FILE KEY VALUE} (edit a value of config/FILE, which Forge then
     * reloads); {@code inspect X Y Z} (print the block state there, as the debug screen shows it,
     * and the redstone signal and comparator reading of a block that gives them);
     * {@code inspect} (print the player's health, fire, effects, position, motion and armour wear);
     * {@code permission N} (the player's permission level 0-4, which their commands then run at); {@code scroll N}
     * (the mouse wheel turned by N, a sneak-scroll while sneaking; with no screen open);
     * {@code key NAME} (the key of a registered key mapping pressed: NAME is the mapping's, e.g.
     * {@code key.radstructures.field_tool_controls}, or the key it is bound to, e.g. {@code F7});
     * the open screen's {@code screen}, {@code type N TEXT}, {@code press N}, {@code slide N
     * POSITION} (see {@link ScreenActions}). Each action is followed by one tick. With Lost Cities
     * present, {@code lostcities city|highway|railway ...} set what it computes (see {@link
     * ChunkGeneration#lostCities}).
     */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        // Vanilla's /reload is the console's reload: the stand-in has no vanilla commands of its own.
        if (trimmed.startsWith("/") && !trimmed.equals("/reload")) {
            command(trimmed.substring(1));
            tick(1);
            return;
        }
        String[] words = trimmed.replaceFirst("^/reload$", "reload").split("\\s+");
        try {
            switch (words[0]) {
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                // weather clear|rain|thunder: the sky of every level changes, as /weather does.
                case "weather" -> server.m_129785_().forEach(level -> level.setWeather(
                        !words[1].equals("clear"), words[1].equals("thunder")));
                case "reload" -> {
                    reload();
                    MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_().m_11314_(), null));
                    printMessages();
                }
                case "lostcities" -> {
                    if (!ChunkGeneration.lostCities(words)) out.println("Unknown action: " + trimmed);
                }
                default -> {
                    if (!PlayerActions.run(this, words)) {
                        out.println("Unknown action: " + trimmed);
                        return;
                    }
                    tick(1);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            // A word is missing, or one names no number, mode, face or type: the run goes on.
            out.println("Unknown action: " + trimmed);
        }
    }

    /** What the crosshair points at: the client's ray from the player's eyes, as far as they reach. */
    private void pick() {
        Vec3 eye = localPlayer.m_146892_();
        Minecraft.m_91087_().f_91077_ = clientLevel.m_45547_(new ClipContext(eye,
                eye.m_82549_(localPlayer.m_20154_().m_82490_(REACH)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, localPlayer));
    }

    /** Brings the client's copy of a block up to date: its state and its block entity's update tag. */
    private void mirror(BlockPos pos) {
        BlockState state = overworld.m_8055_(pos);
        if (clientLevel.m_8055_(pos) != state) {
            clientLevel.m_7731_(pos, state, 18); // 2: the client's renderer hears of it; 16: no shape updates
        }
        BlockEntity server = overworld.m_7702_(pos);
        BlockEntity client = clientLevel.m_7702_(pos);
        if (server != null && client != null) {
            client.handleUpdateTag(server.m_5995_());
        }
    }

    /**
     * The sounds and particles the server made reach the client, as the game's sound and particle
     * packets bring them: a sound to a player within 16 blocks (farther when louder) other than the
     * one who made it, particles to a player within 32 blocks: each spread from its point by the
     * offsets times a random normal number, its velocity the speed times random normal numbers
     * (with no count, one particle at the point, moving at the offsets times the speed).
     */
    private void sendSoundsAndParticles() {
        for (Level.PlayedSound sound : overworld.drainSounds()) {
            double range = 16.0 * Math.max(1.0F, sound.volume());
            if (sound.player() == player
                    || player.m_20182_().m_82557_(new Vec3(sound.x(), sound.y(), sound.z())) > range * range) continue;
            clientLevel.m_7785_(sound.x(), sound.y(), sound.z(), sound.sound(), sound.source(), sound.volume(),
                    sound.pitch(), false);
        }
        for (ServerLevel.SentParticles sent : overworld.drainParticles()) {
            if (player.m_20182_().m_82557_(new Vec3(sent.x(), sent.y(), sent.z())) >= 32.0 * 32.0) continue;
            if (sent.count() == 0) {
                clientLevel.m_7106_(sent.particle(), sent.x(), sent.y(), sent.z(),
                        sent.dx() * sent.speed(), sent.dy() * sent.speed(), sent.dz() * sent.speed());
            }
            for (int i = 0; i < sent.count(); i++) {
                clientLevel.m_7106_(sent.particle(), sent.x() + random.nextGaussian() * sent.dx(),
                        sent.y() + random.nextGaussian() * sent.dy(), sent.z() + random.nextGaussian() * sent.dz(),
                        random.nextGaussian() * sent.speed(), random.nextGaussian() * sent.speed(),
                        random.nextGaussian() * sent.speed());
            }
        }
    }

    /** Prints a line the player is shown outside chat (a debug screen, their own state). */
    void print(String line) {
        out.println(line);
    }

    /** The player runs a command (without the leading /), at their permission level. */
    public int command(String command) {
        CommandSourceStack source = new CommandSourceStack(player, player.m_20182_(),
                new Vec2(player.m_146909_(), player.m_146908_()), player.m_284548_(), player.permissionLevel(), PLAYER_NAME,
                player.m_7755_(), server, player);
        int result = server.m_129892_().m_230957_(source, command);
        printMessages();
        return result;
    }

    /**
     * Lets n ticks pass on the server, which generates the chunks new around the player (see {@link
     * ChunkGeneration}), and on the client: the camera stands at the player's eyes, the client
     * level ticks its block entities, one frame is drawn (see {@link RendererEcho} for its lightmap
     * and fog, {@link HudEcho} for its GUI) and what the client played, spawned and lit is printed
     * (see {@link ClientEcho}).
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tick();
            chunks.tick(new ChunkPos(player.m_20183_()), out);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            sendSoundsAndParticles();
            localPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            localPlayer.m_146922_(player.m_146908_());
            localPlayer.m_146926_(player.m_146909_());
            Minecraft minecraft = Minecraft.m_91087_();
            Camera camera = minecraft.f_91063_.m_109153_();
            camera.setPosition(localPlayer.m_146892_());
            pick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            clientLevel.tick();
            clientLevel.animateTick(localPlayer.m_146903_(), Mth.m_14107_(localPlayer.m_20186_()), localPlayer.m_146907_());
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            Minecraft.m_91087_().f_91061_.tick();
            Minecraft.m_91087_().m_91106_().tick();
            // One frame: the lightmap and the fog are set up (see RendererEcho), then only the stages
            // drawn without OpenGL (the room lights follow their shafts at AFTER_SKY, the field
            // tool's selection is outlined at AFTER_PARTICLES), then the GUI.
            // No RenderTickEvent: its one handler draws the ImGui panel through GLFW and OpenGL.
            renderer.frame(out);
            for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {
                    RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_PARTICLES}) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(),
                        minecraft.m_91296_(), camera, new Frustum(new Matrix4f(), new Matrix4f())));
            }
            hud.frame(out);
            echo.print(out);
            printMessages();
        }
    }

    /** Prints and forgets what the player has been sent: chat lines, and action-bar text marked so. */
    public void printMessages() {
        for (Player.Message message : player.drainMessages()) {
            out.println((message.actionBar() ? "[action bar] " : "") + message.text().getString());
        }
        ScreenActions.printChanges(out);
    }

    /** Logs the player out and stops the server, which saves the world. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.stop();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        SimpleChannel.setLocalPlayer(null);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
    }
}
