package application;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * One of the 104 cards. It handles its own press, drag and release.
 */
public class Card extends ImageView
{
	MainPane mainPane;
	Game game;
	BoardPane board;
	Image icon;
	Card card = this;
	int nr;			// number 0..103
	char suit;		// cardsuit[si]
	int si;			// suitindex 0..3
	int value;		// 1..13
	String cval;	// suit letter and value combined
	char heap;		// heap identification, position 
	int col;		// column number
	boolean turned;		// card is turned
	boolean moveable = true;
	boolean dragging = false;
	boolean sneaking = false;
	boolean d_clicked = false;
	double cX, cY, sX, sY, oX, oY;
	double tX, tY;		// destination when moving
	
	public Card (BoardPane b, int nr, char cs, String cv)	// nr = global identification number
	{
		board = b;
		game = board.game;
		mainPane = board.mainPane;
		this.nr = nr;
		suit = cs;
		si = 0;
		// si is the index of suit in game.cardsuit.
		while (si < 4)
		{
			if (suit == game.cardsuit[si]) break;
			else si++;
		}
		// cv must be a numeric string, or parseInt throws.
		value = Integer.parseInt(cv);
		cval = cs + cv;
		setFront();
		turn(false, true);
		addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED,releasedHandler);
		addEventFilter(MouseEvent.MOUSE_DRAGGED,draggedHandler);
	}
	public void setFront()
	{
		// Fronts are grouped 13 per suit. For si=2 and value=5, the index is 30.
		icon = game.fronts.get(si*13+value-1);
	}
	public void turn(boolean up, boolean always)
	{
		// always=true forces the image to be set again, which is needed after image sets change.
		if (up == turned && ! always) return;
		if (up)
		{
			setImage(icon);
			turned = true;
		}
		else
		{
			setImage(game.backside);
			turned = false;		
		}
	}
	EventHandler <MouseEvent> pressedHandler = new EventHandler<MouseEvent>() 
	{
		public void handle(MouseEvent e) 
		{
			if (game.game_state != Game.PLAYING) return;
			if (e.getButton()==MouseButton.SECONDARY)		// right click shows card info
			{
				String s = String.format("card=%s nr=%d heap=%c col=%d moveable=%b",
						cval, nr, heap, col, moveable);
				mainPane.showMessage(s);
				// A bank card is shown face up only while the right button is held. The release
				// handler turns it back.
				if (heap == 'B')			// snag this bank card and show it
				{
					sneaking = true;
					turn(true, true);
				}
				return;
			}
			if (! moveable) return;
			if (e.getClickCount() == 2 && ! e.isConsumed())
			{
				e.consume();			// handle the double click only once
				game.dCard = card;		// set draggedCard
				d_clicked = true;		// in release event perform double click actions
			}
			else	// normal start drag
			{
				d_clicked = false;
				card.toFront();
				// The drag starts from the current layout position. oX/oY record where inside the
				// card it was grabbed.
				cX = card.getLayoutX();
				cY = card.getLayoutY();
				sX = cX;		// remember for move record
				sY = cY;
				oX = e.getX();
				oY = e.getY();		
				game.dCard = card;
				game.findMove(card, true);
			}
		} 
	};
	EventHandler <MouseEvent> draggedHandler = new EventHandler<MouseEvent>() 
	{
		public void handle(MouseEvent e) 
		{
			if (game.game_state != Game.PLAYING) return;
			if (e.getButton()==MouseButton.SECONDARY) return;
			if (game.dCard == null) return;
			if (! moveable) return;	
			dragging = true;
			// Mouse coordinates are local to the card, so the offset from the grab point is the
			// distance to move.
			cX += e.getX() - oX;
			cY += e.getY() - oY;
			card.relocate(cX,cY);
		}
	};
	EventHandler <MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{
		public void handle(MouseEvent e) 
		{
			if (game.game_state != Game.PLAYING) return;
			if (e.getButton()==MouseButton.SECONDARY)
			{
				if (sneaking)			// back into banks
				{
					sneaking = false;
					turn(false, true);
				}
				mainPane.showMessage("");
				return;
			}
			// Releasing any bank card flips the bank, whether or not it was dragged.
			if (heap == 'B')
			{
				game.flipBank();
				return;
			}
			if (! moveable) return;
			if (dragging && game.dCard != null)
			{
				game.dropCard(cX,cY);
				dragging = false;
			}
			else if (d_clicked)		// double clicked
			{
				if (game.dropDump(1000))		// check or move to dump
				{
					if (game.autoDump) game.autoDump(); else game.checkAll();
				}
				d_clicked = false;
			}
			else	// single click command
			{
				board.restoreMarkers();
			}
			game.dCard = null;
		}
	};
} // end
