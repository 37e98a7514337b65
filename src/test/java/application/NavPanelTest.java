/*
 * Tests the navigation panel on a saved position by playing three steps: a column move, a dump by
 * double click and a flip from the bank. heaps() snapshots of each state are compared after
 * presses of back, forward, reset, resume and return to mark. The tests also check when buttons
 * are enabled, and that a game saved on exit keeps its move history.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.input.MouseButton;

import org.junit.jupiter.api.Test;

class NavPanelTest extends FxDriver {

	/** The deal, then the states after a column move, a dump and a flip of 6. */
	String[] threeMoves() throws Exception {
		// Column 4 is empty and the bank holds 14 cards, so H06 can go onto H05 and the ace S01
		// can be dumped.
		restore(104, "C;0;H05", "C;1;H06", "C;2;S01", "C;3;C09", "C;4;D09", "C;5;H11", "C;6;S11", "C;7;C11",
				"B;D01;D02;D03;D04;D05;D06;D07;D08;D10;D11;D12;D13;C01;C02");
		// Auto-dump is off so that only the three steps change the heaps.
		G.autoDump = false;
		String states[] = { heaps(), null, null, null };
		dragToColumn("H06", 0);
		states[1] = heaps();
		click(card("S01"), MouseButton.PRIMARY, 2);
		states[2] = heaps();
		flip();
		states[3] = heaps();
		return states;
	}

	void flip() {
		// The bank's top card is the last in the list, and one click on it flips.
		click(on(() -> G.bank.get(G.bank.size() - 1)), MouseButton.PRIMARY, 1);
		until(this::idle);
	}

	@Test
	void backAndForwardStepOverAMoveADumpAndAFlip() throws Exception {
		String states[] = threeMoves();
		assertTrue(M.navPanel.forwardBtn.isDisabled());
		for (int i = 2; i >= 0; i--) {
			press(M.navPanel.backBtn);
			assertEquals(states[i], heaps());
		}
		assertTrue(M.navPanel.backBtn.isDisabled());
		// Back at the deal the dump is undone, so 104 cards are left again; forward to the end
		// gives 103.
		assertEquals("104", M.scorePanel.cleft.getText());
		for (int i = 1; i <= 3; i++) {
			press(M.navPanel.forwardBtn);
			assertEquals(states[i], heaps());
		}
		assertEquals("103", M.scorePanel.cleft.getText());
		assertFalse(card("H05").moveable);		// covered again by H06

		press(M.navPanel.backBtn);
		assertFalse(M.navPanel.forwardBtn.isDisabled());
		// A new move after a step back drops the later states, so forward and to-last have nothing
		// left to do.
		dragToColumn("H06", 1);					// a new move drops the flip ahead of it
		assertTrue(M.navPanel.forwardBtn.isDisabled());
		assertTrue(M.navPanel.resumeBtn.isDisabled());
	}

	@Test
	void resetGoesBackToTheDealAndToLastReplaysEveryMove() throws Exception {
		String states[] = threeMoves();
		press(M.navPanel.resetBtn);
		assertEquals(states[0], heaps());
		press(M.navPanel.resumeBtn);
		assertEquals(states[3], heaps());
	}

	@Test
	void returnToMarkAfterTwoMoreMoves() throws Exception {
		String states[] = threeMoves();
		press(M.navPanel.resetBtn);
		press(M.navPanel.forwardBtn);
		assertTrue(M.navPanel.gomarkBtn.isDisabled());
		press(M.navPanel.markBtn);
		press(M.navPanel.resumeBtn);
		// The mark is set at the first state after the deal; resume moves past it, so return to
		// mark becomes enabled.
		assertFalse(M.navPanel.gomarkBtn.isDisabled());
		press(M.navPanel.gomarkBtn);
		assertEquals(states[1], heaps());
		press(M.navPanel.resumeBtn);
		assertEquals(states[3], heaps());
	}

	@Test
	void backAndForwardOverTheLastFlip() throws Exception {
		threeMoves();
		// 14 bank cards less one flip of 6 leave 8, and this flip deals those 8 to the columns and
		// empties the bank.
		String eight = heaps();
		flip();
		String dealt = heaps();
		assertEquals(0, G.bank.size());
		press(M.navPanel.backBtn);
		assertEquals(eight, heaps());
		fx(() -> G.bank.forEach(card -> assertFalse(card.turned)));
		press(M.navPanel.forwardBtn);
		assertEquals(dealt, heaps());
		fx(() -> G.cols.forEach(col -> assertTrue(col.get(col.size() - 1).turned)));
	}

	@Test
	void backAfterARestoreUndoesTheSavedPosition() throws Exception {
		String states[] = threeMoves();
		press(M.navPanel.backBtn);
		press(M.navPanel.backBtn);
		// The press goes through runLater, because the question waits for an answer and a blocking
		// call would never return; Yes saves the game at state 1.
		pressLater(M.exitBtn);
		answer(M.T.get(17));
		start();
		assertEquals(states[1], heaps());
		// After the restart the saved history still reaches back to the deal and forward to the
		// dump.
		press(M.navPanel.backBtn);
		assertEquals(states[0], heaps());
		press(M.navPanel.forwardBtn);
		press(M.navPanel.forwardBtn);
		assertEquals(states[2], heaps());
	}
}
