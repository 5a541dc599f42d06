import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class GameTest extends App {
    /**
     * Hits add 10, misses take 5 but not below 0; the goal adds the level's bonus and the time
     * bonus and starts the next level; running out of time ends the game and records the level.
     */
    @Test
    public void scoreLevelsAndTimeOut() throws Exception {
        toList();
        select(1);
        final TrainerCanvas game = TrainerTest.trainer();
        assertTrue(game.isTimed());
        key(TrainerTest.keyOf(game, false)); // 0, not -5
        key(TrainerTest.keyOf(game, true)); // 10
        key(TrainerTest.keyOf(game, false)); // 5
        key(TrainerTest.keyOf(game, true)); // 15
        key(TrainerTest.keyOf(game, true)); // 25
        final long[] timeLeft = new long[1];
        onEvents(() -> {
            game.setPaused(true);
            timeLeft[0] = game.timeLeft;
        });
        key(TrainerTest.keyOf(game, true)); // 35, the goal of 4 hits
        assertEquals(35 + 25 + 5 * timeLeft[0], GuitarTrainer.settings.topScore);
        assertEquals(1, GuitarTrainer.settings.maxStartLevel);
        assertEquals(0, game.hits);

        game.timeLeft = 1;
        await(() -> current() instanceof List);
        assertNull(GuitarTrainer.mode);
        assertEquals(1, GuitarTrainer.settings.startLevel);
    }
}
