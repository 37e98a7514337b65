/*
 * Opens the about window and then its help window as a user does and checks their texts. It then
 * hides both and opens them again, to check that the same two windows come back rather than new
 * ones.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class AboutDlgTest extends FxDriver {

	@Test
	void aboutShowsTheVersionAndHelpTheRulesAndBothOpenAgain() {
		start();
		press(M.aboutBtn);
		AboutDlg about = M.aboutDlg;
		assertTrue(about.isShowing());
		assertNotNull(on(() -> find(about.getScene().getRoot(), Label.class,
				label -> label.getText().equals("AlgerianFX 1.8 - Dec 2024"))));
		assertEquals(M.T.get(41), about.label2.getText());
		fx(about.helpBtn::fire);
		Stage help = M.help;
		assertTrue(help.isShowing());
		assertEquals("AlgerianFX " + M.T.get(43), help.getTitle());
		// The help text is read from res/help.txt in the working directory.
		assertTrue(((TextArea) help.getScene().getRoot()).getText().contains("1000 + 10 for each dumped card"));

		fx(() -> {
			help.hide();
			about.hide();
		});
		press(M.aboutBtn);
		fx(about.helpBtn::fire);
		// The second opening must reuse the kept windows, not build them again.
		assertSame(about, M.aboutDlg);
		assertSame(help, M.help);
		assertTrue(about.isShowing() && help.isShowing());
	}
}
