/*
 * Records game results directly, opens the statistics dialog and compares its value labels and
 * trend text, joined by spaces, with expected strings. A reset clears them for one of two answers
 * only.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

class StatDlgTest extends FxDriver {

	String shown() {
		return on(() -> Arrays.stream(M.statDlg.values).map(v -> v.getText()).collect(Collectors.joining(" "))
				+ " " + M.statDlg.trend.getText());
	}

	@Test
	void aLossAndAWinAreShownAndResetEmptiesThemOnYesOnly() {
		start();
		fx(() -> {
			G.game_state = Game.LOSS;
			G.recordState();
			G.game_state = Game.WIN;
			G.score = 1400;
			G.recordState();
		});
		press(M.statBtn);
		assertTrue(M.statDlg.isShowing());
		assertEquals(M.T.get(2), M.statDlg.getTitle());
		assertEquals(M.T.get(54), M.statDlg.h3Label.getText());
		// One loss and then a win give 50% of two games, and the trend "01" holds one digit per
		// result in order.
		assertEquals("1400 1400 1 1 1 1 1 50% 01", shown());

		fx(() -> {
			M.statDlg.hide();
			G.game_state = Game.LOSS;
			G.recordState();
		});
		press(M.statBtn);
		// A second loss makes one win in three games, shown as 33%, and the trend grows to "010".
		assertEquals("0 1400 1 1 -1 1 2 33% 010", shown());

		Platform.runLater(M.statDlg.resetBtn::fire);
		answer(M.T.get(18));
		// Answer 18 leaves every value as it was.
		assertEquals("0 1400 1 1 -1 1 2 33% 010", shown());
		Platform.runLater(M.statDlg.resetBtn::fire);
		answer(M.T.get(17));
		// Answer 17 zeroes every value and empties the trend, which leaves the string ending in a
		// space.
		assertEquals("0 0 0 0 0 0 0 0% ", shown());
	}
}
