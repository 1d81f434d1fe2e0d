package uk.garvotor.racetimer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theLoaderStartsTheModAndRtAnswers() throws Exception {
        Game game = new Game("start").start();
        assertEquals("[RT] No race currently active.", game.type("/rt"));
    }
}
