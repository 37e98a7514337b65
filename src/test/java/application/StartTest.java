/*
 * Checks start-up: the deck first shows as a face-down spread under the opening message, a sound
 * plays without audio hardware, and the program starts from an empty or cut-short config file.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class StartTest extends FxDriver {

	@Test
	void theCardsSpreadFaceDownThenNewShows() {
		start();
		assertEquals(M.T.get(7), M.message.getText());
		assertFalse(M.quitBtn.isVisible());
		fx(() -> {
			assertEquals(104, G.origdeck.size());
			for (int i = 0; i < 104; i++) {
				Card card = G.origdeck.get(i);
				assertFalse(card.turned);
				// Each card steps right by sdX, so card 10 sits at spreadX + 10 * sdX.
				assertEquals(B.spreadX + i * B.sdX, card.getLayoutX(), 0.01);
			}
			// the spread rises to card 52 and falls again
			assertEquals(B.spreadY - 52 * B.sdY, G.origdeck.get(52).getLayoutY(), 0.01);
			// After the peak at card 52, each card drops one step, so card 103 sits at 52 - (103 -
			// 52) = 1 step.
			assertEquals(B.spreadY - 1 * B.sdY, G.origdeck.get(103).getLayoutY(), 0.01);
		});
	}

	@Test
	void withoutAnAudioDeviceASoundEndsQuietly() {
		start();
		fx(() -> G.playSound(Game.S_WIN, true));
		// The sound thread has already ended, and the program goes on with its buttons shown.
		assertFalse(G.sthread.isAlive());
		assertTrue(M.newBtn.isVisible());
	}

	@Test
	void anEmptyOrCutConfigStillStarts() throws Exception {
		// The config is written before start() reads it; both an empty file and one cut after
		// three lines must still reach the opening message.
		for (String cfg : new String[] { "", "1\n0;0;0;0;0;0;0\ntrue\n" }) {
			Files.writeString(Paths.get(Game.cfgFileName), cfg);
			start();
			assertEquals(M.T.get(7), M.message.getText());
		}
	}
}
