package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * The class <code>KvBoolKeybButtonPanel</code> is a special panel type. It is
 * used to display the keyboard mask of the 
 * <code>KvBoolKeyboard</code> instance.
 *
 */
public class KvBoolKeybButtonPanel extends KvKeybButtonPanel 
{
	
	/** the dimensions of the 'checkbox dialog'  */
	public static final Dimension BOOL_SIZE = new Dimension ((int)(300.0 * KvConstants.KEYB_SIZE_FACTOR), (int)(50.0 * KvConstants.KEYB_SIZE_FACTOR));
   
	/** some references to relevant special buttons, created in initButtons() */
	protected KvKeybButton cancelButton ;
	protected KvKeybButton helpButton   ;
	protected KvKeybButton okButton     ;

   
	/** the chooser on which this KvKeybButtonPanel is added */
	protected KvBoolKeyboard chooser;


	/**
	 * Constructs a new KvBoolKeybButtonPanel instance
	 * @param chooser
	 */
	public KvBoolKeybButtonPanel(KvBoolKeyboard chooser) {
		this.chooser = chooser;
		this.setFont(KvConstants.VIRT_BOOL_KEYB_FONT);
		initButtons();
		setOffscreenImgEnabled(false);
	}



	public void initButtons() {
		// Array order is cancel, help, ok; calculateLayout places them left to right in that
		// order, or reversed.
		specialButtons = new KvKeybSpecialButton[3];
		// button indices: 8 = ok, 9 = cancel, 10 = help
		specialButtons[0] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL");
		cancelButton = specialButtons[0];
		// The help button is enabled only when a help map is set.
		specialButtons[1] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
		helpButton = specialButtons[1];
		specialButtons[2] = new KvKeybSpecialButton(8, this, true, "ICON_OK");
		okButton = specialButtons[2];

		// Button bounds are set right after creation, using the fixed panel size.
		calculateLayout(BOOL_SIZE.width, BOOL_SIZE.height);
	}

	public void do_buttonPressed() {}

  /**
   * Standard-mouseReleased-handler, overwrites the super method. Handles the special buttons.
   * See the super KvKeybButtonPanel class for a detailed description.
   * @param evt the MouseEvent-object to handle
   */
	public void do_mouseReleased(MouseEvent evt) {
		// An action fires only when the release point still lies inside the button that was
		// pressed.
		if (selectedButton != null) {
			repaint();
			if (selectedButton instanceof KvKeybSpecialButton) {
				Point point = evt.getPoint();
				switch (selectedButton.getIdx()) {
					case 8:
						if (okButton.contains(point.x, point.y))
							chooser.ok_pressed();
						break;

					case 9:
						if (cancelButton.contains(point.x, point.y))
							chooser.cancel_pressed();
						break;

					case 10:
						if (helpButton.contains(point.x, point.y))
							chooser.help_pressed();
						break;
				}
			}
		}
		// The base handler runs after every release, whether or not an action fired.
		super.do_mouseReleased(evt);
	}

  /**
   * Calculates the boundaries of the special buttons and calls <code>setBounds()</code> for each one.
   * @param width  the width for the panel
   * @param height the height for the panel
   */
	public void calculateLayout(int width, int height) {
		// With a width of 300 and a height of 50, each button is (300 - 2) / 3 = 99 wide and 50 -
		// 10 = 40 high, at x = 0, 100 and 200.
		this.setSize(width, height);
		int m=1;

		int count = specialButtons.length;

		// calculate border gaps
		int borderTop 		= 10;
		int borderLeft 	= 0;
		int borderBottom	= 0;
		int borderRight	= 0;

		int specialWidth =  width  - borderLeft - borderRight;
		int specialHeight = height - borderTop - borderBottom;

		int usedWidth = specialWidth-(((count-1)*m));
		int eachWidth= usedWidth/count;
		int eachHeight=specialHeight;

		int posX=borderLeft;
		int posY=borderTop;
		int remX=0;
		int remY=posY;      
   
		int inc=0;
		int n=0;
    
    // Walking the array backwards puts ok leftmost and cancel rightmost.
    if (KvConstants.DIAG_OK_BUT_LEFT)
      inc=-1; 
		else
      inc=1;
		if(inc==-1)
			n=count-1;
		
		for(int i=0;i<count;i++) {
			// remX stays 0, so every button's top is borderTop.
			specialButtons[n].setBounds(posX, remY + remX, eachWidth, eachHeight);
			posX+=(eachWidth+m);
			n+=inc;
		}
	}
    
	/**
	 * The preferred size is fixed and ignores the computed layout.
	 */
	public Dimension getPreferredSize() {
		return BOOL_SIZE;
	}

    
  /**
   * KvKeybButtonPanel's paint. Paints the KvKeybSpecialButtons.
   * @param g the graphics-object that is drawn upon
   */  	
	public void paint (Graphics g) {
		// Only the special buttons are painted; null slots are skipped.
		for (int i = 0; i < specialButtons.length; i++) {
			if (specialButtons[i] != null)
				specialButtons[i].draw(g); 
		}
	}
}
