package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the game as Main does on the headless toolkit and plays it with the mouse events a user
 * makes.
 */
abstract class FxDriver {

	static {
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	Stage stage;
	MainPane M;
	Game G;
	BoardPane B;

	@BeforeEach
	void removeFiles() throws IOException {
		Files.deleteIfExists(Paths.get(Game.cfgFileName));
		Files.deleteIfExists(Paths.get(Game.gameFileName));
	}

	@AfterEach
	void closeWindows() {
		fx(() -> new ArrayList<Window>(Window.getWindows()).forEach(Window::hide));
	}

	static <T> T on(Supplier<T> work) {
		CompletableFuture<T> done = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try { done.complete(work.get()); }
			catch (Throwable t) { done.completeExceptionally(t); }
		});
		try { return done.get(20, TimeUnit.SECONDS); }
		catch (Exception e) { throw new AssertionError(e.getCause() != null ? e.getCause() : e); }
	}

	static void fx(Runnable work) {
		on(() -> { work.run(); return null; });
	}

	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!on(condition::getAsBoolean)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try { Thread.sleep(40); } catch (InterruptedException e) { }
		}
	}

	/** Starts the program as a user does and waits for the opening spread to end. */
	void start() {
		fx(() -> new Main().start(stage = new Stage()));
		M = (MainPane) stage.getScene().getRoot();
		G = M.G;
		B = M.B;
		until(() -> !G.spreadSw && stopped(G.restartTimer) && (M.newBtn.isVisible() || G.game_state == Game.PLAYING));
	}

	/** Starts the program and deals a new game. */
	void newGame(boolean autoDump) {
		start();
		G.autoDump = autoDump;
		press(M.newBtn);
		until(() -> G.game_state == Game.PLAYING && idle());
	}

	/**
	 * Starts the program on a saved game with these heaps ("C;0;H05;H06" is column 0 with H05
	 * under H06); the other heaps are empty.
	 */
	void restore(int cardsLeft, String... heaps) throws IOException {
		List<String> lines = new ArrayList<String>(List.of("4711", "0", "" + cardsLeft, "0", "0"));
		for (String heap : heaps) {
			String parts[] = heap.split(";");
			for (int i = parts[0].equals("B") ? 1 : 2; i < parts.length; i++) parts[i] = "" + nr(parts[i]);
			lines.add(String.join(";", parts));
		}
		while (lines.size() < 28) lines.add("B");
		lines.addAll(List.of("-1", "-1"));
		Files.write(Paths.get(Game.gameFileName), lines);
		start();
		until(() -> G.game_state == Game.PLAYING);
	}

	/** The number of a first-deck card such as "S13"; a trailing ' means the second deck. */
	static int nr(String cval) {
		return "HSCD".indexOf(cval.charAt(0)) * 13 + Integer.parseInt(cval.substring(1, 3)) - 1
				+ (cval.endsWith("'") ? 52 : 0);
	}

	Card card(String cval) {
		return G.origdeck.get(nr(cval));
	}

	boolean idle() {
		return G.cardsToMove.isEmpty() && G.toDump.isEmpty() && stopped(G.mTimer) && stopped(G.dumpTimer)
				&& stopped(G.dealTimer);
	}

	static boolean stopped(Animation timer) {
		return timer.getStatus() != Animation.Status.RUNNING;
	}

	/** Every heap's cards, bottom first, with the cards left. */
	String heaps() {
		return on(() -> "B" + names(G.bank) + " C" + G.cols.stream().map(FxDriver::names).collect(Collectors.toList())
				+ " P" + G.preview.stream().map(FxDriver::names).collect(Collectors.toList())
				+ " D" + G.dumps.stream().map(FxDriver::names).collect(Collectors.toList()) + " left " + G.cardsLeft);
	}

	static String names(List<Card> cards) {
		return cards.stream().map(c -> c.cval + (c.nr > 51 ? "'" : "")).collect(Collectors.joining(",", "[", "]"));
	}

	static void mouse(Node node, EventType<MouseEvent> type, MouseButton button, int clicks, Point2D at) {
		Event.fireEvent(node, new MouseEvent(type, at.getX(), at.getY(), 0, 0, button, clicks, false, false, false,
				false, button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, false, null));
	}

	static void press(Node node) {
		fx(() -> mouse(node, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, node.localToScene(5, 5)));
	}

	/** Presses and releases a card with this button and click count. */
	static void click(Card card, MouseButton button, int clicks) {
		fx(() -> {
			Point2D at = card.localToScene(10, 10);
			mouse(card, MouseEvent.MOUSE_PRESSED, button, clicks, at);
			mouse(card, MouseEvent.MOUSE_RELEASED, button, clicks, at);
		});
	}

	/** Drags a card so that its top left corner comes to x, y on the board, and drops it there. */
	static void drag(Card card, double x, double y) {
		fx(() -> {
			Point2D at = card.localToScene(10, 10);
			Point2D to = at.add(x - card.getLayoutX(), y - card.getLayoutY());
			mouse(card, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, at);
			mouse(card, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 1, to);
			mouse(card, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, to);
		});
	}

	void dragToColumn(String cval, int col) {
		drag(card(cval), on(() -> B.mx[col]), on(() -> B.colY + 20));
	}

	/** Presses a button of the top bar or the board while a question may open over it. */
	static void pressLater(Node node) {
		Platform.runLater(() -> mouse(node, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, node.localToScene(5, 5)));
	}

	/** Answers the open question with the button that reads text. */
	static void answer(String text) {
		until(() -> question() != null);
		fx(() -> {
			DialogPane pane = question();
			for (ButtonType type : pane.getButtonTypes()) {
				if (type.getText().equals(text)) ((Button) pane.lookupButton(type)).fire();
			}
		});
		until(() -> question() == null);
	}

	static DialogPane question() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
				return (DialogPane) window.getScene().getRoot();
			}
		}
		return null;
	}

	/** The first node of this type under root that passes the test, as a user finds it by sight. */
	@SuppressWarnings("unchecked")
	static <T extends Node> T find(Parent root, Class<T> type, java.util.function.Predicate<T> test) {
		for (Node node : root.getChildrenUnmodifiable()) {
			if (type.isInstance(node) && test.test((T) node)) return (T) node;
			if (node instanceof Parent) {
				T found = find((Parent) node, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	static boolean exists(String file) {
		return new File(file).exists();
	}
}
