package application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * The program's name, version and date, with a button to the help window. BoardPane.changeLang
 * sets label2, helpBtn and the help window's title.
 */
public class AboutDlg extends Stage {

	MainPane mainPane;
	Label label2 = new Label();
	Button helpBtn = new Button();
	Button closeBtn = new Button();

	public AboutDlg(MainPane mp) {

		mainPane = mp;
		initOwner(mainPane.stage);
		setTitle("AlgerianFX");
		Label label1 = new Label("AlgerianFX " + Game.VERSION + " - " + Game.DATE);
		label1.setFont(Font.font(null, FontWeight.BOLD, 16));
		helpBtn.setOnAction(e -> openHelp());
		// changeLang relabels helpBtn, so the close button follows the language with it.
		helpBtn.textProperty().addListener(o -> closeBtn.setText(mainPane.T.get(40)));
		closeBtn.setOnAction(e -> hide());
		VBox box = new VBox(12, label1, label2, new HBox(10, helpBtn, closeBtn));
		box.setAlignment(Pos.CENTER);
		box.setPadding(new Insets(16));
		setScene(new Scene(box));
	}

	// The help window shows the rules from res/help.txt; it is made once and kept in mainPane.help.
	private void openHelp() {
		if(mainPane.help == null) {
			String text;
			try { text = Files.readString(Paths.get(mainPane.cDir + "res/help.txt")); }
			catch(IOException e) { text = e.toString(); }
			TextArea area = new TextArea(text);
			area.setEditable(false);
			area.setWrapText(true);
			mainPane.help = new Stage();
			mainPane.help.initOwner(mainPane.stage);
			mainPane.help.setScene(new Scene(area, 560, 540));
			mainPane.B.changeLang(mainPane.G.lang);
		}
		mainPane.help.show();
		mainPane.help.toFront();
	}
}
