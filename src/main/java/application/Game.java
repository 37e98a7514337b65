/*
 * Runs one game of a two-deck (104-card) solitaire. It shuffles a seeded deck and deals it into
 * eight columns, six preview piles and a face-down bank. It then checks card drops, sends cards
 * automatically to eight dump piles chosen by suit, and decides whether the game is won or lost.
 * JavaFX Timelines animate the cards by stepping each card from its position toward its target
 * tX,tY; when an animation ends it calls autoDump or checkAll, which recompute the pile tops,
 * markers and cursors. Every move passes through addMove into moveList, and undoMove and redoMove
 * replay that list with moveNr as the cursor. Settings and statistics live in a line-based config
 * file that is written on shutdown. An unfinished game is saved to a game file and rebuilt by
 * initGame when restart is set. The board pane B must be assigned before initGame, because
 * dealing, dropping and undo all read its geometry.
 */
package application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game {

	MainPane M;
	BoardPane B;
	Texts T;
	
	final static String VERSION = "1.8";
	final static String DATE = "Dec 2024";
	
	//game played states
	final static  int NOT_STARTED = 0;
	final static  int PLAYING = 1;
	final static  int LOSS = 2;
	final static  int  WIN = 3;
	final static  int  QUIT = 4;
	final static  int  GAMEOVER = 9;
	/**
	 * Holds one of the state constants above; checkAll does nothing unless it is PLAYING, and
	 * gameoverTiming picks its action from it.
	 */
	int game_state = NOT_STARTED;

	//constants
	final static String cfgFileName = "Algerian.cfg";	
	final static String gameFileName = "Algerian.game";
	final static char NOSUIT = '-';
	final static char HEARTS = 'H';
	final static char SPADES = 'S';
	final static char CLUBS = 'C';
	final static char DIAMONDS = 'D';
	/**
	 * cardsuit and cardvalue are combined in loadCardImages to build image names, e.g. spades
	 * (index 1) with value index 2 gives S03, stored at fronts index 1*13+2 = 15.
	 */
	char cardsuit[] = { HEARTS,SPADES,CLUBS,DIAMONDS };
	String cardvalue[] = { "01","02","03","04","05","06","07","08","09","10","11","12","13" };

	public String deckName = "deck_01";
	public String backName = "B12";
	ArrayList<Image> fronts = new ArrayList<Image>();
	Image backside;
	/**
	 * origdeck is indexed by the card number saved in game files and Move.cnr; deck is its
	 * shuffled copy; in bank the last element is the top card.
	 */
	ArrayList<Card> origdeck = new ArrayList<Card>();
	ArrayList<Card> deck = new ArrayList<Card>();
	ArrayList<Card> bank = new ArrayList<Card>();
	/**
	 * Created in the constructor: eight columns, six preview piles and eight dump piles.
	 */
	ArrayList<ArrayList<Card>> cols = new ArrayList<ArrayList<Card>>();
	ArrayList<ArrayList<Card>> preview = new ArrayList<ArrayList<Card>>();
	ArrayList<ArrayList<Card>> dumps = new ArrayList<ArrayList<Card>>();
	
	/**
	 * Most handlers below pause their own timeline on entry and play it again only while steps
	 * remain, so stop() is what ends each animation.
	 */
	Timeline dealTimer;
	Timeline restartTimer;
	Timeline eTimer;
	Timeline moveTimer;
	Timeline mTimer;
	Timeline dumpTimer;
	Timeline goTimer;
	
	/**
	 * The card currently being dropped or animated onto a dump; it is shared by the drop code and
	 * dumpTiming, and checkAll clears it.
	 */
	Card dCard;
	
	//shuffle and layout
	int dealSw;
	int dealCtr;
	
	Random mygenerator = new Random(System.currentTimeMillis());
	Random generator = new Random();
	Random rn = new Random(System.nanoTime());
	int gamenr;
	File gameFile;
	boolean restart = false;
	int mlSize;				//#moves already done
	/**
	 * Move position read from the save file; restoreFix applies it only after loadGame has
	 * replayed every saved move.
	 */
	int smoveNr;
		
	//config settings
	int lang = 0;
	boolean markSw = true;		//show markers?
	boolean autoDump = true;	//auto dump cards?
	boolean soundSw = true;		//play sounds?
	boolean resizeSw = true;	//auto resizing of window
	int lastScore = 0;		//size of last score
	int highScore = 0;		//biggest score
	int wins = 0;
	int losses = 0;
	int winStreak = 0;
	int lossStreak = 0;
	int currStreak = 0;
	String wlTrend = "";
	int startScore = 1000;
	boolean newHigh;
	
	//game data
	int cardsLeft;
	int score;
	int points;
	int elapsedTime;
	
	/**
	 * Cached top of each column; blank suit and value 0 mean the column is empty, which findMove
	 * treats as accepting any card.
	 */
	char lastcs[] = new char[8];	//last suit in column
	int lastcv[] = new int[8];		//last value in column
	/**
	 * Dumps 0-3 build upward from 0 and dumps 4-7 build downward from 14, so an empty pile takes
	 * an ace or a king respectively.
	 */
	int lastdv[] = new int[8];		//last value in dump
	boolean emptyCol;      //true if there is an empty column
	int bgnr = -1;        //background number
	int newbgnr = 14;			//new background nr.
	
	//dump cards 
	ArrayList<Card> toDump = new ArrayList<Card>();
	int dumpCount;
	int stepMax;
	double dpX,dpY;  //destination x,y
	double ddistX,ddistY;  //distance to dest
	
	//moving cards
	int mCount;		//how many steps to go?
	Card mCard;		//active card
	double mpX,mpY;  //move x,y
	ArrayList<Card> cardsToMove = new ArrayList<Card>();
	/**
	 * When 1, moveTiming runs autoDump or checkAll once its last queued card has landed.
	 */
	int moveSw = 0;
	boolean spreadSw = false;		//deal cards?
	
	SoundPlayer sound;
	Thread sthread;
	float volume = -20;
	final static int S_TEST  = 0;
	final static int S_SHUFFLE = 1;
	final static int S_DEAL = 2;
	final static int S_CARD = 3;
	final static int S_DUMP = 4;
	final static int S_ATTENTION = 5;
	final static int S_WIN = 6;
	final static int S_LOSS = 7;
	final static int S_LOSSMORE = 8;
	final static int S_LOAD = 9;
	
	/**
	 * Indexed by the S_ sound constants, so the order here must stay in step with their values.
	 */
	final String sTypes[] = { "T","S","D","C","dump","A","W","L0","LM","load" };
	
	//undo and redo moves
	ArrayList<Move> moveList = new ArrayList<Move>();
	/**
	 * Index in moveList of the last applied move, or -1 for none; entries after it are moves that
	 * can still be redone.
	 */
	int moveNr;
	Move lastMove;
	/**
	 * Saved move position that returnMark undoes or redoes back to.
	 */
	int markNr;

	//test control
	boolean testsw = false;

	//constructor
	public Game(MainPane m) {
		
		M = m;
		// M.T must already exist, because the Texts object is taken from the main pane.
		T = M.T;		//Texts
		
		//set endCleanup to run when the window is closed / program stopped
		Runtime.getRuntime().addShutdownHook(new Thread(){
		    public void run() { endCleanup(); }
		  });
		  
		//create timelines
		dealTimer = new Timeline(new KeyFrame(Duration.millis(60), dealTiming));
		dealTimer.setCycleCount(Animation.INDEFINITE);

		restartTimer = new Timeline(new KeyFrame(Duration.millis(60), restartTiming));
		restartTimer.setCycleCount(Animation.INDEFINITE);
		// The restore animation starts 700 ms after play().
		restartTimer.setDelay(Duration.millis(700));

		eTimer = new Timeline(new KeyFrame(Duration.millis(1000), elapsedTiming));
		eTimer.setCycleCount(Animation.INDEFINITE);

		moveTimer = new Timeline(new KeyFrame(Duration.millis(60), moveCollTiming));
		moveTimer.setCycleCount(Animation.INDEFINITE);

		mTimer = new Timeline(new KeyFrame(Duration.millis(20), moveTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);

		dumpTimer = new Timeline(new KeyFrame(Duration.millis(20), dumpTiming));
		dumpTimer.setCycleCount(Animation.INDEFINITE);
	
		goTimer = new Timeline(new KeyFrame(Duration.millis(300), gameoverTiming));
		goTimer.setCycleCount(Animation.INDEFINITE);
	
		//init card stacks
		for(int i=0;i<8;i++) {
			ArrayList<Card> al;
			al = new ArrayList<Card>(); cols.add(al);
			al = new ArrayList<Card>(); dumps.add(al);
			if(i < 6) { al = new ArrayList<Card>(); preview.add(al); }
		}

		// Config is read before setLang and image loading, because it sets lang, deckName and
		// backName.
		readConfig();	

		T.setLang(lang);
		loadCardImages();
		loadBackImage();
		
		sound = new SoundPlayer(M.slib,sTypes);

	}
	
	public void loadCardImages() {
		Image icon;
		String filename;
				
		// Image takes a URL string, so the local folder is given the file: prefix.
		String dirname = "file:" + M.cDir + "res/";

		fronts.clear();
		for(int i=0;i<4;i++) {
			for(int j=0;j<13;j++) {
				filename = dirname + deckName + "/" + cardsuit[i] + cardvalue[j] + ".png";
				icon = new Image(filename);
				fronts.add(icon);
			}
		}

	}
	
	public void loadBackImage() {
		String filename;

		filename = "file:" + M.cDir + "res/backs/" + backName + ".png";
		backside = new Image(filename);
	}
	
	//game specific configuration settings
	public void readConfig() {
		String line;
		BufferedReader in = null;
		
		// If the config file is missing, every field keeps its default.
		try {
			in = new BufferedReader(new FileReader(M.cDir + cfgFileName));
		} catch(FileNotFoundException ex1) {
			System.out.println("Cannot open config file");
			return;
		}
	
		try {
			// The lines are read in the order writeConfig writes them: language, the stats line,
			// sound, volume, background, deck, back, markers, autodump, size line, position line,
			// trend.
			lang = Integer.parseInt(in.readLine());
			
	    	line = in.readLine();
			if(line == null) {
				System.out.println("Config file empty");
				in.close();
				return;
			}
			
	    	String[] fields = line.split(";");
			// A stats line with any field count other than seven leaves all the statistics at
			// their defaults.
			if(fields.length == 7) {
	    		lastScore = Integer.parseInt(fields[0]);
	    		highScore = Integer.parseInt(fields[1]);
	    		wins = Integer.parseInt(fields[2]);
	    		losses = Integer.parseInt(fields[3]);
	    		winStreak = Integer.parseInt(fields[4]);
	    		lossStreak = Integer.parseInt(fields[5]);
	    		currStreak = Integer.parseInt(fields[6]);
	    	}

			soundSw = Boolean.parseBoolean(in.readLine());
			volume = Float.parseFloat(in.readLine());
			// The background number written from bgnr is read back into newbgnr.
			newbgnr = Integer.parseInt(in.readLine());
			deckName = in.readLine();
			backName = in.readLine();
			markSw = Boolean.parseBoolean(in.readLine());
			autoDump = Boolean.parseBoolean(in.readLine());
			
	    	line = in.readLine();
	    	// A missing line makes split throw a NullPointerException, which is caught below and
	    	// ends the read.
	    	fields = line.split(";");
			if(fields.length == 3) {
				resizeSw = Boolean.parseBoolean(fields[0]);
				M.sceneW = Integer.parseInt(fields[1]);
				M.sceneH = Integer.parseInt(fields[2]);
			}
			
	    	line = in.readLine();
	    	fields = line.split(",");
			if(fields.length == 2) {
				M.wPos.x = Integer.parseInt(fields[0]);
				M.wPos.y = Integer.parseInt(fields[1]);
			}
			
			wlTrend = in.readLine();

			in.close();

		} catch(IOException | NumberFormatException | NullPointerException e) {
		}
		
	}
    
	public void writeConfig() {
		File sf;
		PrintWriter out;
		
		sf = new File(M.cDir + cfgFileName);

		// The window position is taken from the stage just before it is written.
		M.wPos.x = (int)M.stage.getX();
		M.wPos.y = (int)M.stage.getY();
		
		try {
			out = new PrintWriter(new FileWriter(sf));
		} catch (IOException e) {
			return;
		}
				
		out.println(Integer.toString(lang));
		out.println(String.format("%d;%d;%d;%d;%d;%d;%d",lastScore,highScore,wins,losses,winStreak,lossStreak,currStreak));
		out.println(Boolean.toString(soundSw));
		out.println(Float.toString(volume));
		out.println(Integer.toString(bgnr));
		out.println(deckName);
		out.println(backName);
		out.println(Boolean.toString(markSw));
		out.println(Boolean.toString(autoDump));
		// The scene size is written with no decimals, separated by semicolons, as readConfig
		// expects.
		String line = String.format("%s;%.0f;%.0f",Boolean.toString(resizeSw),M.sceneW,M.sceneH);
		out.println(line);
		out.println(M.wPos.x + "," + M.wPos.y);
		out.println(wlTrend);

		out.close();

	}
	
	//check if this game was earlier saved
	public void checkSaved() {

 		gameFile = new File(M.cDir + gameFileName);

		// A save file being present is enough to make initGame take the restore path.
		if(gameFile.exists()) {
			restart = true;
		}

	}
		
	public void loadGame() {
		BufferedReader in = null;
		String line;
		String [] parms;
		int cnr,col,fc,tc,n;
		int lnr;
		Card card;
		char fh,th;
		ArrayList<Card> al;
		
		M.showMessage(T.get(20));
		try {
			in = new BufferedReader(new FileReader(gameFile));
			// The five header lines come in saveGame's order: game number, score, cards left,
			// elapsed seconds, move count.
			gamenr = Integer.parseInt(in.readLine());
			score = Integer.parseInt(in.readLine());
			cardsLeft = Integer.parseInt(in.readLine());
			elapsedTime = Integer.parseInt(in.readLine());
			mlSize = Integer.parseInt(in.readLine());
		
			// lnr starts at 6 and the loop breaks when it reaches 29, so exactly 23 pile lines are
			// read: one bank line, 8 column lines, 6 preview lines and 8 dump lines, in any order.
			lnr = 6;
			while(true) {
				line = in.readLine();				
	    		parms = line.split(";");
	    		n = parms.length;
	    		switch(parms[0]) {
	    		case "B":
	    			// A line holding only its tag means the bank is empty; for the other tags, n
	    			// == 2 means an empty pile.
	    			if(n == 1) break;
	    			for(int j=1;j<n;j++) {
						cnr = Integer.parseInt(parms[j]);
						card = origdeck.get(cnr);
						card.heap = 'B';
						// Cards are only given targets and queued in cardsToMove; restartTiming
						// later slides them from wherever they lie.
						card.tX = B.colX; card.tY = B.bankY;
						card.turn(false,true);
						card.toFront();
						bank.add(card); cardsToMove.add(card);
					}
					break;
	    		case "C":
					if(n == 2) break;
					col = Integer.parseInt(parms[1]);
					for(int ix=2;ix<n;ix++) {
						cnr = Integer.parseInt(parms[ix]);
						card = origdeck.get(cnr);
						card.col = col;
						al = cols.get(card.col);
						card.heap = 'C';
						card.moveable = false;
						card.tX = card.col * B.dX + B.colX;
						// The target y grows with the pile size, so cards stack in the order they
						// were saved.
						card.tY = al.size() * B.defdY + B.colY;
						card.turn(true,true);
						card.toFront();
						al.add(card); cardsToMove.add(card);
					}
					break;
	    		case "D":
					if(n == 2) break;
					col = Integer.parseInt(parms[1]);
					for(int ix=2;ix<n;ix++) {
						cnr = Integer.parseInt(parms[ix]);
						card = origdeck.get(cnr);
						card.col = col;
						al = dumps.get(col);
						card.heap = 'D';
						// Dumps 0-3 sit in one column at dumpX and dumps 4-7 sit in a second
						// column dumpdX to the right; within each column, rows are dumpdY apart.
						if(col < 4) {
							card.tX = B.dumpX; card.tY = col * B.dumpdY + B.colY; 
						}
						else {
							card.tX = B.dumpX + B.dumpdX; card.tY = (col-4) * B.dumpdY + B.colY; 
						}
						card.turn(true,true);
						card.toFront();
						al.add(card); cardsToMove.add(card);
					}
					break;
	    		case "P":
					if(n == 2) break;
					col = Integer.parseInt(parms[1]);
					for(int ix=2;ix<n;ix++) {
						cnr = Integer.parseInt(parms[ix]);
						card = origdeck.get(cnr);
						card.col = col;
						al = preview.get(card.col);
						card.heap = 'P';
						card.tX = card.col * B.dX + B.prevX;
						card.tY = B.bankY;
						card.turn(true,true);
						card.toFront();
						al.add(card); cardsToMove.add(card);
					}
					break;
	    		}
				if(++lnr >= 29) break;
			}
			
			smoveNr = Integer.parseInt(in.readLine());	//smoveNr
			markNr = Integer.parseInt(in.readLine());	//markNr
			
			while(true) {
				line = in.readLine();
	    		if(line == null) break;
	    		parms = line.split(";");
				// Each move line holds the source heap, target heap, source column, target column
				// and card number.
				fh = parms[0].charAt(0); th = parms[1].charAt(0);
				fc = Integer.parseInt(parms[2]);
				tc = Integer.parseInt(parms[3]);
				cnr = Integer.parseInt(parms[4]);
				// moveNr was set to -1 by initGame, so the replayed moves are numbered from 0.
				// restoreFix later sets moveNr and lastMove to the saved position.
				lastMove = addMove(fh,th,fc,tc,cnr);
			}
			
			in.close();
			// The save file is deleted after a successful load, so the next start begins a fresh
			// game.
			gameFile.delete();
			in = null;
		
		}
		catch(IOException ex) {
			// Only IOException is caught here; a number that fails to parse propagates to the
			// caller.
			M.showMessage(T.get(21));
		}

	}
	
	//save the game to restart later
	public void saveGame() {
		PrintWriter out;
		String line;
		Card card;
		
		try {
		   File gameFile = new File(M.cDir + gameFileName);
		   out = new PrintWriter(new FileWriter(gameFile));
	
		   out.println(gamenr);
		   out.println(score);
		   out.println(cardsLeft);
		   out.println(elapsedTime);
		   out.println(moveList.size());
		   
			// Writing uses remove(0), so the bank, every pile and moveList are empty once the save
			// is done.
			line = "B";
			while(bank.size() > 0) {
				card = bank.remove(0);
				line += ";" + card.nr;
			}
			out.println(line);

			for(int ix=0;ix<8;ix++) {
				line = "C;" + ix;
				ArrayList<Card> al = cols.get(ix);
				while(al.size() > 0) {
					card = al.remove(0);
					line += ";" + card.nr;
				}
				out.println(line);
			}

			for(int ix=0;ix<6;ix++) {
				line = "P;" + ix;
				ArrayList<Card> al = preview.get(ix);
				while(al.size() > 0) {
					card = al.remove(0);
					line += ";" + card.nr;
				}
				out.println(line);
			}

			for(int ix=0;ix<8;ix++) {
				line = "D;" + ix;
				ArrayList<Card> al = dumps.get(ix);
				while(al.size() > 0) {
					card = al.remove(0);
					line += ";" + card.nr;
				}
				out.println(line);
			}
			
		   // The current position is saved separately because moveList keeps moves beyond it that
		   // can still be redone.
		   out.println(moveNr);
		   out.println(markNr);

			while(moveList.size() > 0) {
				Move m = moveList.remove(0);
				line = String.format("%c;%c;%d;%d;%d",m.fromHeap,m.toHeap,m.fromCol,m.toCol,m.cnr);
				out.println(line);
			}
			
		   out.close();

		} catch (IOException e) {
			System.out.println("Cannot save game");
		}
		
	}
		
	//init Game Stuff
	public void initGame() {
		
		points = 600;
		moveList.clear();
		lastMove = null;
		// -1 makes the first addMove number its move 0.
		moveNr = -1;
		markNr = -1;
		// cardsLeft counts cards that are not on a dump; checkAll declares a win when it reaches
		// 0.
		cardsLeft = 104;
		B.boardInit();
				
		if(restart) {
			// On restore, loadGame places the cards and replays the moves; shuffleDeck then
			// reseeds from the saved game number; the cards are animated over 20 frames before
			// restoreFix resumes play.
			loadGame();
			shuffleDeck();
			updateScore();
			mCard = null;
			mCount = 20;
			restartTimer.play();
		}
		else {
			shuffleDeck();
			// A new deal runs in three phases of 20 frames each, driven by dealTiming.
			setDealCards();
			dealSw = 1;
			dealCtr = 20;
			dealTimer.play();
		}
		playSound(S_SHUFFLE,false);
	}
	
	public void shuffleDeck() {
		
		deck.clear();
		
		if(!restart) {
			// A new game number in 0..99999998 comes from a time seed; the generator is then
			// reseeded with that number, so the same number always gives the same shuffle.
			mygenerator.setSeed(System.currentTimeMillis());
			gamenr = mygenerator.nextInt(99999999);
		}
		mygenerator.setSeed(gamenr);
		for(int i=0;i<104;i++) {
			deck.add(origdeck.get(i));
		}
		
		Collections.shuffle(deck,mygenerator);
		
		M.scorePanel.gamenr.setText(Integer.toString(gamenr));

	}
	
	public void setDealCards() {
		
		Card card;
		int n;
		int col;
		ArrayList<Card> al;
		
		n = 0;
		// i % 8 over 12 cards gives columns 0-3 two cards and columns 4-7 one card.
		for(int i=0;i<12;i++) {
			col = i % 8;
			card = deck.get(n);
			al = cols.get(col);
			card.heap = 'C';
			card.col = col;
			card.tX = col * B.dX + B.colX;
			card.tY = al.size() * B.defdY + B.colY;
			card.moveable = false;
			card.setCursor(M.nohand);
			al.add(card);
			card.toFront();
			n++;
		}

		// 36 cards go round-robin to six preview piles, six cards each.
		for(int i=0;i<36;i++) {
			col = i % 6;
			card = deck.get(n);
			al = preview.get(col); al.add(card);
			card.heap = 'P';
			card.col = col;
			card.tX = col * B.dX + B.prevX;
			card.tY = B.bankY;
			card.moveable = false;
			card.setCursor(M.nohand);
			card.toFront();
			n++;
		}

		// The remaining 56 cards make up the bank (12+36+56 = 104); only they get the hand cursor
		// here, since the bank is what the player clicks to flip.
		for(int i=0;i<56;i++) {
			card = deck.get(n);
			bank.add(card);
			card.heap = 'B';
			card.col = 0;
			card.tX = B.colX; card.tY = B.bankY;
			card.moveable = false;
			card.setCursor(M.hand);
			card.toFront();
			n++;
		}
		
	}
	
	public void restoreFix() {
		restart = false;
		M.showMessage(T.get(95));
		moveNr = smoveNr;
		// Moves after the saved position stay in moveList as moves that can be redone.
		lastMove = moveNr == -1 ? null : moveList.get(moveNr);
		game_state = PLAYING;
		M.newBtn.setVisible(false);
		M.quitBtn.setVisible(true);
		M.navPanel.setButtons();
		M.navPanel.setVisible(true);
		eTimer.play();
		checkAll();
	}
	
	public void flipBank() {
		Card card;
		ArrayList<Card> al;

		// Starting from 56 cards, eight flips of six preview cards leave exactly 8 in the bank
		// (56-48); the next flip then deals those 8, one to each column.
		if(bank.size() > 8) {
			for(int i=0;i<6;i++) {
				al = preview.get(i);
				card = bank.remove(bank.size() - 1);
				card.heap = 'P';
				card.col = i;
				card.tX = i * B.dX + B.prevX;
				card.tY = B.bankY;
				al.add(card);
				card.toFront();
				cardsToMove.add(card);
			}
			// Card number -1 marks a whole bank flip rather than a single card.
			lastMove = addMove('B','P',0,0,-1);
		}
		else {
			for(int i=0;i<8;i++) {
				al = cols.get(i);
				card = bank.remove(bank.size() - 1);
				card.heap = 'C';
				card.col = i;
				card.tX = i * B.dX + B.colX;
				card.tY = al.size() * B.coldY[i] + B.colY;
				al.add(card);
				card.toFront();
				cardsToMove.add(card);
			}
			lastMove = addMove('B','C',0,0,-1);
		}
		// mTimer moves the flipped cards one at a time; moveSw 1 then runs autoDump or checkAll.
		moveSw = 1;
		mCard = null;
		mTimer.play();

	}
	
	public void setTargets() {
	}
	
	//remove card from column, preview or dump lists 
	public boolean removeCard() {
		ArrayList<Card> al;
		int col;
		boolean rc = false;

		// A bank card matches no case and returns false; taking a card off a dump puts it back
		// into cardsLeft.
		switch(dCard.heap) {
		case 'C':
			col = dCard.col; al = cols.get(col); rc = al.remove(dCard);
			break;
		case 'P':
			col = dCard.col; al = preview.get(col); rc = al.remove(dCard);
			break;
		case 'D':
			col = dCard.col; al = dumps.get(col); rc = al.remove(dCard);
			cardsLeft++;
			break;
		}

		return rc;
	}
	
	//card drop at cX,cY
	public boolean dropCard(double cX,double cY) {
		boolean success = false;

		// The drop point is read by region: right of the dumps' left edge means a dump; the band
		// left of the dumps and above the bank means a column; a fixed pixel box means the preview
		// area.
		if(cX > B.dumpX - 30) {
			success = dropDump(cX);
		}
		else {
			if((cX > B.colX - 30) && (cX < B.dumpX - 140) && (cY < B.bankY - 65)) {
				// Adding 0.5 before truncating picks the nearest column, e.g. cX = colX + 2.6*dX
				// gives 3.1, so column 3.
				double c = ((cX - B.colX) / B.dX) + 0.5;
				int col = (int)c;
				success = dropColumns(col);
			}
			else {
				if(cX > 260 && (cX < 875) && (cY > 400) && (cY < 540)) {
					success = dropPreview();
				}
			}
		}
		
		if(success) {
			if(autoDump) autoDump(); else checkAll();
		}
		else {
			//restore to original position, restore markers
			dCard.cX = dCard.sX; dCard.cY = dCard.sY;
			dCard.relocate(dCard.cX,dCard.cY);
			B.restoreMarkers();
			M.showMessage(T.get(22));
		}
		
		return success;
	}
	
	public boolean dropDump(double x) {
		// si is the card's suit index: dump si builds up and dump si+4 builds down.
		int d = dCard.si;
		boolean rc = false;
		
		// A drop left of x 1086 tries the upward dump first and the downward one second; a drop
		// further right tries them the other way round.
		if(x < 1086) {
			if(dCard.value == lastdv[d] + 1) {
				rc = true;
			}
			else {
				d += 4;
				if(dCard.value == lastdv[d] - 1) rc = true;
			}
		}
		else {
			d += 4;
			if(dCard.value == lastdv[d] - 1) {
				rc = true;
			}
			else {
				d -= 4;
				if(dCard.value == lastdv[d] + 1) rc = true;
			}
		}

		if(!rc) return rc;
		
		// The move is recorded before heap and col are overwritten below, so it keeps the card's
		// source pile.
		removeCard();
		lastMove = addMove(dCard.heap,'D',dCard.col,d,dCard.nr);
		ArrayList<Card> dl = dumps.get(d);
		dCard.col = d;
		dCard.heap = 'D';
		dl.add(dCard);
		lastdv[d] = dCard.value;
		
		if(d < 4) {
			dCard.cX = B.dumpX; dCard.cY = d * B.dumpdY + B.colY;
		}
		else {
			dCard.cX = B.dumpX + B.dumpdX; dCard.cY = (d-4) * B.dumpdY + B.colY;
		}
		dCard.relocate(dCard.cX,dCard.cY);
		cardsLeft--;
		updateScore();
		
	
		return true;
	}
	
	public boolean dropColumns(int col) {
		ArrayList<Card> cl = cols.get(col);
		int dragCol = -1;

		if(dCard.heap == 'C') {
			dragCol = dCard.col;
			// Dropping a column card back on its own column counts as a failed drop.
			if(dragCol == col) return false;
		}
		
		if(cl.size() > 0) {
			if(dCard.suit == lastcs[col]) {
				// Same suit with values one apart, wrapping between ace and king; e.g. a king of
				// spades on top accepts the queen or the ace of spades.
				if(dCard.value == lastcv[col] + 1 || dCard.value == lastcv[col] - 1 || (dCard.value == 1 && lastcv[col] == 13) || (dCard.value == 13 && lastcv[col] == 1)) {
				}
				else return false;
			}
			else {
				return false;
			}
		}

		// An empty target column skips the checks above and takes any card.
		removeCard();

		if(cl.size() > 0) {
			// The card being covered stops being draggable; checkAll works out movability again
			// afterward.
			Card c = cl.get(cl.size() - 1);
			c.moveable = false;
			c.setCursor(M.nohand);
		}

		lastMove = addMove(dCard.heap,'C',dCard.col,col,dCard.nr);
		dCard.heap = 'C';
		dCard.col = col;
		dCard.cX = col * B.dX + B.colX;
		dCard.cY = cl.size() * B.coldY[col] + B.colY;
		dCard.relocate(dCard.cX,dCard.cY);
		cl.add(dCard);

		// Both the source and target columns re-space their cards.
		if(dragCol != -1) B.adjustCardSpace(dragCol);
		B.adjustCardSpace(col);
		
		return true;
	}
	
	public boolean dropPreview() {
		return false;
	}
		
	//look for cards to be dumped
	public void autoDump() {
		boolean found;
		boolean foundC;
		boolean foundCn;
		boolean rc;
		ArrayList<Card> al;
		
		// Each pass empties the top of every column as far as it can, then checks each preview top
		// once; any column dump starts a new pass before the previews are looked at, and a pass
		// that finds nothing ends the loop.
		while(true) {
			
			found = false;
			foundC = false;
			for(int col=0;col<8;col++) {
				al = cols.get(col);
				// Several cards can leave one column in a row, e.g. with the hearts-up dump at 3
				// and a column ending 5H, 4H, the 4 goes first and then the 5.
				do {
					foundCn = false;
					int hSize = al.size();
					if(hSize == 0) break;
					Card card = al.get(hSize - 1);
					rc = checkForDump(card);
					if(rc) {
						foundCn = true;
						foundC = true;
						found = true;
						al.remove(card);
						// checkForDump has already set card.col to the chosen dump index, and
						// updated lastdv, so the next check sees the new dump top.
						dumps.get(card.col).add(card);
						cardsLeft--;
					}
				} while(foundCn);
			}
			if(foundC) continue;
			
			for(int heap=0;heap<6;heap++) {
				al = preview.get(heap);
				int hSize = al.size();
				if(hSize == 0) continue;
				Card card = al.get(hSize - 1);
				rc = checkForDump(card);
				if(rc) {
					al.remove(card);
					dumps.get(card.col).add(card);
					cardsLeft--;
					found = true;
				}
			}
			if(found) continue;

			break;
		}

		// Queued cards are animated by dumpTimer, which calls checkAll when the queue is empty; if
		// nothing was queued, checkAll runs here.
		if(toDump.size() > 0) {
			dCard = null;
			updateScore();
			dumpTimer.play();
		}
		else {
			checkAll();
		}
	}
	
	//check if card can be droped into a dump
	public boolean checkForDump(Card card) {
		boolean found = false;

		// The card's old pile index is kept for the move record before col becomes the dump index.
		int col = card.col;
		
		if(card.value == lastdv[card.si] + 1) {
			card.col = card.si;
			found = true;
		}
		else {
			if(card.value == lastdv[card.si + 4] - 1) {
				card.col = card.si + 4;
				found = true;
			}
		}
		
		if(found) {
			lastMove = addMove(card.heap,'D',col,card.col,card.nr);
			if(card.col < 4) {
				card.tX = B.dumpX;
			}
			else {
				card.tX = B.dumpX + B.dumpdX;
			}
			// Both dumps of a suit share row si, because dump d sits in row d and dump d+4 in row
			// d-4.
			card.tY = card.si * B.dumpdY + B.colY;
			card.heap = 'D';
			lastdv[card.col] = card.value;
			card.toFront();
			toDump.add(card);
		}
		
		return found;
	}

	//check all moments except dump automatic
	public boolean checkAll() {

		boolean rc = false;
		
		// Nothing is checked outside play, so the animations that call this in turn cannot end a
		// game twice.
		if(game_state != PLAYING) return false;
		
		if(markSw) {
			B.clearMarkers();
		}
		
		if(cardsLeft == 0) {
			game_state = WIN;
			// The win and loss screens come from gameoverTiming 300 ms later.
			goTimer.play();
			return rc;
		}
		
		// Dump tops are refreshed first, and checkAllColumns fills lastcs/lastcv, because findMove
		// in all three checks reads both caches.
		getDumpValues();
		rc |= checkAllColumns();
		rc |= checkPreview();
		rc |= checkDump();
		dCard = null;
		
		// A loss needs both no legal move and an empty bank; while cards remain in the bank, a
		// flip is still possible.
		if(!rc && bank.size() == 0) {
			game_state = LOSS;
			goTimer.play();
		}
		return rc;
	}
	
	private void getDumpValues() {
		ArrayList<Card> al;
		Card card;
		for(int d=0;d<8;d++) {
			al = dumps.get(d);
			if(al.size() == 0) {
				// Empty upward dumps hold 0 so an ace (1) fits; empty downward dumps hold 14 so a
				// king (13) fits.
				if(d<4) lastdv[d] = 0;
				else lastdv[d] = 14;
			}
			else {
				card = al.get(al.size() - 1);
				lastdv[d] = card.value;
			}
		}
	}
	
	public boolean checkAllColumns() {
		boolean rc = false;
		int n;
		ArrayList<Card> al;
		Card card;
		emptyCol = false;
		
		for(int i=0;i<8;i++) {
			al = cols.get(i);
			n = al.size();
			if(n == 0) {
				lastcs[i] = ' ';
				lastcv[i] = 0;
				emptyCol = true;
			}
			else {
				card = al.get(n - 1);
				lastcs[i] = card.suit;
				lastcv[i] = card.value;
			}
		}
		
		for(int col=0;col<8;col++) {
			// Empty columns have no top card to check.
			if(lastcv[col] == 0) continue;
			rc |= checkColumn(col);
		}
		
		return rc;
	}
	
	//findMove col nr..  mark
	public boolean checkColumn(int col) {
		boolean rc = false;
		ArrayList<Card> al;
		
		al = cols.get(col);
		int row = al.size() - 1;
		// Only the top card of a column can move, so it alone becomes draggable and gets the hand
		// cursor.
		Card card = al.get(row);
		rc = findMove(card,false);
		if(rc) {
			card.moveable = true;
			card.setCursor(M.hand);
		}
		else {
			card.moveable = false;
			card.setCursor(M.nohand);
		}

		if(rc && markSw) {
			B.cMarkers[col].setVisible(true);
		}

		return rc;
	}
	
	//findMove preview nr...  mark
	public boolean checkPreview() {
		boolean rc = false;
		Card card;
		boolean found;
		ArrayList<Card> pl;
		
		for(int i=0;i<6;i++) {
			pl = preview.get(i);
			if(pl.size() == 0) continue;
			card = pl.get(pl.size() - 1);
			found = findMove(card,false);
			rc |= found;
			if(found) {
				card.moveable = true;
				card.setCursor(M.hand);
				if(markSw) {
					B.pMarkers[i].setVisible(true);
				}
			}
			else {
				card.moveable = false;
				card.setCursor(M.nohand);
			}
		}
		
		return rc;
	}
	
	//findMove dump nr....  mark
	public boolean checkDump() {
		boolean rc = false;
		boolean found;
		Card card;
		ArrayList<Card> dl;
		
		for(int i=0;i<8;i++) {
			dl = dumps.get(i);
			if(dl.size() == 0) continue;
			card = dl.get(dl.size() - 1);
			found = findMove(card,false);
			rc |= found;
			if(found) {
				card.moveable = true;
				card.setCursor(M.hand);
				if(markSw) {
					B.dMarkers[i].setVisible(true);
				}
			}
			else {
				card.moveable = false;
				card.setCursor(M.nohand);
			}
		}
		
		return rc;
	}
	
	//markers to columns  card  mark=true?
	public boolean findMove( Card card,boolean mark) {

		boolean rc = false;
		boolean found;
		int d;

		// With mark set, the current markers are saved and then cleared, so only this card's
		// targets are shown.
		if(markSw && mark) {
			B.saveMarkers();
			B.clearMarkers();
		}

		for(int col=0;col<8;col++) {
			// A column card is not tested against its own column.
			if(card.heap == 'C' && card.col == col) continue;
			found = false;
			if(lastcv[col] == 0) {
				found = true;
			}
			else {
				if(card.suit == lastcs[col]) {
					if(card.value == lastcv[col] - 1 || card.value == lastcv[col] + 1) {
						found = true;
					}
					else {
						if((card.value == 1 && lastcv[col] == 13) || (card.value == 13 && lastcv[col] == 1)) {
							found = true;
						}
					}
				}
			}

			if(found) {
				rc = true;
				if(markSw && mark) {
					B.cMarkers[col].setVisible(true);
				}
			}
		}

		// The card fits its upward dump when it is one above that top, and its downward dump when
		// it is one below that top.
		d = card.si;
		if(card.value == lastdv[d] + 1) {
			rc = true;
			if(markSw && mark) {
				B.dMarkers[d].setVisible(true);
			}
		}

		d += 4;
		if(card.value == lastdv[d] - 1) {
			rc = true;
			if(markSw && mark) {
				B.dMarkers[d].setVisible(true);
			}
		}
			
		return rc;
	}

	public void recordState() {
		
		lastScore = score;

		if(game_state == WIN) {
			wins++;
			wlTrend += "1";
			newHigh = false;
			if(score > highScore) {
				// newHigh is set only when a previous high score existed, so the first win never
				// counts as a new high.
				if(highScore > 0) newHigh = true;
				highScore = score;
			}
			// currStreak is positive for a run of wins and negative for a run of losses, e.g. -3
			// followed by a win becomes 1.
			if(currStreak >= 0) {
				currStreak++;
			}
			else {
				currStreak = 1;
			}
			if(currStreak > winStreak) winStreak = currStreak;
        }
        else {
			losses++;
			// A loss scores 0, so lastScore becomes 0 as well.
			score = 0;
			wlTrend += "0";
			if(currStreak <= 0) {
				currStreak--;
			}
			else {
				currStreak = -1;
			}
			// lossStreak holds the longest loss run as a positive count, e.g. currStreak -4 sets
			// it to at least 4.
			if(0 - currStreak > lossStreak) lossStreak = 0 - currStreak;
		}
					
		// Only the latest 100 results are kept, by dropping the oldest character.
		if(wlTrend.length() > 100) {
			wlTrend = wlTrend.substring(1);
		}

		lastScore = score;
		
	}

	public void updateScore() {

		// Ten points per card on a dump, minus one point per 5 seconds, e.g. 54 left after 120 s
		// gives 1000 + 500 - 24 = 1476.
		score = startScore + (104 - cardsLeft) * 10 - (elapsedTime / 5);
        M.scorePanel.setScore();
		
	}

	public void playSound(int type,boolean wait) {
		if(soundSw) {
			// sthread keeps the thread handle returned by the player.
			sthread = sound.play(type,wait,volume);
		}
	}

	public void testFunc() {
		Card card;
		ArrayList<Card> cl;
		
		System.out.println("\n--- Test data ---");

		//columns
		System.out.println("Columns:");
		for(int col=0;col<8;col++) {
			cl = cols.get(col);
			System.out.println(String.format("col %d:", col));
			for(int row=0;row<cl.size();row++) {
				card = cl.get(row);
				System.out.println(String.format("    %s %c", card.cval,card.heap));
			}
			System.out.println(String.format("    lastcs=%c lastcv=%d",lastcs[col],lastcv[col]));
		}
		
		//preview
		System.out.println("Preview:");
		for(int col=0;col<6;col++) {
			cl = preview.get(col);
			System.out.println(String.format("col %d:", col));
			for(int i=0;i<cl.size();i++) {
				card = cl.get(i);
				System.out.println(String.format("    %s %c", card.cval,card.heap));
			}
		}
		
		//dump
		System.out.println("Dump:");
		for(int d=0;d<8;d++) {
			cl = dumps.get(d);
			System.out.println(String.format("dump %d:", d));
			for(int i=0;i<cl.size();i++) {
				card = cl.get(i);
				System.out.println(String.format("    %s %c", card.cval,card.heap));
			}
			System.out.println(String.format("    lastdv=%d",lastdv[d]));
		}

	}
	
	//cleanup at end of run
	public void endCleanup()
	{
		// Called from the shutdown hook set in the constructor.
		writeConfig();
		if(testsw) System.out.println("endCleanup done");
	}

	//the timeline events without parameters
	
	EventHandler<ActionEvent> dealTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Each frame moves a card 1/dealCtr of its remaining distance; as dealCtr counts down
			// from 20 to 1 this is a straight line, e.g. 200 px goes 10 px per frame (200/20, then
			// 190/19), landing exactly when dealCtr is 1.
			dealTimer.pause();
			
			switch(dealSw) {
			// Phase 1 moves deck cards 0-11 to the columns, phase 2 moves 12-47 to the previews,
			// and phase 3 moves 48-103 to the bank; the index ranges match setDealCards' order.
			case 1:
				for(int i=0;i<12;i++) {
					dCard = deck.get(i);
					dCard.cX = dCard.cX - (dCard.cX - dCard.tX)/dealCtr;
					dCard.cY = dCard.cY - (dCard.cY - dCard.tY)/dealCtr;
			        dCard.relocate(dCard.cX,dCard.cY);
			        if(dealCtr == 1) dCard.turn(true,true);
				}
				dealCtr--;
				if(dealCtr == 0) {
					playSound(S_SHUFFLE,false);
					dealSw++;
					dealCtr = 20;
				}
				break;
			case 2:
				for(int i=12;i<48;i++) {
					dCard = deck.get(i);
					dCard.cX = dCard.cX - (dCard.cX - dCard.tX)/dealCtr;
					dCard.cY = dCard.cY - (dCard.cY - dCard.tY)/dealCtr;
			        dCard.relocate(dCard.cX,dCard.cY);
			        if(dealCtr == 1) dCard.turn(true,true);
				}
				dealCtr--;
				if(dealCtr == 0) {
					playSound(S_SHUFFLE,false);
					dealSw++;
					dealCtr = 20;
				}
				break;
			case 3:
				// Bank cards are only moved and are never turned face up.
				for(int i=48;i<104;i++) {
					dCard = deck.get(i);
					dCard.cX = dCard.cX - (dCard.cX - dCard.tX)/dealCtr;
					dCard.cY = dCard.cY - (dCard.cY - dCard.tY)/dealCtr;
			        dCard.relocate(dCard.cX,dCard.cY);
				}
				dealCtr--;
				if(dealCtr == 0) {
					dealSw++;
				}
				break;
			}
			
			// After phase 3, play starts: the clock runs and dumps or markers are worked out.
			if(dealSw == 4) {
				dealTimer.stop();
				game_state = PLAYING;
				M.navPanel.setButtons();
				M.navPanel.setVisible(true);
				eTimer.play();
				if(autoDump) autoDump(); else checkAll();
			}
			else {
				dealTimer.play();
			}
			
	     }
	  };
	  
		EventHandler<ActionEvent> restartTiming = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				restartTimer.pause();
				for(int i=0;i<cardsToMove.size();i++) {
					mCard = cardsToMove.get(i);
					// The same 1/mCount interpolation as dealing, over the 20 frames set by
					// initGame, ends with every card exactly on its target.
					mCard.cX = mCard.cX - (mCard.cX - mCard.tX)/mCount;
					mCard.cY = mCard.cY - (mCard.cY - mCard.tY)/mCount;
			        mCard.relocate(mCard.cX,mCard.cY);
				}
				mCount--;
				if(mCount > 0) {
					restartTimer.play();
				}
				else {
					restartTimer.stop();
					mCard = null;
					cardsToMove.clear();
					restoreFix();
				}
		     }
		  };
		  
		EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				elapsedTime++;
				M.scorePanel.setTime();
		     }
		  };

	EventHandler<ActionEvent> moveCollTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			moveTimer.pause();
			// The sound plays only on the first frame, when mCount is still 20.
			if(mCount == 20) playSound(S_SHUFFLE,false);
			for(int i=0;i<cardsToMove.size();i++) {
				mCard = cardsToMove.get(i);
				mCard.cX = mCard.cX - (mCard.cX - mCard.tX)/mCount;
				mCard.cY = mCard.cY - (mCard.cY - mCard.tY)/mCount;
		        mCard.relocate(mCard.cX,mCard.cY);
			}
			mCount--;
			if(mCount == 0) {
				moveTimer.stop();
				cardsToMove.clear();
				if(spreadSw) {
					spreadSw = false;
					if(restart) {
						M.newGame();
					}
					else {
						M.newBtn.setVisible(true);
						M.showMessage(T.get(7));
					}
				}
				else {
					// Without spreadSw, a finished collection only leads to the game-over screen
					// after a win.
					if(game_state == WIN) M.gameOver();
				}
			}
			else {
				// Frames after the first come 80 ms apart.
				moveTimer.setDelay(Duration.millis(80));
				moveTimer.play();
			}
		}
	};
	
	EventHandler<ActionEvent> moveTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// Cards move one at a time: each queued card is taken, turned face up and moved over 5
			// frames of 20 ms.
			if(mCard == null) {
				playSound(S_CARD,false);
				mCard = cardsToMove.remove(0);
				mCard.turn(true,false);	//turn it to face side?
				mCard.toFront();
				mCount = 5;
				mpX = mCard.tX;
				mpY = mCard.tY;
			}
			
			mCard.cX = mCard.cX - (mCard.cX - mpX)/mCount;
			mCard.cY = mCard.cY - (mCard.cY - mpY)/mCount;
	        mCard.relocate(mCard.cX,mCard.cY);
			
			mCount--;
			if(mCount == 0) {
				mCard = null;
				if(cardsToMove.size() == 0) {
					mTimer.stop();
					if(moveSw != 0) {
						switch(moveSw) {
						case 1:
							if(autoDump) autoDump(); else checkAll();
							break;
						}
						moveSw = 0;
					}
				}
			}
			
		}
	};
	
	EventHandler<ActionEvent> dumpTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			dumpTimer.pause();
			// dumpCount 0 means the previous card has landed: its stored position is snapped to
			// the target, and the next queued card is started.
			if(dumpCount == 0) {
				if(dCard != null) {
					dCard.cX = dCard.tX;
					dCard.cY = dCard.tY;	//finish dumping card
				}
				if(toDump.size() == 0) {
					dumpTimer.stop();
					dCard = null;
					checkAll();	//do checkAll to see what else..
					return;
				}

				// Long queues use 3 steps per card instead of 5 so that they finish faster.
				if(toDump.size() > 5) {
					stepMax = 3;
				}
				else {
					stepMax = 5;
				}
				playSound(S_DUMP,false);
				dCard = toDump.remove(0);
				dpX = dCard.tX;
				dpY = dCard.tY;
				ddistX = dpX - dCard.cX;
				ddistY = dpY - dCard.cY;
				dumpCount = stepMax; 
			}
			dumpCount--;
			// The drawn position is the target minus the remaining fraction of the distance, e.g.
			// with stepMax 5 the counts 4,3,2,1,0 leave 80%, 60%, 40%, 20% and 0% to go.
			dCard.relocate(dpX - (ddistX * dumpCount) / stepMax,dpY - (ddistY * dumpCount) / stepMax);
			dumpTimer.play();
		}
	};
	
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			// A one-shot: the first frame stops the timeline and the elapsed clock, then hands
			// over by game state.
			goTimer.stop();
			eTimer.stop();
			M.navPanel.setVisible(false);
			switch(game_state) {
			case PLAYING:
				M.noMoves();
				break;
			case LOSS:
				M.gameOver();
				break;
			case WIN:
				M.gameOver();
				break;
			}
	     }
	  };
	  
	public class Move {
		int cnr;		//card nr
		int nr;			//index in moveList
		char fromHeap;	//letter
		char toHeap;
		int fromCol;
		int toCol;

		public Move(char fheap,char theap,int fcol,int tcol,int cardnr) {
			// The number is copied from moveNr, so addMove must increment moveNr before
			// constructing the Move.
			nr = moveNr;
			cnr = cardnr;
			fromHeap = fheap;
			toHeap = theap;
			fromCol = fcol;
			toCol = tcol;
		}
	}

	public Move addMove(char fh,char th,int fc,int tc,int cnr) {
		moveNr++;
		// A new move drops every move that could have been redone, e.g. with 5 entries and moveNr
		// 2, moveNr becomes 3, entries 3 and 4 are removed, and the new move takes index 3.
		while(moveList.size() > moveNr) {
			moveList.remove(moveList.size()-1);
		}
		Move move = new Move(fh,th,fc,tc,cnr);
		moveList.add(move);
		M.navPanel.setButtons();
		return move;
	}
	
	public void undoAllMoves() {
		while(moveNr >= 0) {
			undoMove();
		}
		lastMove = null;
	}
	
	public void undoMove() {
		Card card;
		ArrayList<Card> al;
		int col;
		
		// lastMove must be moveList.get(moveNr); the card is taken off its target pile first and
		// then put back on its source pile.
		Move move = lastMove;
		if(move.cnr != -1) {
			card = origdeck.get(move.cnr);
		}
		else {
			card = null;
		}
		
		switch(move.toHeap) {
		case 'C':
			if(move.fromHeap == 'B') {
				// Reverses the last bank flip. Column 7 goes back first, so column 0's card ends on
				// top of the bank again.
				for(col=7;col>=0;col--) {
					al = cols.get(col);
					card = al.remove(al.size() - 1);
					card.heap = 'B';
					card.cX = B.colX; card.cY = B.bankY;
					card.relocate(card.cX,card.cY);
					card.turn(false,false);
					card.toFront();
					bank.add(card);
					B.adjustCardSpace(col);
				}
				break;
			}
			col = move.toCol; al = cols.get(col);
			al.remove(card);
			B.adjustCardSpace(col);
			break;

		case 'D':
			col = move.toCol; al = dumps.get(col);
			al.remove(card);
			cardsLeft++;
			// A card leaving a dump goes back into cardsLeft.
			M.scorePanel.setCleft();
			break;

		case 'P':
			// Preview 5 goes back first, so preview 0's card, which was the bank's top before the
			// flip, ends on top of the bank again.
			for(col=5;col>=0;col--) {
				al = preview.get(col);
				card = al.remove(al.size() - 1);
				card.heap = 'B';
				card.cX = B.colX; card.cY = B.bankY;
				card.relocate(card.cX,card.cY);
				card.turn(false,false);
				card.toFront();
				bank.add(card);
			}
			break;

		}

		// Bank-sourced moves have no case here, because the first switch has already returned
		// their cards to the bank.
		switch(move.fromHeap) {
		case 'C':
			col = move.fromCol; al = cols.get(col);
			card.heap = 'C';
			card.col = col;
			// Cards are placed at once with relocate; undo and redo have no animation.
			card.cX = B.mx[col]; card.cY = al.size() * B.coldY[col] + B.colY;
			card.relocate(card.cX,card.cY);
			card.toFront();
			al.add(card);
			B.adjustCardSpace(col);
			break;

		case 'D':
			col = move.fromCol; al = dumps.get(col);
			card.heap = 'D';
			card.col = col;
			if(col < 4) {
				card.cX = B.dumpX; card.cY = col * B.dumpdY + B.colY; 
			}
			else {
				card.cX = B.dumpX + B.dumpdX; card.cY = (col-4) * B.dumpdY + B.colY; 
			}
			card.relocate(card.cX,card.cY);
			card.toFront();
			al.add(card);
			cardsLeft--;
			M.scorePanel.setCleft();
			break;

		case 'P':
			col = move.fromCol; al = preview.get(col);
			card.heap = 'P';
			card.col = col;
			card.cX = col * B.dX + B.prevX; card.cY = B.bankY;
			card.relocate(card.cX,card.cY);
			card.toFront();
			al.add(card);
			break;

		}
		
		moveNr--;
		if(moveNr == -1) {
			lastMove = null;
		}
		else {
			lastMove = moveList.get(moveNr);
		}
	}
	
	public void redoAllMoves() {
		while(moveNr < moveList.size() - 1) {
			redoMove();
		}
	}

	public void redoMove() {
		Card card;
		ArrayList<Card> al;
		int col;
		
		moveNr++;
		Move move = moveList.get(moveNr);
		if(move.cnr != -1) {
			card = origdeck.get(move.cnr);
		}
		else {
			card = null;
		}
		
		// The card is taken off its source pile, then placed on its target pile in the second
		// switch.
		switch(move.fromHeap) {
		case 'C':
			col = move.fromCol; al = cols.get(col);
			al.remove(card);
			B.adjustCardSpace(col);
			break;

		case 'D':
			col = move.fromCol; al = dumps.get(col);
			al.remove(card);
			cardsLeft++;
			M.scorePanel.setCleft();
			break;

		// Repeats flipBank's order: the bank's top card goes to preview 0, then 1, up to 5. The
		// last flip is dealt to the columns below.
		case 'B':
			if(move.toHeap == 'C') break;
			for(col=0;col<6;col++) {
				card = bank.remove(bank.size() - 1);
				al = preview.get(col);
				card.heap = 'P';
				card.col = col;
				card.cX = col * B.dX + B.prevX; card.cY = B.bankY;
				card.relocate(card.cX,card.cY);
				card.turn(true,false);
				card.toFront();
				al.add(card);
			}
			break;

		case 'P':
			col = move.fromCol; al = preview.get(col);
			al.remove(card);
			break;

		}

		switch(move.toHeap) {
		case 'C':
			if(move.fromHeap == 'B') {
				// The last bank flip: the bank's top card goes to column 0, then 1, up to 7.
				for(col=0;col<8;col++) {
					card = bank.remove(bank.size() - 1);
					al = cols.get(col);
					card.heap = 'C';
					card.col = col;
					card.cX = B.mx[col]; card.cY = al.size() * B.coldY[col] + B.colY;
					card.relocate(card.cX,card.cY);
					card.turn(true,false);
					card.toFront();
					al.add(card);
					B.adjustCardSpace(col);
				}
				break;
			}
			col = move.toCol; al = cols.get(col);
			card.heap = 'C';
			card.col = col;
			card.cX = B.mx[col]; card.cY = al.size() * B.coldY[col] + B.colY;
			card.relocate(card.cX,card.cY);
			card.toFront();
			al.add(card);
			B.adjustCardSpace(col);
			break;

		case 'D':
			col = move.toCol; al = dumps.get(col);
			card.heap = 'D';
			card.col = col;
			if(col < 4) {
				card.cX = B.dumpX; card.cY = col * B.dumpdY + B.colY; 
			}
			else {
				card.cX = B.dumpX + B.dumpdX; card.cY = (col-4) * B.dumpdY + B.colY; 
			}
			card.relocate(card.cX,card.cY);
			card.toFront();
			al.add(card);
			cardsLeft--;
			M.scorePanel.setCleft();
			break;
			
		}

		lastMove = move;

	}
	
	public void returnMark() {
		
		// Undoes or redoes one move at a time until moveNr equals markNr, e.g. markNr 3 and moveNr
		// 6 means three undos, then checkAll refreshes the markers.
		if(markNr < moveNr ) {
			while(markNr < moveNr) {
				undoMove();
			}
		}
		else {
			while(moveNr < markNr) {
				redoMove();
			}
		}
		checkAll();
	}
	
	public void listMoves() {
		
		// Prints every recorded move and the current position, for debugging.
		for(int i=0;i<moveList.size();i++) {
			Move m = moveList.get(i);
			System.out.println(String.format("Move nr %d: card=%d from=%c to=%c fCol=%d tCol=%d",m.nr,m.cnr,m.fromHeap,m.toHeap,m.fromCol,m.toCol));
 		}
		
		System.out.println(String.format("moveList size=%d moveNr=%d",moveList.size(),moveNr));
	}

}
