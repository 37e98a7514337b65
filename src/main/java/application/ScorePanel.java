/*
 * Shows a 270 by 120 pane with a background image and four caption/value rows, filled from the
 * cards left, score, elapsed time and game number fields of G. The constructor takes G and the
 * image and text sources from the owning MainPane, then init() builds the labels once. The values
 * change only when a caller runs setAll(), one of the single setters or clearAll(), and each
 * setter reads G's current fields at the moment it is called.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {

	/**
	 * Owner pane, which supplies the image folder prefix glib, the caption source T and the game
	 * G.
	 */
	MainPane mainPane;
	Game G;
	ImageView panel;
	/**
	 * Each txtN caption label is paired with the value label declared after it, and each value
	 * label shows a placeholder until a setter runs.
	 */
	Label txt1 = new Label();
	Label cleft = new Label("0");
	Label txt2 = new Label();
	Label score = new Label("0");
	Label txt3 = new Label();
	Label etime = new Label("0:00");
	Label txt4 = new Label();
	Label gamenr = new Label(" ");
	/**
	 * Size 14 is used for the first three rows and size 10 for the game-number row.
	 */
	Font font10 = Font.font("Comic Sans MS", FontWeight.NORMAL, 10);
    Font font14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
	Color colTxt = Color.web("#404040");
	Color colVal = Color.BLUE;
	
	public ScorePanel(MainPane mp) {
		
		mainPane = mp;
		G = mainPane.G;
		// A failure while loading the image or the captions is only printed, so the panel can be
		// left with only some of its children added.
		try { init(); }
		catch (Exception e) { e.printStackTrace(); }
	}
	
	private void init() throws Exception {
		
		setPrefSize(270, 120);
		
		// The path is glib with the file name appended, so glib must already end with any
		// separator the path needs.
		panel = new ImageView(new Image(mainPane.glib+"scorepanel.png"));
		this.getChildren().add(panel);
		
		txt1.setText(mainPane.T.get(64));
		// Captions are 100 wide, start at x 30 and are right aligned, so they end at x 130 and the
		// value beside them starts at x 140. The rows step down 20 pixels from y 20.
		txt1.relocate(30, 20);
		txt1.setPrefWidth(100);
		txt1.setAlignment(Pos.CENTER_RIGHT);
		txt1.setFont(font14);
		txt1.setTextFill(colTxt);
		this.getChildren().add(txt1);

		cleft.setFont(font14);
		cleft.setTextFill(colVal);
		cleft.relocate(140, 20);
		this.getChildren().add(cleft);

		txt2.setText(mainPane.T.get(65));
		txt2.relocate(30, 40);
		txt2.setPrefWidth(100);
		txt2.setAlignment(Pos.CENTER_RIGHT);
		txt2.setFont(font14);
		txt2.setTextFill(colTxt);
		this.getChildren().add(txt2);

		score.setFont(font14);
		score.setTextFill(colVal);
		score.relocate(140, 40);
		this.getChildren().add(score);

		txt3.setText(mainPane.T.get(66));
		txt3.relocate(30, 60);
		txt3.setPrefWidth(100);
		txt3.setAlignment(Pos.CENTER_RIGHT);
		txt3.setFont(font14);
		txt3.setTextFill(colTxt);
		this.getChildren().add(txt3);

		etime.setFont(font14);
		etime.setTextFill(colVal);
		etime.relocate(140, 60);
		this.getChildren().add(etime);

		txt4.setText(mainPane.T.get(67));
		txt4.relocate(30, 80);
		txt4.setPrefWidth(100);
		txt4.setAlignment(Pos.CENTER_RIGHT);
		txt4.setFont(font10);
		txt4.setTextFill(colTxt);
		this.getChildren().add(txt4);

		gamenr.setFont(font10);
		gamenr.setTextFill(colVal);
		// This sits at y 82 rather than 80, a small offset for the 10-point row.
		gamenr.relocate(140, 82);
		this.getChildren().add(gamenr);

	}
	
	/**
	 * Sets empty strings rather than zeros, so the value column stays blank until setAll runs.
	 */
	public void clearAll() {
		
		cleft.setText("");
		score.setText("");
		etime.setText("");
		gamenr.setText("");
	}
	public void setAll() {
		
		setCleft();
		setScore();
		setTime();
		// The game number is written only here and not by any single setter.
		gamenr.setText(Integer.toString(G.gamenr));
	}
	
	/**
	 * Also refreshes the cards-left value, so a change to both fields needs only this call.
	 */
	public void setScore() {

		score.setText(Integer.toString(G.score));
		cleft.setText(Integer.toString(G.cardsLeft));
	}

	public void setCleft() {

		cleft.setText(Integer.toString(G.cardsLeft));
	}

	/**
	 * Splits elapsedTime, read as seconds, into minutes and a two-digit remainder. For example,
	 * 125 gives 2:05, and 3725 gives 62:05 because minutes are never wrapped into hours.
	 */
	public void setTime() {
		
		int secs = G.elapsedTime,
		    mins = secs/60;

		secs%=60;
		etime.setText(String.format("%d:%02d", mins, secs));
	}

}
