/*
 * Serves track files over a local HTTP server and checks what /rt practice prints for a loaded
 * track, a 404, a 500, a body that is not a track, a stopped server and a server that never
 * answers. The game starts with config.json pointing at the server's port and does not use
 * ModTest.
 */
package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Tracks from stubs/tracks/ on a local server that the config.json written before the start points at. */
class PracticeTest {
    @Test
    void practiceFetchesTracksAndReportsEachFailure() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the config.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path track = Path.of("stubs/tracks").resolve(exchange.getRequestURI().getPath().substring(1));
            // /bad.json returns text that is not a track; any other path returns the file from
            // disk or an empty body.
            byte[] body = exchange.getRequestURI().getPath().equals("/bad.json") ? "not a track".getBytes()
                    : Files.exists(track) ? Files.readAllBytes(track) : new byte[0];
            // 500 for /broken.json, otherwise 200 when there is a body and 404 when there is none.
            int status = exchange.getRequestURI().getPath().equals("/broken.json") ? 500 : body.length > 0 ? 200 : 404;
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        Game game = new Game("practice")
                .config("{\"track_server\": \"http://127.0.0.1:" + server.getAddress().getPort() + "\"}").start();

        assertEquals("[RT] Started practice session at oval", game.type("/rt practice oval"));
        assertEquals("[RT] Race currently active (oval, 1 players)\n[RT] Total laps: 3\n[RT] Current Players:\n - Player",
                game.type("/rt", "/rt laps", "/rt players"));
        assertEquals("[RT] ERR: Track not found.", game.type("/rt practice missing"));
        assertEquals("[RT] ERR: Failed to fetch track data (CODE: 500)", game.type("/rt practice broken"));
        assertEquals("[RT] ERR: Something went wrong when starting a practice session at bad", game.type("/rt practice bad"));
        server.stop(0);
        // With the server stopped, the fetch is reported with the same Malformed URL error.
        assertEquals("[RT] ERR: Malformed URL oval", game.type("/rt practice oval"));

        // With a backlog of 1 and no accept, the connection is made but never answered, so the
        // command must still return that error within 20 seconds.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            game.type("menu", "set Track Server http://127.0.0.1:" + silent.getLocalPort(), "save");
            assertEquals("[RT] ERR: Malformed URL oval",
                    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> game.type("/rt practice oval")));
        }
    }
}
