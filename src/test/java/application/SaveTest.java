/*
 * Drives whole runs of the program through exit and restart to check what carries over between
 * them: a game in progress, the exit question and its answers, and the settings, statistics and
 * window geometry. Each test deals a game or starts fresh and acts through the FxDriver helpers.
 * It then closes the stage, calls start() again and compares the new state with values captured
 * before exit. In the first test the game file exists after exit and is gone after the next start.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

class SaveTest extends FxDriver {

	@Test
	void exitWithYesSavesTheGameAndTheNextStartPlaysItOn() {
		newGame(false);
		// Clicks the last card in G.bank and then sets a mark, so the saved game has both a move
		// and a mark to restore.
		click(on(() -> G.bank.get(G.bank.size() - 1)), MouseButton.PRIMARY, 1);
		until(this::idle);
		press(M.navPanel.markBtn);
		// Waits for the clock to count past zero, so a restored elapsed time of zero would fail
		// the check.
		until(() -> G.elapsedTime > 0);
		// Index 3 holds the elapsed time, which is compared on its own after restart because the
		// clock keeps running.
		int saved[] = on(() -> new int[] { G.gamenr, G.score, G.cardsLeft, G.elapsedTime, G.moveNr, G.markNr });
		String heaps = heaps();
		pressLater(M.exitBtn);
		// With text 17 as the answer, the stage closes and the game file is written.
		answer(M.T.get(17));
		assertFalse(stage.isShowing());
		assertTrue(exists(Game.gameFileName));

		start();
		assertFalse(exists(Game.gameFileName));
		fx(() -> {
			assertEquals(Game.PLAYING, G.game_state);
			// saved[3] is copied into the new array so that only the other five counters must
			// match exactly; the next check lets the clock gain up to 2, so a saved 5 and a read 7
			// pass while 8 fails.
			assertArrayEquals(saved, new int[] { G.gamenr, G.score, G.cardsLeft, saved[3], G.moveNr, G.markNr });
			assertTrue(G.elapsedTime >= saved[3] && G.elapsedTime - saved[3] <= 2);
			assertEquals(Integer.toString(saved[0]), M.scorePanel.gamenr.getText());
			assertFalse(G.cols.get(0).get(0).moveable);		// covered by the column's top card
		});
		assertEquals(heaps, heaps());
		// Going back after the restart returns the bank to 56 cards, and going forward returns the
		// saved heaps, so the move history came through the file too.
		press(M.navPanel.backBtn);
		assertEquals(56, G.bank.size());
		press(M.navPanel.forwardBtn);
		assertEquals(heaps, heaps());
	}

	@Test
	void exitWithNoOrCancelAndOutsidePlay() {
		newGame(false);
		pressLater(M.exitBtn);
		answer(M.T.get(19));
		assertTrue(stage.isShowing());
		WindowEvent close = new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST);
		// Calls the close handler on the FX thread as the window system would; after answer 19 the
		// event is consumed, which keeps the window open.
		Platform.runLater(() -> stage.getOnCloseRequest().handle(close));
		answer(M.T.get(19));
		assertTrue(close.isConsumed());
		pressLater(M.exitBtn);
		answer(M.T.get(18));
		assertFalse(stage.isShowing());
		// Answer 18 closes the stage without writing a game file.
		assertFalse(exists(Game.gameFileName));

		start();
		// After a fresh start no game is playing, so exit closes at once and no question is left
		// open.
		press(M.exitBtn);
		assertFalse(stage.isShowing());
		assertNull(on(FxDriver::question));
	}

	@Test
	void settingsStatisticsAndTheWindowAreKept() {
		start();
		fx(() -> {
			stage.setWidth(1300);
			stage.setHeight(800);
			stage.setX(60);
			stage.setY(40);
			// Recording one loss gives statistics that must survive the restart, checked below as
			// "1 1 -1 0".
			G.game_state = Game.LOSS;
			G.recordState();
		});
		// The scene size follows the stage only after layout, so the test waits for it before
		// going on.
		until(() -> M.sceneW == 1300 && M.sceneH == 800);
		press(M.settingsBtn);
		fx(() -> {
			find(M.settingsDlg.getScene().getRoot(), ChoiceBox.class, box -> true).getSelectionModel().select(1);
			// Toggles the switches with texts 28, 29, 32 and 96 once each; after restart all four
			// read false and the dump button shows.
			for (int text : new int[] { 28, 29, 32, 96 }) {
				find(M.settingsDlg.getScene().getRoot(), CheckBox.class, box -> box.getText().equals(M.T.get(text))).fire();
			}
			// Clicks a deck face, a back and a background; after restart they come back as
			// "deck_02 B07 15".
			for (String image : new String[] { "deck_02/H01.png", "B07.png", "bg15.png" }) {
				ImageView view = find(M.settingsDlg.getScene().getRoot(), ImageView.class,
						v -> v.getImage().getUrl().endsWith(image));
				mouse(view, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 1, view.localToScene(2, 2));
			}
		});
		press(M.exitBtn);
		G.endCleanup();			// what the shutdown hook does when the program ends

		start();
		fx(() -> {
			assertEquals(1, G.lang);
			assertEquals(M.T.swedish[7], M.message.getText());
			assertArrayEquals(new boolean[] { false, false, false, false, true },
					new boolean[] { G.markSw, G.autoDump, G.soundSw, stage.isResizable(), B.btnDump.isVisible() });
			assertEquals("deck_02 B07 15", G.deckName + " " + G.backName + " " + G.bgnr);
			assertEquals("1 1 -1 0", G.losses + " " + G.lossStreak + " " + G.currStreak + " " + G.wlTrend);
			// The scene, not the stage, must measure 1300 by 800, the same sizes the earlier wait
			// watched for.
			assertArrayEquals(new double[] { 1300, 800, 60, 40 },
					new double[] { stage.getScene().getWidth(), stage.getScene().getHeight(), stage.getX(), stage.getY() });
		});
	}
}
