/*
 * Sets up a client-side race timer that keeps one active Race in static state and drives it from
 * three places: the rt command tree, a lap detector run at the start of each client tick, and a
 * HUD callback. Commands build a race in one of three ways: create from arguments, practice from
 * JSON fetched over HTTP, or presets load from a JSON file. Other commands then set the two line
 * ends from the player's position, manage the player list, and start, reset, stop, export or save
 * it. Once started is true, the tick handler compares each tracked player's side of the line with
 * the side stored last time and records a lap through nextLap on a change to the true side. Every
 * command except the status reply, create, practice and presets load and list needs a race to
 * exist first, and no timing happens until start.
 */
package uk.garvotor.racetimer;

import com.google.gson.Gson;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1690;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7264;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loaded only in the client environment. Its single method wires up every handler at startup, and
 * all handlers share the static fields below rather than instance state.
 */
@Environment(EnvType.CLIENT)
public class RaceTimerClient implements ClientModInitializer {

    public static final String ID = "racetimer";
    /**
     * Fetched once when the class loads and read by the command lambdas through field_1724 and
     * field_1687. The tick handler uses its own client parameter instead, and the early-lap
     * warning goes through this field.
     */
    public static final class_310 client = class_310.method_1551();
    public static Logger LOGGER = LoggerFactory.getLogger("RaceTimer");

    /**
     * The one race that every command and the tick handler act on, with null meaning there is no
     * race. Create and presets load refuse to replace a non-null race, practice overwrites it
     * without asking, and exit sets it back to null.
     */
    public static Race current_race = null;

    /**
     * A single HUD instance, drawn by the render callback only while the hud setting is on.
     */
    public static final RaceHud raceHud = new RaceHud();

    /**
     * Runs once at client start. It registers callbacks and creates folders but does no timing
     * itself, so all later behaviour happens inside the registered lambdas.
     */
    @Override
    public void onInitializeClient() {
        // Register chat message listener
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {});

        // Draw the race HUD each frame while the Race Hud setting is on
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            if(RaceTimerConfig.getInstance().hud) raceHud.render(drawContext, tickCounter.method_60637(true));
        });

        // Race preset data location
        File config_folder = FabricLoader.getInstance().getConfigDir().resolve("racetimer").toFile();
        if(!config_folder.exists()) config_folder.mkdir();
        // The presets File is captured by the presets listing command. Load and save rebuild the
        // same path from the config dir rather than using this object.
        File presets = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("presets").toFile();
        if(!presets.exists()) presets.mkdir();
        File exports = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("exports").toFile();
        if(!exports.exists()) exports.mkdir();

        // Register command
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("rt")
                .executes((context) -> {
                    // A status report only: it shows the race id and the size of getPlayers
                    // without changing anything.
                    if(current_race == null) {
                        context.getSource().sendFeedback(class_2561.method_43470("[RT] No race currently active."));
                    } else {
                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Race currently active (%s, %s players)", current_race.id, current_race.getPlayers().size())));
                    }
                    return 1;
                })
                // Creating new races and practice sessions
                .then(ClientCommandManager.literal("create")
                        .then(ClientCommandManager.argument("id", StringArgumentType.string())
                        .then(ClientCommandManager.argument("time(ms)", IntegerArgumentType.integer(0))
                        .then(ClientCommandManager.argument("laps", IntegerArgumentType.integer(0))
                                .executes((context) -> {
                                    // time(ms) is parsed as a non-negative int and widened to long
                                    // for setExpectedLapTime. Practice and load assign
                                    // expected_lap_time directly instead of calling this setter.
                                    String id = StringArgumentType.getString(context, "id");
                                    long time = IntegerArgumentType.getInteger(context, "time(ms)");
                                    int laps = IntegerArgumentType.getInteger(context, "laps");
                                    // Refuses while a race exists, so an active race's timings are
                                    // not replaced. The new race has neither left nor right set;
                                    // line left and line right supply those.
                                    if (current_race == null) {
                                        current_race = new Race(id, laps);
                                        current_race.setExpectedLapTime(time);
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Created new race with id=%s", id)));
                                    } else {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Race active")));
                                        return 1;
                                    }
                                    return 0;
                                }))))
                ).then(ClientCommandManager.literal("practice")
                        .then(ClientCommandManager.argument("id", StringArgumentType.string())
                                .executes((context) -> {
                                    // Builds the track URL from track_server, a slash, the id and
                                    // .json; for example, an id of oval requests track_server
                                    // followed by /oval.json.
                                    String id = StringArgumentType.getString(context, "id");

                                    // A new HttpClient is made on each run. This local named
                                    // client hides the static client field for the rest of the
                                    // lambda.
                                    HttpClient client = HttpClient.newHttpClient();
                                    HttpRequest request = HttpRequest.newBuilder(
                                                    URI.create(RaceTimerConfig.getInstance().track_server + "/" + id + ".json"))
                                            .header("accept", "application/json")
                                            .timeout(Duration.ofSeconds(5))
                                            .build();
                                    HttpResponse<String> response;
                                    try {
                                        // send blocks until the whole response body has arrived,
                                        // so the command does not return before then. A server
                                        // that gives no response within 5 seconds ends in the
                                        // IOException branch.
                                        response = client.send(request, HttpResponse.BodyHandlers.ofString());

                                    } catch (IOException e) {
                                        // Every IOException, including the five-second timeout,
                                        // gets this same message, and printStackTrace writes the
                                        // trace to standard error.
                                        e.printStackTrace();
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Malformed URL %s", id)));
                                        return 1;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Interupted %s", id)));
                                        return 1;
                                    }

                                    // Only status 200 goes on to parsing. A 404 gets its own
                                    // message, and any other code, such as 500, is shown with its
                                    // number.
                                    if (response.statusCode() == 404) {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Track not found.")));
                                        return 1;
                                    } else if (response.statusCode() != 200) {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Failed to fetch track data (CODE: %s)", response.statusCode())));
                                        return 1;
                                    }

                                    try {
                                        // Gson fills RaceData from the body. Malformed JSON, or
                                        // any exception while the race is being built, lands in
                                        // the catch below, which reports the failure without
                                        // printing a stack trace.
                                        RaceData data = new Gson().fromJson(response.body(), RaceData.class);

                                        // Replaces any active race without the check that create
                                        // and presets load make. The line ends come from the two
                                        // coordinate triples, and recalculate runs only after both
                                        // are set, as in the line commands.
                                        current_race = new Race(data.id, data.laps);
                                        current_race.left = new class_243(data.x1, data.y1, data.z1);
                                        current_race.right = new class_243(data.x2, data.y2, data.z2);
                                        current_race.expected_lap_time = data.min_time;
                                        current_race.recalculate();
                                        // Because client names the HttpClient inside this lambda,
                                        // the player is reached through class_310.method_1551()
                                        // instead. Their method_5477 string becomes the only name
                                        // in the session.
                                        current_race.addPlayer(class_310.method_1551().field_1724.method_5477().getString());

                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Started practice session at %s", id)));
                                        return 0;
                                    } catch (Exception e) {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Something went wrong when starting a practice session at %s", id)));
                                        return 1;
                                    }

                                })))

                        // Setting locations of points
                        .then(ClientCommandManager.literal("line")
                                .then(ClientCommandManager.literal("left")
                                        .executes((context) -> {
                                            // Takes the left end from the method_19538 value of
                                            // field_1724, then calls recalculate straight away, as
                                            // every place here that changes left or right does.
                                            if(current_race != null) {
                                                // Java checks assert only when assertions are
                                                // enabled, so normally this line does nothing and a
                                                // null field_1724 would fail on the next line
                                                // instead.
                                                assert client.field_1724 != null;
                                                current_race.left = client.field_1724.method_19538();
                                                current_race.recalculate();
                                                context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Set left to %s %s %s", current_race.left.method_10216(), current_race.left.method_10214(), current_race.left.method_10215())));
                                                return 0;
                                            }
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                            return 1;
                                        } ))
                                .then(ClientCommandManager.literal("right")
                                        .executes((context) -> {
                                            // Mirrors line left for the right end; the two ends
                                            // can be set in either order.
                                            if(current_race != null) {
                                                assert client.field_1724 != null;
                                                current_race.right = client.field_1724.method_19538();
                                                current_race.recalculate();
                                                context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Set right to %s %s %s", current_race.right.method_10216(), current_race.right.method_10214(), current_race.right.method_10215())));
                                                return 0;
                                            }
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                            return 1;
                                        }))
                        )

                        // Adding and removing players
                        .then(ClientCommandManager.literal("players")
                                .executes((context) -> {
                                    // Sends each name from getPlayers on its own feedback line; a
                                    // race with no players prints only the header.
                                    if(current_race != null) {
                                        context.getSource().sendFeedback(class_2561.method_43470("[RT] Current Players:"));
                                        current_race.getPlayers().forEach((player) -> {
                                            context.getSource().sendFeedback(class_2561.method_43470(String.format(" - %s", player)));
                                        });
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                })
                                .then(ClientCommandManager.literal("add")
                                        .then(ClientCommandManager.argument("player(s)", StringArgumentType.greedyString())
                                                .executes((context) -> {
                                                    // The greedy argument keeps the rest of the input,
                                                    // spaces included, and split on a single space turns
                                                    // it into names: a b c adds three names, while two
                                                    // spaces in a row yield an empty name that is also
                                                    // passed to addPlayer. A feedback line goes out for
                                                    // every name, whether or not it was already in the
                                                    // race.
                                                    String player_names = StringArgumentType.getString(context, "player(s)");
                                                    if(current_race != null) {
                                                        Arrays.stream(player_names.split(" ")).toList().forEach((player_name) -> {
                                                            current_race.addPlayer(player_name);
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Added %s", player_name)));
                                                        });
                                                        return 0;
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                    return 1;
                                                })))

                                .then(ClientCommandManager.literal("remove")
                                        .then(ClientCommandManager.argument("player(s)", StringArgumentType.greedyString())
                                                .executes((context) -> {
                                                    // Only names with a timings entry count as present.
                                                    // Each is removed from all five per-player maps
                                                    // together, so the tick handler, which checks
                                                    // timings first, stops tracking it. A name that is
                                                    // not present gets an error line, but the command
                                                    // still returns 0.
                                                    String player_names = StringArgumentType.getString(context, "player(s)");
                                                    if(current_race != null) {
                                                        Arrays.stream(player_names.split(" ")).toList().forEach(
                                                                (player_name) -> {
                                                                    if(current_race.timings.containsKey(player_name)) {
                                                                        current_race.timings.remove(player_name);
                                                                        current_race.minimum_sane_lap_timestamp.remove(player_name);
                                                                        current_race.side.remove(player_name);
                                                                        current_race.onTrack.remove(player_name);
                                                                        current_race.finished.remove(player_name);

                                                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Removed %s", player_name)));
                                                                    } else {
                                                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: %s is not added", player_name)));
                                                                    }
                                                                });
                                                        return 0;
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                    return 1;
                                                })))
                                .then(ClientCommandManager.literal("clear")
                                        .executes((context)  -> {
                                            if(current_race != null) {
                                                // Iterates over a copy of getPlayers taken before
                                                // any removal, then removes the same five map
                                                // entries per name as remove does. The race's id,
                                                // line ends and laps are left in place.
                                                new HashSet<>(current_race.getPlayers()).forEach((pname) -> {
                                                    current_race.timings.remove(pname);
                                                    current_race.minimum_sane_lap_timestamp.remove(pname);
                                                    current_race.side.remove(pname);
                                                    current_race.onTrack.remove(pname);
                                                    current_race.finished.remove(pname);
                                                });

                                                context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Removed all players")));
                                                return 0;
                                            }
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                            return 1;}))
                                .then(ClientCommandManager.literal("boat")
                                        .then(ClientCommandManager.argument("range", IntegerArgumentType.integer(0))
                                                .executes((context) -> {
                                                    // Adds every player in the world list whose
                                                    // method_5854 value is a class_1690 or a class_7264
                                                    // and who is within range. Unlike near, this does
                                                    // not skip the local player, so they are added too
                                                    // when they match. added counts every match,
                                                    // including names already in the race, because
                                                    // addPlayer is called either way.
                                                    if (current_race != null) {
                                                        int range = IntegerArgumentType.getInteger(context, "range");
                                                        if (current_race != null && client.field_1687 != null) {
                                                            // Get all players within range
                                                            int added = 0;
                                                            for (class_742 worldPlayer : client.field_1687.method_18456()) {
                                                                // Check if they are in a boat
                                                                if (worldPlayer.method_5854() instanceof class_1690 || worldPlayer.method_5854() instanceof class_7264) {
                                                                    // method_1022 between the two positions is compared
                                                                    // with range inclusively: with range 20, a player
                                                                    // 20.0 away is added and one 20.1 away is not, and
                                                                    // range 0 matches only a player at exactly the same
                                                                    // position.
                                                                    if (worldPlayer.method_19538().method_1022(client.field_1724.method_19538()) <= range) {
                                                                        // Add them to the race
                                                                        current_race.addPlayer(worldPlayer.method_5477().getString());
                                                                        added += 1;
                                                                    }
                                                                }
                                                            }

                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Added %s nearby players in boats", added)));
                                                            return 0;
                                                        }
                                                        context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                        return 1;
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                    return 1;
                                                })))
                                .then(ClientCommandManager.literal("near")
                                        .then(ClientCommandManager.argument("range", IntegerArgumentType.integer(0))
                                                .executes((context) -> {
                                                    // Runs the same scan as boat but without the vehicle
                                                    // test, and it leaves out the local player by object
                                                    // identity so the caller does not add themself.
                                                    int range = IntegerArgumentType.getInteger(context, "range");
                                                    if(current_race != null && client.field_1687 != null) {
                                                        // Get all players within range
                                                        int added = 0;
                                                        for(class_742 worldPlayer : client.field_1687.method_18456()) {
                                                            // Skip the local player
                                                            if(worldPlayer != client.field_1724) {
                                                                if (worldPlayer.method_19538().method_1022(client.field_1724.method_19538()) <= range) {
                                                                    // Add them to the race
                                                                    current_race.addPlayer(worldPlayer.method_5477().getString());
                                                                    added += 1;
                                                                }
                                                            }
                                                        }

                                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Added %s nearby players", added)));
                                                        return 0;
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                    return 1;
                                                }))))
                        .then(ClientCommandManager.literal("start")
                                .executes((context) -> {
                                    // Start is refused once started is true, so running it twice
                                    // does not restart timing; reset is the command that clears
                                    // started.
                                    if(current_race != null) {
                                        if(current_race.started) {
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: Race already started"));
                                            return 1;
                                        }

                                        context.getSource().sendFeedback(class_2561.method_43470("[RT] Starting Race"));
                                        current_race.start();
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("reset")
                                .executes((context) -> {
                                    if(current_race != null) {


                                        // Puts the race back to not started and gives every
                                        // current player an empty lap list, false side, onTrack
                                        // and finished flags, and an earliest sane time of the
                                        // current clock. No feedback is sent on success.
                                        current_race.started = false;
                                        current_race.getPlayers().forEach((player_name) -> {
                                            current_race.timings.put(player_name, new ArrayList<>());
                                            current_race.minimum_sane_lap_timestamp.put(player_name, System.currentTimeMillis());
                                            current_race.side.put(player_name, false);
                                            current_race.onTrack.put(player_name, false);
                                            current_race.finished.put(player_name, false);
                                        });
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("exit")
                                .executes((context) -> {
                                    // Drops the race entirely. With current_race null the tick
                                    // handler returns at once, and a new race can be created,
                                    // fetched or loaded.
                                    if(current_race != null) {
                                        context.getSource().sendFeedback(class_2561.method_43470("[RT] Exiting race"));
                                        current_race = null;
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("laps")
                                .executes((context) -> {
                                    // Without an argument this only reports laps. The argument
                                    // form below changes the value but is refused after start, so
                                    // a running race keeps its lap count.
                                    if(current_race != null) {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Total laps: %s", current_race.laps)));
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                })

                                .then(ClientCommandManager.argument("laps", IntegerArgumentType.integer(0))
                                        .executes((context) -> {
                                            int laps = IntegerArgumentType.getInteger(context, "laps");
                                            if(current_race != null) {
                                                if(current_race.started) {
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: Race already started"));
                                                    return 1;
                                                }

                                                context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Changed laps to %s", laps)));
                                                current_race.laps = laps;
                                                return 0;
                                            }
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                            return 1;
                                        }))
                        )
                        // Saving and loading
                        .then(ClientCommandManager.literal("presets")
                                .executes((context) -> {
                                    // Lists every entry in the presets folder by its full file
                                    // name, .json included. Load appends .json itself, so a name
                                    // shown here is entered without that extension.
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] Files:"));
                                    for (File file : presets.listFiles()) {
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format(" - %s", file.getName())));
                                    }
                                    return 0;
                                })

                                .then(ClientCommandManager.literal("load")
                                        .then(ClientCommandManager.argument("filename", StringArgumentType.string())
                                                .executes((context) -> {
                                                    // Runs only with no active race. The filename gets
                                                    // .json appended, so load oval reads oval.json in
                                                    // the presets folder under racetimer. The success
                                                    // message is sent before the race is built, so an
                                                    // exception after it also sends the error line.
                                                    if(current_race == null) {
                                                        String filename = StringArgumentType.getString(context, "filename");
                                                        Path path = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("presets").resolve(filename + ".json");
                                                        try {
                                                            RaceData data = new Gson().fromJson(Files.readString(path), RaceData.class);
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Loaded %s (%s players) from %s", data.id, data.players.size(), filename + ".json")));
                                                            // Built the same way as practice, then every saved
                                                            // name is added back; laps, expected_lap_time and
                                                            // both line ends come straight from the file.
                                                            current_race = new Race(data.id, data.laps);
                                                            current_race.left = new class_243(data.x1, data.y1, data.z1);
                                                            current_race.right = new class_243(data.x2, data.y2, data.z2);
                                                            current_race.expected_lap_time = data.min_time;
                                                            current_race.recalculate();
                                                            data.players.forEach((name) -> {
                                                                current_race.addPlayer(name);
                                                            });

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Something went wrong loading from %s", filename + ".json")));
                                                            return 1;
                                                        }
                                                        return 0;
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: Active race"));
                                                    return 1;
                                                })
                                        )

                                )
                                .then(ClientCommandManager.literal("save")
                                        .then(ClientCommandManager.argument("filename", StringArgumentType.string())
                                                .executes((context) -> {
                                                    // Both line ends must be set because their
                                                    // coordinates are written out; the two checks stop
                                                    // the save before any file is touched.
                                                    if(current_race != null) {
                                                        String filename = StringArgumentType.getString(context, "filename");
                                                        Path path = FabricLoader.getInstance().getConfigDir().resolve("racetimer").resolve("presets").resolve(filename + ".json");


                                                        if(current_race.left == null) {
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: left not set")));
                                                           return 1;
                                                        }
                                                        if(current_race.right == null) {
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: right not set")));
                                                            return 1;
                                                        }

                                                        try {
                                                            RaceData data = new RaceData();
                                                            data.id = current_race.id;
                                                            data.min_time = current_race.expected_lap_time;
                                                            data.laps = current_race.laps;
                                                            data.x1 = current_race.left.method_10216();
                                                            data.y1 = current_race.left.method_10214();
                                                            data.z1 = current_race.left.method_10215();
                                                            data.x2 = current_race.right.method_10216();
                                                            data.y2 = current_race.right.method_10214();
                                                            data.z2 = current_race.right.method_10215();
                                                            // The player set is copied from the timings keys.
                                                            // Files.writeString with no options creates the file
                                                            // or truncates an existing one, so saving under an
                                                            // existing name replaces that preset.
                                                            data.players = new HashSet<>(current_race.timings.keySet());
                                                            Files.writeString(path, new Gson().toJson(data));
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] Successfully saved to %s", filename + ".json")));
                                                            return 0;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] ERR: Something went wrong saving to %s", filename + ".json")));
                                                            return 1;
                                                        }
                                                    }
                                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                                    return 1;
                                                })
                                        )

                                )
                        )

                        .then(ClientCommandManager.literal("stop")
                                .executes((context) -> {
                                    // Calls finish but keeps the race as current_race, so export
                                    // can still run afterwards; exit is what clears it.
                                    if(current_race != null) {
                                        context.getSource().sendFeedback(class_2561.method_43470("[RT] finishing race"));
                                        current_race.finish();
                                        return 0;
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("export")
                                .executes((context) -> {
                                    if(current_race != null) {
                                        // Names the file from the race id plus the local time as
                                        // month-day-hour-minute-second, with no year; a race with
                                        // id oval gives oval_, then that stamp, then .csv. export
                                        // does the writing, and an IOException from it is reported
                                        // here.
                                        String filename = String.format("%s_%s.csv", current_race.id, new SimpleDateFormat("MM-dd-HH-mm-ss").format(new Date()));
                                        context.getSource().sendFeedback(class_2561.method_43470(String.format("[RT] exporting to %s", filename)));

                                        try {
                                            current_race.export(filename);
                                            return 0;
                                        } catch (IOException e) {
                                            context.getSource().sendFeedback(class_2561.method_43470("[RT] Failed to export"));
                                            e.printStackTrace();
                                            return 1;
                                        }
                                    }
                                    context.getSource().sendFeedback(class_2561.method_43470("[RT] ERR: No active race"));
                                    return 1;
                                }))
        ));

        // Run on client tick event
        ClientTickEvents.START_CLIENT_TICK.register((client) -> {
            // Runs at the start of every client tick and returns early unless a world is loaded, a
            // race exists and start has set started; all lap detection happens in this handler.
            if (client.field_1687 == null) return;
            if (current_race == null) return;
            if(!current_race.started) return;

            // Each player in the world list is checked once per tick and matched to the race by
            // their method_5477 string, so a racer who is missing from this list is not checked on
            // that tick.
            for (class_742 player : client.field_1687.method_18456()) {
                // Skip if player is not in group
                String player_name = player.method_5477().getString();
                if(!current_race.timings.containsKey(player_name)) continue;
                // Finished players are skipped. Unboxing in finished.get, side.get and
                // minimum_sane_lap_timestamp.get throws NullPointerException if a name is in
                // timings but missing from those maps, so the five maps must be kept in step, as
                // remove, clear and reset do.
                if(current_race.finished.get(player_name)) continue;

                // getSide turns the current position into a boolean, and the stored value is the
                // side recorded at the last counted change, so only a change between the two
                // matters.
                boolean last_side = current_race.side.get(player_name);
                boolean current_side = current_race.getSide(player.method_19538());
                long earliest_sane_time = current_race.minimum_sane_lap_timestamp.get(player_name);
                // Lap times and the sane-time limit both use System.currentTimeMillis, so the
                // comparisons below are on one wall-clock millisecond scale.
                long current_time = System.currentTimeMillis();

                // A lap counts only on a change from false to true. A change from true to false
                // just stores the new side, so crossing back and forth gives one lap per return to
                // the true side.
                if (current_side != last_side) {
                    if (current_side) {
                        // Skip if they crossed too far from the line
                        if(current_race.getCenter().method_1022(player.method_19538()) > current_race.left.method_1022(current_race.right)) continue;

                        // If they arrived too early
                        if(current_time < earliest_sane_time) {
                            // current_time is earlier than earliest_sane_time here, so the
                            // difference is how early. For example, 2500 ms early gives 2500 / 10
                            // = 250, then 250 / 100 = 2, whole seconds by integer division. The
                            // warning does not stop the lap from being recorded below.
                            RaceTimerClient.client.field_1705.method_1743().method_1812(class_2561.method_30163(String.format("[RT] %s is probably cheating / arrived %ss early", player_name, Math.round((earliest_sane_time - current_time) / 10) / 100)));
                        }

                        // Record the new time!
                        current_race.nextLap(player_name, current_time);
                        // After nextLap, side becomes true and the next sane time is this lap's
                        // time plus expected_lap_time. With expected_lap_time 60000 and a lap at
                        // 1,000,000 ms, a crossing before 1,060,000 ms brings the early warning.
                        current_race.side.put(player_name, true);
                        current_race.minimum_sane_lap_timestamp.put(player_name, current_time + current_race.expected_lap_time);

                    } else {
                        // Switch back
                        current_race.side.put(player_name, false);
                    }

                }
            }
        });
    }
}
