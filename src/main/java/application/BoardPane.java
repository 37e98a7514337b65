/*
 * Builds and lays out the game board: column, bank, preview and dump placer outlines, marker
 * images, a dump button and the 104 cards, all as children of this pane. setCoords derives every
 * scalable position from how far the scene exceeds its minimum size, so it must run before
 * anything is placed; resizeBoard reruns it and moves every placer, marker and, while playing,
 * every card in the game's cols, bank, preview and dumps lists. Column spacing is kept per column
 * in coldY and shrunk by adjustCardSpace so a long column fits the board height. The remaining
 * methods reset the board, lay out the deck spread, keep marker visibility, and reapply card
 * images or language texts.
 */
package application;

import java.util.ArrayList;

import javafx.scene.Cursor;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane
{
	MainPane mainPane;
	Game game;
	Texts texts;
	
	double bWidth, bHeight;
	double diffW, diffH;
	/**
	 * Except colY, these start values are replaced by setCoords, which init calls first; colY,
	 * dumpdX and defdY stay fixed.
	 */
	double colX = 97, colY = 38, dX = 105;
	double defdY = 25;
	double mx[] = new double[8];		// x position of columns 0..7
	/**
	 * All zero until boardInit sets each to defdY; after that only adjustCardSpace changes them.
	 */
	double coldY[] = new double[8];		// vertical distance between overlapping cards in a column
	double dumpX = 1020, dumpdX = 100, dumpdY = 145;
	double bankY = 473;
	double prevX = 308, spreadX = 48, spreadY = 325; 
	double sdX = 6 , sdY = 2;
	double cardSpace;
	Image picon1, picon2, micon1, micon2;
	ImageView btnDump, bPlacer, cPlacer[] = new ImageView[8], pPlacer[] = new ImageView[6];
	ImageView dPlacer[] = new ImageView[18];	// 0..3 left dumps, 4..7 right dumps
	ImageView cMarkers[] = new ImageView[8], pMarkers[] = new ImageView[6], dMarkers[] = new ImageView[8];
	/**
	 * Marker visibility captured by saveMarkers and put back by restoreMarkers.
	 */
	boolean cmSave[] = new boolean[8], pmSave[] = new boolean[6], dmSave[] = new boolean[8]; 
	Cursor hand = Cursor.HAND;
	
	public BoardPane (MainPane pane)
	{
		mainPane = pane;
		game = mainPane.G;
		// Registers this board on the game before any card is created, so game code can reach the
		// board.
		game.B = this;
		texts = mainPane.T;
		// Any exception from init, such as an image that fails to load, is only printed and not
		// rethrown.
		try
		{
			init();
		} catch (Exception e) { e.printStackTrace(); }   
	}
	
	private void init() throws Exception
	{
		// Must come first, because every relocate below reads the coordinates it computes.
		setCoords();
		picon1 = new Image(mainPane.glib + "placer1.png");
		picon2 = new Image(mainPane.glib + "placer2.png");
		micon1 = new Image(mainPane.glib + "marker1.jpg");
		micon2 = new Image(mainPane.glib + "marker2.jpg");
		ImageView image;
		for (int i=0; i<8; i++)
		{
			// Kept in mx so resizeBoard and card placement can reuse column x positions; with no
			// extra width colX is 16 and dX 85, so column 3 sits at 3*85+16 = 271.
			mx[i] = i * dX + colX;
			image = new ImageView(picon2);
			// The -6/-5 offset puts the outline just around the card position.
			image.relocate(mx[i]-6, colY-5);
			getChildren().add (image);
			cPlacer[i] = image;
		}
		bPlacer = new ImageView(picon1);
		bPlacer.relocate(colX-6, bankY-5);
		getChildren().add (bPlacer);
		for (int i=0; i<6; i++)
		{
			image = new ImageView(picon2);
			image.relocate(i*dX+prevX-6, bankY-5);
			getChildren().add (image);
			pPlacer[i] = image;
		}
		for (int i=0; i<4; i++)
		{
			image = new ImageView(picon2);
			image.relocate(dumpX-6, i*dumpdY+colY-5);
			getChildren().add (image);
			dPlacer[i] = image;
			image = new ImageView(picon2);
			image.relocate(dumpX+dumpdX-6, i*dumpdY+colY-5);
			getChildren().add (image);
			dPlacer[i+4] = image;
		}
		// Markers start visible; clearMarkers hides them when game.markSw is set during boardInit.
		for (int i=0; i<8; i++)
		{
			image = new ImageView(micon1);
			cMarkers[i] = image;
			image.relocate(i*dX+colX+30, colY-17);
			image.setVisible(true);
			getChildren().add (image);
		}
		for (int i=0; i<6; i++)
		{
			image = new ImageView(micon1);
			pMarkers[i] = image;
			image.relocate(i*dX+prevX+33, bankY-17);
			image.setVisible(true);
			getChildren().add (image);
		}
		for (int i=0; i<8; i++)
		{
			image = new ImageView(micon1);
			dMarkers[i] = image;
			if (i < 4)
				image.relocate(dumpX-18,i*dumpdY+colY+50);
			else
				image.relocate(dumpX+185,(i-4)*dumpdY+colY+50);
			image.setVisible(true);
			getChildren().add (image);
		}
		btnDump = new ImageView(new Image(mainPane.glib + "btndump2.png"));
		btnDump.relocate(dumpX-75, colY+30);
		btnDump.setId("DUMP");
		btnDump.setCursor(hand);
		Tooltip.install(btnDump, new Tooltip(texts.get(23)));
		btnDump.addEventFilter(MouseEvent.MOUSE_PRESSED,mainPane.pressedHandler);
		btnDump.setVisible(! game.autoDump);		// only visible when not auto dumping
		getChildren().add (btnDump);
		// create 104 cards
		Card card;
		// nr numbers cards by deck, then suit, then value: the second deck's suit 2, value index 4
		// gets 52+26+4 = 82.
		int nr = 0;
		for (int deck=0; deck<2; deck++)
		{
			for (int i=0; i<4; i++)			// four suits
			{
				for (int j=0; j<13; j++)	// 13 values
				{
					card = new Card(this,nr,game.cardsuit[i],game.cardvalue[j]);
					game.origdeck.add(card);
					// Every card starts face down at the spread origin until spreadCards or play
					// moves it.
					card.turn(false, true);
					card.cX = spreadX;
					card.cY = spreadY;
					card.relocate(spreadX, spreadY);
					getChildren().add (card);
					nr++;
				}
			}
		}
	}
	/**
	 * Each coordinate grows linearly with the extra width diffW or extra height diffH; at the
	 * minimum scene size colX = 16, dX = 85, dumpX = 783, bankY = 363, spreadX = 10, spreadY =
	 * 235, sdX = 6 and sdY = 1.
	 */
	public void setCoords()
	{
		bWidth = mainPane.sceneW;
		bHeight = mainPane.sceneH - mainPane.iconsHeight;
		diffW = bWidth - mainPane.minScW;
		// Uses the full scene height, while bHeight above excludes the icon bar.
		diffH = mainPane.sceneH - mainPane.minScH;
		setPrefSize(bWidth,bHeight);
		colX = diffW/2.87 + 16;
		dX = diffW / 11.75 + 85;
		dumpX = diffW / 0.99 + 783;
		dumpdY = diffH / 5.5 + 125;
		bankY = diffH + 363;
		prevX = diffW / 1.93 + 186;
		spreadX = diffW / 6.18 + 10;
		spreadY = diffH / 1.22 + 235;
		sdX = diffW / 117.5 + 6;
		sdY = diffH / 110 + 1;
		// Height left for a column's card fan, the budget adjustCardSpace divides among the cards.
		cardSpace = bHeight - colY - 135;
	}
	public void resizeBoard()
	{
		setCoords();
		for (int i=0; i<8; i++)
		{
			mx[i] = i * dX + colX;
			cPlacer[i].relocate(mx[i]-6, colY-5);					// column placers
			cMarkers[i].relocate(mx[i]+33, colY-16);				// column markers
		}
		bPlacer.relocate(colX-6, bankY-5);					// bank placer
		for (int i=0; i<6; i++)
		{
			double x = i*dX+prevX;
			pPlacer[i].relocate(x-6, bankY-5);					// preview placers
			pMarkers[i].relocate(x+33, bankY-16);				// preview markers
		}
		for (int i=0; i<4; i++)									// dump placers
		{
			double y = dumpdY*i+colY;
			dPlacer[i].relocate(dumpX-6, y-5);
			dPlacer[i+4].relocate(dumpX+dumpdX-6, y-5);
			dMarkers[i].relocate(dumpX-18, y+50);				// markers
			dMarkers[i+4].relocate(dumpX+185, y+50);	
		}
		btnDump.relocate(dumpX-75, colY+30);
		// Cards only need rebuilding from the game lists while playing; otherwise they lie in the
		// spread.
		if (game.game_state == Game.PLAYING)
		{
			for (int col=0; col<8; col++)		// columns 0..7
			{
				ArrayList<Card> list = game.cols.get(col);
				for (int i=0; i<list.size(); i++)
				{
					Card c = list.get(i);
					c.cX = mx[col];
					// Cards are placed with the column's old spacing first; adjustCardSpace then
					// recomputes it against the new cardSpace and relays the column only if the
					// spacing changed.
					c.cY = i*coldY[c.col]+colY;
					c.relocate(c.cX,c.cY);		// move
				}
				adjustCardSpace(col);
			}
			for (int i=0; i < game.bank.size(); i++)
			{
				Card c = game.bank.get(i);
				c.cX = colX;
				c.cY = bankY;
				c.relocate(c.cX,c.cY);		// move
			}
			for (int col=0; col<6; col++)
			{
				ArrayList<Card> list = game.preview.get(col);
				double x = col*dX+prevX;
				for (int i=0; i<list.size(); i++)
				{
					Card c = list.get(i);
					c.cX = x;
					c.cY = bankY;
					c.relocate(c.cX,c.cY);		// move
				}
			}
			for (int d=0; d<4; d++)
			{
				ArrayList<Card> list = game.dumps.get(d);
				double y = d*dumpdY+colY;
				for (int i=0; i<list.size(); i++)
				{
					Card c = list.get(i);
					c.cX = dumpX;
					c.cY = y;
					c.relocate(c.cX,c.cY);		// move
				}
			}
			for (int d=0; d<4; d++)
			{
				ArrayList<Card> list = game.dumps.get(d+4);
				double x = dumpX + dumpdX;
				double y = d*dumpdY+colY;
				for (int i=0; i<list.size(); i++)					// dump cards
				{
					Card c = list.get(i);
					c.cX = x;
					c.cY = y;
					c.relocate(c.cX,c.cY);		// move
				}
			}
		}
		else 
		{
			// Instant layout is done only when spreadSw is not set.
			if (! game.spreadSw)
				spreadCards(false);
		}
	}
	/**
	 * Empties all card lists and resets per-column spacing and the last-value and last-suit
	 * trackers; left dumps (0..3) get lastdv 0 and right dumps (4..7) get 14.
	 */
	public void boardInit()
	{
		game.bank.clear();
		for (int i=0; i<8; i++)
		{
			ArrayList<Card> list = game.cols.get(i);
			list.clear();
			coldY[i] = defdY;
			game.lastcv[i] = 0;
			game.lastcs[i] = ' ';
			list = game.dumps.get(i);
			list.clear();
			if (i<4)
				game.lastdv[i] = 0;
			else
				game.lastdv[i] = 14;
			if (i < 6)
			{
				list = game.preview.get(i);
				list.clear();
			}
		}
		// Score is refreshed after the lists are emptied so it reflects the cleared board.
		game.updateScore();
		if (game.markSw)
			clearMarkers();
	}
	/**
	 * Lays the 104 cards in a diagonal fan: x grows by sdX per card, y rises by sdY up to card 52,
	 * then falls. With sdY = 1, card 52 is at spreadY-52 and card 103 at spreadY-1. With sw true
	 * the cards only get targets tX/tY and are queued for the move timer.
	 */
	public void spreadCards(boolean sw)
	{
		double x = spreadX, y = spreadY, dy = -sdY;
		Card card;
		if (sw)
		{
			for (int i=0; i < 104; i++)
			{
				card = game.origdeck.get(i);
				card.turn(false,false);
				card.tX = x;
				card.tY = y;
				// Brings each card forward in turn, so later cards end up on top of the fan.
				card.toFront();
				game.cardsToMove.add(card);
				if (i==52) dy = sdY;
				x += sdX;
				y += dy;
			}
			game.mCard = null;
			game.mCount = 20;
			game.spreadSw = true;
			game.moveTimer.setDelay (Duration.millis(70));
			game.moveTimer.play();
			game.playSound(Game.S_SHUFFLE, false);
			// The animated path returns here so the instant placement below does not also run.
			return;
		}	
		for (int i=0; i < 104; i++)
		{
			card = game.origdeck.get(i);
			card.cX = x;
			card.cY = y;
			card.relocate(x,y);
			if (i==52) dy = sdY;
			x += sdX;
			y += dy;
		}
	}
	public void adjustColumns()
	{
		for (int col=0; col<8; col++)
			adjustCardSpace(col);
	}
	/**
	 * Spacing is cardSpace divided by the card count, capped at defdY: with cardSpace 400, 20
	 * cards get 20 and 10 cards get 25 instead of 40. An empty column or unchanged spacing returns
	 * without moving anything.
	 */
	public void adjustCardSpace(int col)
	{
		ArrayList<Card> list = game.cols.get(col);
		int antal = list.size();
		double dY = defdY;
		if (antal == 0) return;
		dY = cardSpace/antal;
		if (dY > defdY) dY = defdY;
		if (dY == coldY[col]) return;
		coldY[col] = dY;
		double y = colY;
		for (int i=0; i<antal; i++)
		{
			Card card = list.get(i);
			// Same x as mx[col], computed again from dX and colX.
			card.cX = col*dX+colX;
			card.cY = y;
			card.relocate(card.cX,card.cY);
			y += dY;
		}
	}
	public void clearMarkers()
	{
		for (int col=0; col<8; col++)
		{
			cMarkers[col].setVisible(false);
			dMarkers[col].setVisible(false);
			if (col < 6) pMarkers[col].setVisible(false);
		}
	}
	/**
	 * Pairs with restoreMarkers, which a single card click calls to bring back the saved marker
	 * state.
	 */
	public void saveMarkers()
	{
		for (int col=0; col<8; col++)
		{
			cmSave[col] = cMarkers[col].isVisible();
			dmSave[col] = dMarkers[col].isVisible();
			if (col < 6) 
				pmSave[col] = pMarkers[col].isVisible();
		}
	}
	public void restoreMarkers()
	{
		for (int col=0; col<8; col++)
		{
			cMarkers[col].setVisible(cmSave[col]);
			dMarkers[col].setVisible(dmSave[col]);
			if (col < 6) pMarkers[col].setVisible(pmSave[col]);
		}
	}
	/**
	 * Every card gets its new front icon, but only face-up cards are redrawn, since face-down ones
	 * show the back.
	 */
	public void changeDeck(String newDeck)
	{
		game.deckName = newDeck;
		game.loadCardImages();
		Card card;
		for (int i=0; i < game.origdeck.size(); i++)
		{
			card = game.origdeck.get(i);
			card.setFront();
			if (card.turned)		// only face-up cards show the new front
				card.turn(true, true);
		}
	}
	/**
	 * Reloads the shared back image and redraws only the face-down cards.
	 */
	public void changeBack(String newBack)
	{
		game.backName = newBack;
		game.loadBackImage();
		Card card;
		for (int i=0; i < game.origdeck.size(); i++)
		{
			card = game.origdeck.get(i);		// turn backs only
			if (! card.turned)
				card.turn(false, true);
		}			
	}
	
	/**
	 * Sets the language, then reapplies each tooltip and label by its text index; the statistics,
	 * about and help windows are updated only if they already exist.
	 */
	public void changeLang(int lang)
	{
		texts.setLang(lang);
		game.lang = lang;
		mainPane.quitBtn.setImage(mainPane.quitImg[lang]);
		Tooltip.install(mainPane.newBtn, new Tooltip(texts.get(0)));
		Tooltip.install(mainPane.quitBtn, new Tooltip(texts.get(1)));
		Tooltip.install(mainPane.statBtn, new Tooltip(texts.get(2)));
		Tooltip.install(mainPane.settingsBtn, new Tooltip(texts.get(3)));
		Tooltip.install(mainPane.aboutBtn, new Tooltip(texts.get(4)));
		Tooltip.install(mainPane.exitBtn, new Tooltip(texts.get(5)));
		Tooltip.install(mainPane.navPanel.resetBtn, new Tooltip(texts.get(58)));
		Tooltip.install(mainPane.navPanel.backBtn, new Tooltip(texts.get(59)));
		Tooltip.install(mainPane.navPanel.markBtn, new Tooltip(texts.get(60)));
		Tooltip.install(mainPane.navPanel.gomarkBtn, new Tooltip(texts.get(61)));
		Tooltip.install(mainPane.navPanel.forwardBtn, new Tooltip(texts.get(62)));
		Tooltip.install(mainPane.navPanel.resumeBtn, new Tooltip(texts.get(63)));
		mainPane.scorePanel.txt1.setText (mainPane.T.get(64));
		mainPane.scorePanel.txt2.setText (mainPane.T.get(65));
		mainPane.scorePanel.txt3.setText (mainPane.T.get(66));
		mainPane.scorePanel.txt4.setText (mainPane.T.get(67));
		Tooltip.install(btnDump, new Tooltip(texts.get(23)));
		if (mainPane.statDlg != null)
		{
			mainPane.statDlg.setTitle(texts.get(2));
			mainPane.statDlg.lblA.setText(texts.get(44));
			mainPane.statDlg.lblS.setText(texts.get(47));
			mainPane.statDlg.lblH.setText(texts.get(51));
			mainPane.statDlg.lblT.setText(texts.get(55));
			mainPane.statDlg.a1Label.setText(texts.get(45));
			mainPane.statDlg.a2Label.setText(texts.get(46));
			mainPane.statDlg.s1Label.setText(texts.get(48));
			mainPane.statDlg.s2Label.setText(texts.get(49));
			mainPane.statDlg.s3Label.setText(texts.get(50));
			mainPane.statDlg.h1Label.setText(texts.get(52));
			mainPane.statDlg.h2Label.setText(texts.get(53));
			mainPane.statDlg.h3Label.setText(texts.get(54));
			mainPane.statDlg.resetBtn.setText(texts.get(56));
		}
		if (mainPane.aboutDlg != null)
		{
			mainPane.aboutDlg.label2.setText(texts.get(41));
			mainPane.aboutDlg.helpBtn.setText(texts.get(43));
		}
		if (mainPane.help != null)
			mainPane.help.setTitle("AlgerianFX "+texts.get(43));
	}
}	// end BoardPane class
