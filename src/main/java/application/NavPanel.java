package application;

import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * Steps through the moves that Game keeps in moveList: to the deal, back, mark, return to the
 * mark, forward and to the last state. Game shows it while a game is played.
 */
public class NavPanel extends HBox {

	MainPane mainPane;
	Game G;
	ImageView resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn;

	public NavPanel(MainPane mp) {

		mainPane = mp;
		G = mainPane.G;
		setSpacing(6);
		setAlignment(Pos.CENTER);
		resetBtn = button("nav_reset.png", () -> G.undoAllMoves());
		backBtn = button("nav_back.png", () -> G.undoMove());
		markBtn = button("nav_mark.png", () -> G.markNr = G.moveNr);
		gomarkBtn = button("nav_gomark.png", () -> G.returnMark());
		forwardBtn = button("nav_forward.png", () -> G.redoMove());
		resumeBtn = button("nav_resume.png", () -> G.redoAllMoves());
		setVisible(false);
	}

	private ImageView button(String image, Runnable action) {
		ImageView btn = new ImageView(mainPane.glib + image);
		btn.setCursor(mainPane.hand);
		btn.setOnMousePressed(e -> {
			action.run();
			// The board is checked again, so that markers and movable cards fit the new state: a
			// card that a step covered must not stay movable.
			for(Card card : G.origdeck) card.moveable = false;
			G.checkAll();
			G.updateScore();
			setButtons();
		});
		getChildren().add(btn);
		return btn;
	}

	/**
	 * A button can be pressed only when it has something to do.
	 */
	public void setButtons() {
		boolean behind = G.moveNr >= 0;
		boolean ahead = G.moveNr < G.moveList.size() - 1;
		enable(resetBtn, behind);
		enable(backBtn, behind);
		enable(forwardBtn, ahead);
		enable(resumeBtn, ahead);
		enable(gomarkBtn, G.markNr >= 0 && G.markNr < G.moveList.size() && G.markNr != G.moveNr);
	}

	private void enable(ImageView btn, boolean on) {
		btn.setDisable(!on);
		btn.setOpacity(on ? 1 : 0.35);
	}
}
