package application;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * The statistics that Game keeps: scores, streaks, totals and the trend of wins (1) and losses
 * (0), oldest first. BoardPane.changeLang sets its title and captions.
 */
public class StatDlg extends Stage {

	MainPane mainPane;
	Game G;
	Label lblA = new Label(), lblS = new Label(), lblH = new Label(), lblT = new Label();
	Label a1Label = new Label(), a2Label = new Label();
	Label s1Label = new Label(), s2Label = new Label(), s3Label = new Label();
	Label h1Label = new Label(), h2Label = new Label(), h3Label = new Label();
	Label values[] = new Label[8];
	Label trend = new Label();
	Button resetBtn = new Button();

	public StatDlg(MainPane mp) {

		mainPane = mp;
		G = mainPane.G;
		initOwner(mainPane.stage);
		GridPane grid = new GridPane();
		grid.setHgap(12);
		grid.setVgap(4);
		grid.setPadding(new Insets(12));
		// The first label of each group is a bold heading over both columns, and each other label
		// gets a value label beside it: 2 + 3 + 3 + 0 gives the 8 labels in values. Seven take the
		// figures in open's order, and the eighth takes the win rate.
		Label groups[][] = { { lblA, a1Label, a2Label }, { lblS, s1Label, s2Label, s3Label },
				{ lblH, h1Label, h2Label, h3Label }, { lblT } };
		int row = 0, v = 0;
		for(Label group[] : groups) {
			group[0].setFont(Font.font(null, FontWeight.BOLD, 13));
			grid.add(group[0], 0, row++, 2, 1);
			for(int i=1;i<group.length;i++) {
				values[v] = new Label();
				grid.addRow(row++, group[i], values[v++]);
			}
		}
		trend.setWrapText(true);
		trend.setMaxWidth(220);
		grid.add(trend, 0, row++, 2, 1);
		grid.add(resetBtn, 0, row);
		// This question has no Cancel button, and closing it also gives CANCEL_CLOSE, so only Yes
		// clears the figures; open then shows the zeros.
		resetBtn.setOnAction(e -> {
			if(mainPane.ask(this, null, mainPane.T.get(68), false) == ButtonData.YES) {
				G.lastScore = G.highScore = G.wins = G.losses = 0;
				G.winStreak = G.lossStreak = G.currStreak = 0;
				G.wlTrend = "";
				open();
			}
		});
		setScene(new Scene(grid));
	}

	// The figures are read afresh each time the dialog opens.
	public void open() {
		int games = G.wins + G.losses;
		int figures[] = { G.lastScore, G.highScore, G.winStreak, G.lossStreak, G.currStreak, G.wins, G.losses };
		for(int i=0;i<figures.length;i++) {
			values[i].setText(Integer.toString(figures[i]));
		}
		// Integer division rounds down, e.g. 2 wins and 1 loss gives 200 / 3 = 66%; with no games
		// played it shows 0% rather than dividing by zero.
		values[7].setText((games == 0 ? 0 : G.wins * 100 / games) + "%");
		trend.setText(G.wlTrend);
		show();
		toFront();
	}
}
