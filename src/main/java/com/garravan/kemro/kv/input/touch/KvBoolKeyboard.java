/*
 * Edits a boolean through one disabled checkbox above an OK/cancel/help panel. show() labels the
 * box and loads it from the widget's value. ok_pressed writes the box state as a Boolean and goes
 * on to the superclass handling only when the widget accepts it, or at once when no widget is
 * attached.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvCheckBox;

import rentaria.awt.layout.VFlowLayout;

import java.awt.Image;

/**
 * The class <code>KvBoolKeyboard</code> is used to set a boolean value for a
 * KemroVisu client.
 */

public class KvBoolKeyboard extends KvVirtualKeyboard {
    
	protected KvCheckBox checkBox;
    
  /**
   * Checkbox text used when box labels are enabled and the widget has no title.
   */
  private static final String INITIAL_STR = "NewValue";
    
  /**
   * Constructs a new KvBoolKeyboard instance
   */
  public KvBoolKeyboard(KvKeybDialog parent) {
		super(parent);
		this.setFont(KvConstants.VIRT_BOOL_KEYB_FONT);    	
  	createUI();
  }


	public void createUI() {
	    this.setLayout(new VFlowLayout(1, 1, 0, 0));

      if(KvConstants.USE_BOOLKB_BOX_LABEL) {
          checkBox = new KvCheckBox(INITIAL_STR,true);
      }
     else {
        checkBox = new KvCheckBox("",true);
   		}
   		checkBox.setFont(this.getFont());
      // Disabled, so the user cannot change it and the state set in show() is exactly what
      // ok_pressed writes.
      checkBox.setEnabled(false);

      this.add(checkBox);
      
      buttonCanvas = new KvBoolKeybButtonPanel(this);
      this.add(buttonCanvas);
      
      parent.setFocusingEnabled(true);
	}
	
	void help_pressed() {
    KvHelpBroker.getInstance().showHelp(helpID, m_widget.getVarInfo());
	}

  protected void ok_pressed()
  {
    boolean bOutput = true;
    if (m_widget != null)
		{
      bOutput = checkBox.getState();
    // A false return from setModelValue skips super.ok_pressed.
    if (m_widget.setModelValue(Boolean.valueOf(bOutput))) {
      super.ok_pressed();  
      }
    }

    else
      super.ok_pressed();
	}
	
	
    public void show() {
    String title=m_widget.getTitle();
    // The label text is only touched when box labels are enabled; otherwise the box keeps the
    // empty text from createUI.
    if(KvConstants.USE_BOOLKB_BOX_LABEL) {
      if(title!=null)
      checkBox.setText(m_widget.getTitle());
      else
      checkBox.setText(INITIAL_STR);
    }
      Object modelValue = m_widget.getModelValue();
      // A value of any other type leaves the checkbox in its previous state.
      if (modelValue instanceof Boolean)
      {
        // the checkbox shows the toggled value that is written on ok
        Boolean bVal = ((Boolean)modelValue);        
        checkBox.setState(!bVal.booleanValue());
      }

      super.show();
    }
	

	
	public void initOffscreenImages(Image img) {
	}
}
