package application;

import java.awt.Point;
import java.io.File;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The window's root: a top bar with the six buttons, the message line, the navigation panel and
 * the score panel, and the board below it.
 */
public class MainPane extends BorderPane {

	Texts T;
	Game G;
	BoardPane B;
	Stage stage;

	String cDir = System.getProperty("user.dir") + File.separator;
	String glib = "file:" + cDir + "res/images/";
	String slib = cDir + "res/sounds/";

	// The smallest scene that holds the board. Game.readConfig may replace the size and position.
	double minScW = 1000, minScH = 640;
	double sceneW = minScW + 235, sceneH = minScH + 110;
	double iconsHeight = 120;
	Point wPos = new Point(20, 20);

	Cursor hand = Cursor.HAND;
	Cursor nohand = Cursor.DEFAULT;
	Image quitImg[] = new Image[2];
	ImageView newBtn, quitBtn, statBtn, settingsBtn, aboutBtn, exitBtn;
	Label message = new Label();
	Label result = new Label();		// the last game's result, kept while the cards spread again
	NavPanel navPanel;
	ScorePanel scorePanel;
	StatDlg statDlg;
	AboutDlg aboutDlg;
	SettingsDlg settingsDlg;
	Stage help;

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			switch(((Node)e.getSource()).getId()) {
			case "NEW":
				newGame();
				break;
			case "QUIT":
				// gameoverTiming hands a game that is still being played on to noMoves.
				if(G.game_state == Game.PLAYING) G.goTimer.play();
				break;
			case "STAT":
				if(statDlg == null) {
					statDlg = new StatDlg(MainPane.this);
					B.changeLang(G.lang);
				}
				statDlg.open();
				break;
			case "SETTINGS":
				if(settingsDlg == null) settingsDlg = new SettingsDlg(MainPane.this);
				settingsDlg.open();
				break;
			case "ABOUT":
				if(aboutDlg == null) {
					aboutDlg = new AboutDlg(MainPane.this);
					B.changeLang(G.lang);
				}
				aboutDlg.show();
				aboutDlg.toFront();
				break;
			case "EXIT":
				if(mayClose()) stage.close();
				break;
			case "DUMP":
				G.autoDump();
				break;
			}
		}
	};

	public MainPane(Stage stage) {

		this.stage = stage;
		// Game reads the config and sets the language; the panels and the board read Game.
		T = new Texts();
		G = new Game(this);
		scorePanel = new ScorePanel(this);
		navPanel = new NavPanel(this);
		B = new BoardPane(this);
		B.clearMarkers();

		quitImg[0] = new Image(glib + "quit0.png");
		quitImg[1] = new Image(glib + "quit1.png");
		newBtn = button("new.png", "NEW");
		quitBtn = button("quit0.png", "QUIT");
		statBtn = button("stat.png", "STAT");
		settingsBtn = button("settings.png", "SETTINGS");
		aboutBtn = button("about.png", "ABOUT");
		exitBtn = button("exit.png", "EXIT");
		newBtn.setVisible(false);
		quitBtn.setVisible(false);

		message.setFont(Font.font(16));
		message.setTextFill(Color.WHITE);
		result.setFont(Font.font(16));
		result.setTextFill(Color.YELLOW);
		VBox left = new VBox(8, new HBox(10, newBtn, quitBtn, statBtn, settingsBtn, aboutBtn, exitBtn), message, result);
		left.setPadding(new Insets(8));
		BorderPane top = new BorderPane(navPanel, null, scorePanel, null, left);
		top.setPrefHeight(iconsHeight);
		setTop(top);
		setCenter(B);
		showBackground();
		B.changeLang(G.lang);

		stage.setOnCloseRequest(e -> { if(!mayClose()) e.consume(); });
	}

	private ImageView button(String image, String id) {
		ImageView btn = new ImageView(glib + image);
		btn.setId(id);
		btn.setCursor(hand);
		btn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		return btn;
	}

	public void showMessage(String s) {
		message.setText(s);
	}

	public void showBackground() {
		G.bgnr = G.newbgnr;
		Image image = new Image("file:" + cDir + "res/backgrounds/bg" + G.bgnr + ".png");
		setBackground(new Background(new BackgroundImage(image, BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT,
				BackgroundPosition.DEFAULT, BackgroundSize.DEFAULT)));
	}

	public void newGame() {
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		result.setText("");
		showMessage(T.get(25));
		// A new deal starts its clock from zero; a saved game reads its own time in loadGame.
		G.elapsedTime = 0;
		G.initGame();
		scorePanel.setAll();
	}

	// Quit, or the end of play with no move left: the game is lost.
	public void noMoves() {
		G.game_state = Game.LOSS;
		gameOver();
	}

	public void gameOver() {
		G.recordState();
		if(G.game_state == Game.WIN) {
			result.setText(T.get(8) + (G.newHigh ? T.get(57) : ""));
			G.playSound(Game.S_WIN, false);
		}
		else {
			result.setText(T.get(9));
			G.playSound(Game.S_LOSS, false);
		}
		quitBtn.setVisible(false);
		B.clearMarkers();
		B.spreadCards(true);
	}

	/**
	 * During play asks whether to save the game before the program ends: Yes saves it, No does
	 * not, and Cancel goes back to the game.
	 */
	public boolean mayClose() {
		if(G.game_state != Game.PLAYING) return true;
		ButtonData answer = ask(stage, T.get(15), T.get(16), true);
		if(answer == ButtonData.YES) G.saveGame();
		return answer != ButtonData.CANCEL_CLOSE;
	}

	public ButtonData ask(Window owner, String header, String question, boolean cancel) {
		Alert alert = new Alert(AlertType.CONFIRMATION, question,
				new ButtonType(T.get(17), ButtonData.YES), new ButtonType(T.get(18), ButtonData.NO));
		if(cancel) alert.getButtonTypes().add(new ButtonType(T.get(19), ButtonData.CANCEL_CLOSE));
		alert.initOwner(owner);
		alert.setTitle(T.get(14));
		alert.setHeaderText(header);
		return alert.showAndWait().map(ButtonType::getButtonData).orElse(ButtonData.CANCEL_CLOSE);
	}
}
