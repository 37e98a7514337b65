package application;

import javafx.application.Application;
import javafx.beans.InvalidationListener;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the game: the window with the MainPane, then the cards spread, after which Game shows
 * the New button, or goes on with a saved game.
 */
public class Main extends Application {

	@Override
	public void start(Stage stage) {
		MainPane root = new MainPane(stage);
		Scene scene = new Scene(root, root.sceneW, root.sceneH);
		stage.setScene(scene);
		stage.setTitle("AlgerianFX");
		stage.setX(root.wPos.x);
		stage.setY(root.wPos.y);
		stage.setResizable(root.G.resizeSw);
		stage.show();
		// The window is not made smaller than the smallest scene that holds the board.
		stage.setMinWidth(stage.getWidth() - scene.getWidth() + root.minScW);
		stage.setMinHeight(stage.getHeight() - scene.getHeight() + root.minScH);
		InvalidationListener resized = o -> {
			root.sceneW = scene.getWidth();
			root.sceneH = scene.getHeight();
			root.B.resizeBoard();
		};
		scene.widthProperty().addListener(resized);
		scene.heightProperty().addListener(resized);
		root.G.checkSaved();
		root.B.spreadCards(true);
	}

	public static void main(String[] args) {
		launch(args);
	}
}
