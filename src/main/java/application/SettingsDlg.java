/*
 * Builds the settings window's controls anew on each open and after each language change, so every
 * caption is read from Texts in the language now chosen. Each check box and image row passes its
 * new value to a callback that writes the flag in Game and applies it at once: markers drawn or
 * cleared, the dump button shown or hidden, window resizing switched, or the deck, card back or
 * background swapped. The image rows list the files found under res/ at the moment the window is
 * filled.
 */
package application;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * The game's settings: language, markers, auto-dump, sound, window resizing, and the card deck,
 * card backs and background among those that res/ holds. Its content is built again each time it
 * opens and when the language changes.
 */
public class SettingsDlg extends Stage {

	MainPane mainPane;
	Game G;
	Texts T;

	/**
	 * The constructor only sets the owner; the scene is first made by open.
	 */
	public SettingsDlg(MainPane mp) {

		mainPane = mp;
		G = mainPane.G;
		T = mainPane.T;
		initOwner(mainPane.stage);
	}

	public void open() {
		fill();
		show();
		toFront();
	}

	private void fill() {
		setTitle(T.get(26));
		ChoiceBox<String> langBox = new ChoiceBox<String>(FXCollections.observableArrayList("English", "Svenska"));
		langBox.getSelectionModel().select(G.lang);
		// changeLang switches Texts and the other windows first, and fill then rebuilds this
		// window; without the second call its own captions keep the old language. The index
		// follows the list order, so 0 is English and 1 Svenska.
		langBox.setOnAction(e -> {
			mainPane.B.changeLang(langBox.getSelectionModel().getSelectedIndex());
			fill();
		});
		Button closeBtn = new Button(T.get(40));
		closeBtn.setOnAction(e -> hide());
		VBox box = new VBox(8, new HBox(8, heading(27), langBox),
				check(28, G.markSw, on -> {
					G.markSw = on;
					// Turning markers on checks every heap again so the markers fit the present
					// state at once.
					if(on) G.checkAll();
					else mainPane.B.clearMarkers();
				}),
				check(29, G.autoDump, on -> {
					G.autoDump = on;
					// With auto-dump on the board's dump button is hidden, and with it off the
					// button is shown.
					mainPane.B.btnDump.setVisible(!on);
				}),
				heading(31),
				check(32, G.soundSw, on -> G.soundSw = on),
				check(96, G.resizeSw, on -> {
					G.resizeSw = on;
					mainPane.stage.setResizable(on);
				}),
				new Label(T.get(39)),
				images(33, 35, "", "deck_", "/H01.png", name -> mainPane.B.changeDeck(name)),
				images(36, 37, "backs/", "B", "", name -> mainPane.B.changeBack(name.replace(".png", ""))),
				images(34, 38, "backgrounds/", "bg", "", name -> {
					// Every non-digit is removed to get the number, e.g. bg3.png gives 3;
					// showBackground copies newbgnr into bgnr and loads that file.
					G.newbgnr = Integer.parseInt(name.replaceAll("\\D", ""));
					mainPane.showBackground();
				}),
				closeBtn);
		box.setPadding(new Insets(12));
		setScene(new Scene(box));
		// The window is sized again because captions in another language change its width.
		sizeToScene();
	}

	private Label heading(int text) {
		Label label = new Label(T.get(text));
		label.setFont(Font.font(null, FontWeight.BOLD, 13));
		return label;
	}

	private CheckBox check(int text, boolean value, Consumer<Boolean> set) {
		CheckBox box = new CheckBox(T.get(text));
		box.setSelected(value);
		box.setOnAction(e -> set.accept(box.isSelected()));
		return box;
	}

	// One image for each name in res/<dir> that starts with prefix; a click chooses it.
	private VBox images(int title, int prompt, String dir, String prefix, String suffix, Consumer<String> choose) {
		HBox row = new HBox(8);
		// The names are sorted because File.list gives no fixed order, so the images keep their
		// places from one opening to the next.
		String names[] = new File(mainPane.cDir + "res/" + dir).list((d, name) -> name.startsWith(prefix));
		Arrays.sort(names);
		for(String name : names) {
			ImageView image = new ImageView("file:" + mainPane.cDir + "res/" + dir + name + suffix);
			image.setFitHeight(64);
			image.setPreserveRatio(true);
			image.setCursor(mainPane.hand);
			image.setOnMouseClicked(e -> choose.accept(name));
			row.getChildren().add(image);
		}
		return new VBox(4, heading(title), new Label(T.get(prompt)), row);
	}
}
