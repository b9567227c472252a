/*
 * The example host: a plain stand-in of what Minecraft and the Fabric loader do for this mod; not
 * the real game. It loads the entrypoints named in fabric.mod.json, makes one server with an
 * overworld and a player "Steve" near the origin, and then reads one host action a line from
 * standard input (see README.md).
 */
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvoria.client.screen.ComputerScreen;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("enter", GLFW.GLFW_KEY_ENTER), Map.entry("kp_enter", GLFW.GLFW_KEY_KP_ENTER),
            Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("delete", GLFW.GLFW_KEY_DELETE),
            Map.entry("escape", GLFW.GLFW_KEY_ESCAPE), Map.entry("tab", GLFW.GLFW_KEY_TAB),
            Map.entry("space", GLFW.GLFW_KEY_SPACE), Map.entry("up", GLFW.GLFW_KEY_UP),
            Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("left", GLFW.GLFW_KEY_LEFT),
            Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("home", GLFW.GLFW_KEY_HOME),
            Map.entry("end", GLFW.GLFW_KEY_END));
    private static String modId;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.createLevel(Level.OVERWORLD);
    public final ServerPlayer player = new ServerPlayer(level, "Steve", new Vec3(0.5, 64, 0.5));
    private final Minecraft minecraft = Minecraft.getInstance();
    private int mouseX, mouseY;

    public ExampleHost() {
        loadMod();
        level.players().add(player);
        server.getPlayerList().add(player);
        minecraft.level = level;
        minecraft.player = player;
        minecraft.gui.setScreen(null);
    }

    /** Calls the entrypoints of fabric.mod.json once, main before client, as the loader does. */
    public static synchronized void loadMod() {
        if (modId != null) return;
        try (Reader in = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (JsonElement e : entrypoints.getAsJsonArray("main"))
                ((ModInitializer) newInstance(e.getAsString())).onInitialize();
            for (JsonElement e : entrypoints.getAsJsonArray("client"))
                ((ClientModInitializer) newInstance(e.getAsString())).onInitializeClient();
            modId = mod.get("id").getAsString();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mod", e);
        }
        System.out.println("Loaded mod " + modId);
        print("block", BuiltInRegistries.BLOCK);
        print("item", BuiltInRegistries.ITEM);
        print("block entity type", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        System.out.println("Redstone tab: " + CreativeModeTabEvents.contents(CreativeModeTabs.REDSTONE_BLOCKS).stream()
                .map(BuiltInRegistries.ITEM::getKey).toList());
        System.out.println("Functional tab: " + CreativeModeTabEvents.contents(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream()
                .map(BuiltInRegistries.ITEM::getKey).toList());
        System.out.println("Payloads to server: " + PayloadTypeRegistry.serverboundPlay().ids()
                + ", to client: " + PayloadTypeRegistry.clientboundPlay().ids());
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static void print(String kind, Registry<?> registry) {
        for (Identifier id : registry.keySet())
            if (id.namespace().equals(modId)) System.out.println("Registered " + kind + " " + id);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ExampleHost host = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                host.run(line);
            } catch (RuntimeException | IOException e) {
                System.out.println("! " + line + ": " + e);
            }
        }
    }

    /** Runs one host action. */
    public void run(String line) throws IOException {
        String[] a = line.split("\\s+");
        Screen screen = minecraft.gui.screen();
        switch (a[0]) {
            case "place" -> {
                BlockPos pos = pos(a, 1);
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath(modId, "computer"));
                level.setBlockAndUpdate(pos, block.getStateForPlacement(
                        new BlockPlaceContext(Direction.byName(a[4]))));
                System.out.println("Placed " + level.getBlockState(pos));
            }
            case "break" -> level.removeBlock(pos(a, 1), false);
            case "move" -> player.setPos(new Vec3(num(a, 1), num(a, 2), num(a, 3)));
            case "use" -> {
                BlockPos pos = pos(a, 1);
                System.out.println("Use: " + level.getBlockState(pos).useWithoutItem(level, player,
                        new BlockHitResult(pos)));
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                    // Here each tick runs the server once and then the open screen once, in lock
                    // step on one thread; in the game the integrated server and the client tick on
                    // threads of their own.
                    if (minecraft.gui.screen() != null) minecraft.gui.screen().tick();
                }
            }
            case "click", "doubleclick" -> {
                mouse(a);
                MouseButtonEvent press = new MouseButtonEvent(mouseX, mouseY, button(a));
                boolean twice = a[0].equals("doubleclick");
                // Like the game, a double-click is a plain press followed by one with the flag set.
                if (twice) screen.mouseClicked(press, false);
                screen.mouseClicked(press, twice);
            }
            case "drag" -> {
                int fromX = mouseX, fromY = mouseY;
                mouse(a);
                screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, button(a)), mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                mouse(a);
                screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, button(a)));
            }
            case "scroll" -> {
                mouse(a);
                screen.mouseScrolled(mouseX, mouseY, 0, num(a, 3));
            }
            case "key" -> {
                String name = a[1].toLowerCase();
                int key = KEYS.containsKey(name) ? KEYS.get(name)
                        : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
                int mods = a.length > 2 && a[2].equalsIgnoreCase("ctrl") ? GLFW.GLFW_MOD_CONTROL : 0;
                screen.keyPressed(new KeyEvent(key, mods));
            }
            // Typing here sends only character events, while in the game each typed key first
            // arrives as a key press and then as its character.
            case "type" -> line.substring(5).codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
            case "signal" -> {
                Direction side = Direction.byName(a[4]);
                System.out.println("Signal on " + side.getName() + ": " + level.getSignal(pos(a, 1), side.getOpposite()));
            }
            case "terminal" -> {
                if (screen instanceof ComputerScreen computer) computer.terminal().forEach(System.out::println);
                else System.out.println("No computer screen is open");
            }
            case "png" -> {
                BufferedImage image = new BufferedImage(Gui.WIDTH * 2, Gui.HEIGHT * 2, BufferedImage.TYPE_INT_RGB);
                if (screen != null) screen.render(new GuiGraphicsExtractor(image, 2), mouseX, mouseY, 0);
                ImageIO.write(image, "png", new File(a[1]));
                System.out.println("Wrote " + a[1]);
            }
            case "reload" -> {
                level.reload();
                System.out.println("World saved and loaded");
            }
            default -> System.out.println("Unknown action: " + a[0]);
        }
    }

    private void mouse(String[] a) {
        mouseX = (int) num(a, 1);
        mouseY = (int) num(a, 2);
    }

    private static int button(String[] a) {
        return a.length > 3 ? Integer.parseInt(a[3]) : 0;
    }

    private static double num(String[] a, int i) {
        return Double.parseDouble(a[i]);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos((int) num(a, i), (int) num(a, i + 1), (int) num(a, i + 2));
    }
}
