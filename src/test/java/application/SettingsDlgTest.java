/*
 * Checks that the settings dialog changes a running program at once. Switching language retexts
 * tooltips, labels and dialog titles. The marker, automatic dumping, sound and resizing switches
 * take effect during play, and picking images swaps card faces, backs and the background. Resizing
 * the window lays the board out again. Most tests restore the small 104-card position in BOARD
 * first, then work the dialog through helpers that run on the FX thread via fx().
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

class SettingsDlgTest extends FxDriver {

	/**
	 * Each entry is a tag, an index and card codes; the layout test expects C12 from "C;2" in
	 * column 2, S05 from "P;2", S01 from "D;1" and C02 from "B" on the bankY row.
	 */
	static final String[] BOARD = { "C;0;H05", "C;1;H06", "C;2;C09;C12", "P;2;S05", "D;1;S01", "B;C02" };

	Parent dialog() {
		return M.settingsDlg.getScene().getRoot();
	}

	/**
	 * Finds the check box by its text in the current language, so a lookup after a language change
	 * must use the new text; fire() toggles it.
	 */
	void check(int text) {
		fx(() -> find(dialog(), CheckBox.class, box -> box.getText().equals(M.T.get(text))).fire());
	}

	void pick(String image) {
		fx(() -> {
			// Images are matched by the end of their URL, for example "B07.png", and the click
			// lands two pixels inside the view's corner.
			ImageView view = find(dialog(), ImageView.class, v -> v.getImage().getUrl().endsWith(image));
			mouse(view, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 1, view.localToScene(2, 2));
		});
	}

	static String tip(Node node) {
		// Tooltip.install keeps the tooltip in the node's properties under this key; for a node
		// without one the lookup gives null and getText() throws.
		return ((Tooltip) node.getProperties().get("javafx.scene.control.Tooltip")).getText();
	}

	@Test
	void swedishThenEnglishAgain() {
		start();
		press(M.statBtn);
		press(M.settingsBtn);
		// Swedish comes first and English second, so the second pass proves the English texts
		// return; lang also picks the matching quit image.
		for (int lang : new int[] { 1, 0 }) {
			fx(() -> find(dialog(), ChoiceBox.class, box -> true).getSelectionModel().select(lang));
			String texts[] = lang == 1 ? M.T.swedish : M.T.english;
			fx(() -> {
				assertEquals(texts[0], tip(M.newBtn));
				assertEquals(texts[62], tip(M.navPanel.forwardBtn));
				assertEquals(texts[64], M.scorePanel.txt1.getText());
				assertSame(M.quitImg[lang], M.quitBtn.getImage());
				assertEquals(texts[2], M.statDlg.getTitle());
				assertEquals(texts[26], M.settingsDlg.getTitle());
				assertNotNull(find(dialog(), CheckBox.class, box -> box.getText().equals(texts[28])));
			});
		}
	}

	@Test
	void markersAutoDumpSoundAndResizingGoOffAndOnDuringPlay() throws Exception {
		restore(104, BOARD);
		press(M.settingsBtn);
		assertTrue(B.cMarkers[1].isVisible());			// H06 can go onto H05
		check(28);
		assertFalse(G.markSw);
		// With markers off, every marker in B.cMarkers is hidden, not only the one for H06.
		for (Node marker : B.cMarkers) assertFalse(marker.isVisible());
		check(28);
		assertTrue(B.cMarkers[1].isVisible());
		check(29);
		// Turning automatic dumping off shows the dump button, and turning it back on hides it.
		assertTrue(!G.autoDump && B.btnDump.isVisible());
		check(29);
		assertTrue(G.autoDump && !B.btnDump.isVisible());
		check(32);
		assertFalse(G.soundSw);
		check(96);
		assertFalse(G.resizeSw || stage.isResizable());
		check(96);
		assertTrue(stage.isResizable());
	}

	@Test
	void aNewDeckBackAndBackgroundDuringPlay() throws Exception {
		restore(104, BOARD);
		press(M.settingsBtn);
		pick("deck_02/H01.png");
		pick("B07.png");
		pick("bg15.png");
		fx(() -> {
			// H05 and C12 take the new deck's faces, while C02 shows only the chosen back.
			assertTrue(card("H05").getImage().getUrl().endsWith("deck_02/H05.png"));
			assertTrue(card("C02").getImage().getUrl().endsWith("backs/B07.png"));
			assertTrue(card("C12").getImage().getUrl().endsWith("deck_02/C12.png"));
			assertEquals(15, G.bgnr);
			assertTrue(M.getBackground().getImages().get(0).getImage().getUrl().endsWith("bg15.png"));
		});
	}

	@Test
	void aLargerWindowLaysTheBoardOutAgain() throws Exception {
		restore(104, BOARD);
		fx(() -> {
			stage.setWidth(1400);
			stage.setHeight(900);
		});
		until(() -> M.sceneW == 1400 && M.sceneH == 900);
		fx(() -> {
			// At a 1400 by 900 scene, 400 / 2.87 + 16 is about 155.37 and 260 + 363 is 623.
			assertEquals(400 / 2.87 + 16, B.colX, 0.01);
			assertEquals(260 + 363, B.bankY, 0.01);
			// Expected spots: C12 in column 2 at its column offset, S05 at 2 * dX past prevX on
			// the bank row, S01 at dumpX and dumpdY, and C02 at colX on the bank row.
			double at[][] = { { B.mx[2], B.colY + B.coldY[2] }, { 2 * B.dX + B.prevX, B.bankY }, { B.dumpX, B.dumpdY + B.colY },
					{ B.colX, B.bankY } };
			String cards[] = { "C12", "S05", "S01", "C02" };
			for (int i = 0; i < 4; i++) {
				assertEquals(at[i][0], card(cards[i]).getLayoutX(), 0.01, cards[i]);
				assertEquals(at[i][1], card(cards[i]).getLayoutY(), 0.01, cards[i]);
			}
		});
	}
}
