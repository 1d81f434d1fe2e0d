// Stand-in for the Minecraft 1.21 client running Fabric Loader: loads the mod as Fabric would, joins a
// world with a local player and reads typed lines (commands, moves, ticks, HUD frames, the config screen,
// disconnects), printing chat lines and what the start itself reports, one a line. See README.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1690;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_7264;
import net.minecraft.class_742;
import net.minecraft.class_746;

public class Client {
    private final class_310 client = class_310.method_1551();
    private final String playerName;
    private CommandDispatcher<FabricClientCommandSource> dispatcher;
    private ClothConfigScreen screen;

    private Client(String playerName) {
        this.playerName = playerName;
    }

    public static void main(String[] args) throws Exception {
        Client game = start(Path.of("run"), args.length > 0 ? args[0] : "Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.type(line).forEach(System.out::println);
        }
    }

    /** Sets the game directory, loads the mod and joins a world. */
    public static Client start(Path gameDir, String playerName) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Loader.load();
        Client game = new Client(playerName);
        game.join();
        return game;
    }

    /** A world holding only the local player at 0 64 0, with the client commands registered anew. */
    private void join() {
        class_638 world = new class_638();
        class_746 player = new class_746(playerName);
        player.method_5814(0, 64, 0);
        world.method_18456().add(player);
        client.join(world, player);
        dispatcher = new CommandDispatcher<>();
        // Fabric API passes a registry access here, but this start passes null.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    /** Runs one typed line and returns what it printed: the chat lines it added, then the start's own. */
    public List<String> type(String line) throws Exception {
        List<String> chat = client.field_1705.method_1743().lines;
        int seen = chat.size();
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split(" +");
        try {
            // Every slash line goes to the client dispatcher, so an unknown command prints
            // Brigadier's error here. Fabric API would send it on to the server instead.
            if (line.startsWith("/")) {
                dispatcher.execute(line.substring(1), new FabricClientCommandSource());
            } else {
                switch (words[0]) {
                    case "" -> { }
                    case "player" -> place(words);
                    case "tick" -> {
                        // Ticks run only when typed, and sleep lets time pass with no ticks at
                        // all, unlike the game's 20 ticks a second.
                        for (int i = 0; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
                        }
                    }
                    case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
                    case "hud" -> {
                        class_332 context = new class_332();
                        // This tick counter gives 1.0 on every call, while the game's partial tick
                        // changes from frame to frame.
                        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 1.0f);
                        out.addAll(context.texts);
                        out.add(context.textures + " texture draws");
                    }
                    case "menu" -> {
                        for (Object entrypoint : Loader.entrypoints("modmenu")) {
                            // Mod Menu passes the parent screen to create, but here create gets
                            // null.
                            screen = (ClothConfigScreen) ((ModMenuApi) entrypoint).getModConfigScreenFactory().create(null);
                            out.add(screen.title.getString());
                            screen.entries.forEach(entry -> out.add(describe(entry)));
                        }
                    }
                    case "set" -> {
                        AbstractConfigListEntry<?> entry = screen().entry(String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)));
                        entry.set(words[words.length - 1]);
                        out.add(describe(entry));
                    }
                    case "reset" -> {
                        AbstractConfigListEntry<?> entry = screen().entry(String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
                        entry.reset();
                        out.add(describe(entry));
                    }
                    case "save" -> {
                        screen().save();
                        out.add("Saved");
                    }
                    case "disconnect" -> {
                        client.method_1562().method_48296().method_10747(class_2561.method_30163("Disconnected"));
                        // The game would show a disconnected screen, while this start joins a
                        // fresh world at once and registers the commands again.
                        join();
                        out.add("Disconnected, joined again as " + playerName);
                    }
                    default -> out.add("Unknown line: " + line);
                }
            }
        } catch (CommandSyntaxException | IllegalArgumentException e) {
            out.add(e.getMessage());
        }
        List<String> printed = new ArrayList<>(chat.subList(seen, chat.size()));
        printed.addAll(out);
        return printed;
    }

    /** player NAME X Y Z [boat|chest_boat]: adds the player if new, moves them and seats them or not. */
    private void place(String[] words) {
        List<class_742> players = client.field_1687.method_18456();
        class_742 player = players.stream().filter(p -> p.method_5477().getString().equals(words[1])).findFirst().orElseGet(() -> {
            class_742 added = new class_742(words[1]);
            players.add(added);
            return added;
        });
        player.method_5814(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        player.method_5804(words.length < 6 ? null : switch (words[5]) {
            case "boat" -> new class_1690();
            case "chest_boat" -> new class_7264();
            default -> throw new IllegalArgumentException("Unknown vehicle " + words[5]);
        });
    }

    private ClothConfigScreen screen() {
        if (screen == null) {
            throw new IllegalArgumentException("No config screen open: type menu first");
        }
        return screen;
    }

    private static String describe(AbstractConfigListEntry<?> entry) {
        return String.format("%s = %s (default %s)%s", entry.label.getString(), entry.value, entry.defaultValue,
                entry.tooltip == null ? "" : " - " + entry.tooltip.getString());
    }
}
