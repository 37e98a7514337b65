/*
 * Plays through mouse events on saved positions and on fresh deals, and checks the game's rules.
 * It covers which column moves are accepted, dumping by double click, by dragging, by auto-dump
 * and by the dump button, and the bank's flips. It also covers the right-click peek, the markers,
 * and how wins and losses are counted in Game's statistics.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javafx.scene.Node;

import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.Test;

class PlayTest extends FxDriver {

	/**
	 * Column 4 is empty and the bank holds two cards: H06 fits on H05, S01 can be dumped and D09
	 * can go to the empty column.
	 */
	static final String[] MOVES = { "C;0;H05", "C;1;H06", "C;2;S01", "C;3;S13", "C;5;C07", "C;6;D09", "C;7;D03",
			"B;C02;C03" };
	/**
	 * H01 lies on top of H02, so H01 is dumped first and H02 only after it.
	 */
	static final String[] DUMPS = { "C;0;H02;H01", "C;1;H06", "C;2;H05", "C;3;S13", "B;C02;C03" };

	@Test
	void newGameDealsAndTheClockRuns() {
		newGame(false);
		assertFalse(M.newBtn.isVisible());
		assertTrue(M.quitBtn.isVisible());
		fx(() -> {
			// A deal is 12 column cards, six previews of 6 and 56 in the bank: 12 + 36 + 56 = 104.
			assertEquals("[2, 2, 2, 2, 1, 1, 1, 1]", G.cols.stream().map(List::size).toList().toString());
			assertEquals("[6, 6, 6, 6, 6, 6]", G.preview.stream().map(List::size).toList().toString());
			assertEquals(56, G.bank.size());
			assertEquals(Integer.toString(G.gamenr), M.scorePanel.gamenr.getText());
			assertEquals("104", M.scorePanel.cleft.getText());
			assertEquals("1000", M.scorePanel.score.getText());
		});
		// The clock must show at least one second, proving it runs.
		until(() -> M.scorePanel.etime.getText().matches("0:0[1-9]"));
	}

	@Test
	void aCardGoesToAColumnInSuitOneUpOrDownOrToAnEmptyOne() throws Exception {
		restore(104, MOVES);
		G.autoDump = false;
		double x = on(() -> card("C07").getLayoutX());
		// A refused move shows message 22, and the card goes back to the x it had before.
		dragToColumn("C07", 0);				// another suit
		assertEquals(M.T.get(22), on(M.message::getText));
		assertEquals(x, on(() -> card("C07").getLayoutX()));
		dragToColumn("D09", 7);				// its suit, not one up or down
		dragToColumn("H06", 0);
		// The result shows S13 on S01, so king and ace count as one apart.
		dragToColumn("S13", 2);				// a king on an ace
		dragToColumn("D09", 4);				// an empty column
		assertEquals("B[C02,C03] C[[H05,H06], [], [S01,S13], [], [D09], [C07], [], [D03]] P[[], [], [], [], [], []]"
				+ " D[[], [], [], [], [], [], [], []] left 104", heaps());
		// H05 is covered by H06 now and must not stay movable.
		assertFalse(card("H05").moveable);
	}

	@Test
	void cardsAreDumpedByDoubleClickAndByDragging() throws Exception {
		restore(104, DUMPS);
		G.autoDump = false;
		click(card("H01"), MouseButton.PRIMARY, 2);
		click(card("H02"), MouseButton.PRIMARY, 2);
		drag(card("S13"), on(() -> B.dumpX + B.dumpdX), on(() -> B.colY + B.dumpdY));
		fx(() -> {
			assertEquals("[[H01,H02], [], [], [], [], [S13], [], []]", G.dumps.stream().map(FxDriver::names).toList().toString());
			assertEquals(101, G.cardsLeft);
			assertEquals("101", M.scorePanel.cleft.getText());
			// Three dumped cards give 1000 + 3 × 10 = 1030, less one point for each 5 seconds
			// played.
			assertEquals(1000 + 30 - G.elapsedTime / 5, G.score);
		});
	}

	@Test
	void theBankFlipsSixToThePreviewEightTimesThenEightToTheColumns() {
		newGame(false);
		for (int flip = 1; flip <= 9; flip++) {
			click(on(() -> G.bank.get(G.bank.size() - 1)), MouseButton.PRIMARY, 1);
			until(this::idle);
			int n = flip;
			fx(() -> {
				// Each of the first 8 flips takes 6 from the bank, 56 − 6n, and leaves 8; the
				// ninth deals those 8 one to each column. Preview 5 gains a card on each of the 8
				// flips, from 6 up to 14.
				assertEquals(n < 9 ? 56 - 6 * n : 0, G.bank.size());
				assertEquals(6 + Math.min(n, 8), G.preview.get(5).size());
			});
		}
		fx(() -> {
			// Columns 0 to 3 go from 2 cards to 3 and columns 4 to 7 from 1 to 2, each with its
			// new top card face up.
			assertEquals("[3, 3, 3, 3, 2, 2, 2, 2]", G.cols.stream().map(List::size).toList().toString());
			G.cols.forEach(col -> assertTrue(col.get(col.size() - 1).turned));
		});
	}

	@Test
	void rightClickShowsTheCardAndPressingShowsWhereItCanGo() throws Exception {
		restore(104, MOVES);
		Card bankCard = card("C03");
		fx(() -> {
			// C03's number is 2 × 13 + 3 − 1 = 28; the right press turns the card face up and
			// shows its data, and the release turns it back and clears the message.
			mouse(bankCard, javafx.scene.input.MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 1, bankCard.localToScene(5, 5));
			assertTrue(M.message.getText().startsWith("card=C03 nr=28 heap=B"));
			assertTrue(bankCard.turned);
			mouse(bankCard, javafx.scene.input.MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 1, bankCard.localToScene(5, 5));
			assertFalse(bankCard.turned);
			assertEquals("", M.message.getText());

			Card h06 = card("H06");
			mouse(h06, javafx.scene.input.MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, h06.localToScene(5, 5));
			// Pressing H06 marks only its places: column 0 on H05 and the empty column 4.
			for (int col = 0; col < 8; col++) assertEquals(col == 0 || col == 4, B.cMarkers[col].isVisible());
			mouse(h06, javafx.scene.input.MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, h06.localToScene(5, 5));
			assertTrue(B.cMarkers[2].isVisible());	// S01 can go to the dump again
		});
	}

	@Test
	void withAutoDumpOnCardsAreDumpedAfterAMove() throws Exception {
		restore(104, DUMPS);
		assertFalse(B.btnDump.isVisible());
		dragToColumn("H06", 2);
		until(() -> idle() && G.dumps.get(0).size() == 2);
		// Auto-dump also dumps the king S13, which the move did not touch.
		assertEquals("[S13]", names(G.dumps.get(5)));		// a king that a move did not touch
		assertEquals(101, G.cardsLeft);
	}

	@Test
	void withAutoDumpOffTheDumpButtonDumps() throws Exception {
		// The config is written before the start; the dump button's visibility asserted next shows
		// that auto-dump starts off.
		Files.write(Paths.get(Game.cfgFileName), List.of("0", "", "true", "-20", "14", "deck_01", "B12", "true",
				"false", "", "", ""));
		restore(104, DUMPS);
		assertTrue(B.btnDump.isVisible());
		dragToColumn("H06", 2);
		until(this::idle);
		assertEquals(0, G.dumps.get(0).size());
		press(B.btnDump);
		until(() -> idle() && G.dumps.get(0).size() == 2);
	}

	@Test
	void aWinAndQuitAreRecordedAndTheNextGameStartsAtZero() throws Exception {
		// One card is left: dump 0 holds H01 to H12 and column 0 holds H13, so dumping H13 wins.
		restore(1, "D;0;H01;H02;H03;H04;H05;H06;H07;H08;H09;H10;H11;H12", "C;0;H13");
		click(card("H13"), MouseButton.PRIMARY, 2);
		until(() -> M.newBtn.isVisible());
		assertEquals(M.T.get(8), M.result.getText());
		assertEquals(M.T.get(7), M.message.getText());
		assertFalse(M.quitBtn.isVisible());
		assertEquals(1, G.wins);

		press(M.newBtn);
		assertEquals(0, G.elapsedTime);
		assertEquals("", M.result.getText());
		until(() -> G.game_state == Game.PLAYING);
		press(M.quitBtn);
		until(() -> M.newBtn.isVisible());
		assertEquals(M.T.get(9), M.result.getText());
		// One win then one loss leave each streak at 1, and currStreak at −1 for the running loss
		// streak.
		fx(() -> assertArrayEquals(new int[] { 1, 1, 1, 1, -1 },
				new int[] { G.wins, G.losses, G.winStreak, G.lossStreak, G.currStreak }));
		// The trend is oldest first: 1 for the win, then 0 for the loss.
		assertEquals("10", G.wlTrend);
	}

	@Test
	void aGameIsLostWhenNoMoveIsLeftAndTheBankIsEmpty() throws Exception {
		// After H01 is dumped, S07 and the other column cards have no place left and the bank is
		// empty, so the game is lost.
		restore(10, "C;0;S07;H01", "C;1;S05", "C;2;C05", "C;3;D05", "C;4;H09", "C;5;S09", "C;6;C09", "C;7;D09");
		click(card("H01"), MouseButton.PRIMARY, 2);
		until(() -> M.newBtn.isVisible());
		assertEquals(M.T.get(9), M.result.getText());
		assertEquals(1, G.losses);
	}

	@Test
	void markersShowOnlyWhenOnAndNotOverTheSpread() throws Exception {
		restore(104, MOVES);
		assertTrue(on(B.cMarkers[2]::isVisible));		// S01 can go to the dump
		press(M.quitBtn);
		until(() -> M.newBtn.isVisible());
		assertEquals(0, markers());
		// Hiding every window lets the next start open a fresh one on the config written below.
		closeWindows();
		Files.write(Paths.get(Game.cfgFileName), List.of("0", "", "true", "-20", "14", "deck_01", "B12", "false",
				"true", "", "", ""));
		newGame(true);
		assertEquals(0, markers());
	}

	long markers() {
		// Counts the visible markers of the columns, the previews and the dumps together.
		return on(() -> Stream.of(B.cMarkers, B.pMarkers, B.dMarkers).flatMap(Arrays::stream).filter(Node::isVisible).count());
	}
}
