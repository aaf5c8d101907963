/*
 * A scroll panel moved by four separately supplied KvScrollButtons, with this panel registered as
 * their action listener. The setters only store a button; listeners are attached in activate and
 * removed in deactivate, which run when an ancestor event names this panel as its source. A button
 * set while the panel is active is therefore not listened to until the next activate. While
 * active, updateButtons sets the state of each button pair from the vertical and horizontal scroll
 * bars.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.espresso.AncestorEvent;
import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import java.awt.Component;

public class KvsActionScrollPanel extends KvScrollPanel {
	
	private KvScrollButton	m_actionUp;
	private KvScrollButton	m_actionDown;
	private KvScrollButton	m_actionLeft;
	private KvScrollButton	m_actionRight;
	
	/**
	 * Gates updateButtons; it is set before activate attaches the listeners.
	 */
	private boolean				m_activated			=	false;

  public KvsActionScrollPanel(Component view) {
    super(view);
  }

  public KvsActionScrollPanel()	{
    this(null);
  }

  /**
   * Unhooks the old button so it stops scrolling this panel; the new button is hooked only when
   * activate runs.
   */
  public void setScrollDownButton(KvScrollButton actionButton) {
    if(m_actionDown != null)
			m_actionDown.removeActionListener(this);
			
		m_actionDown	=	actionButton;
  }

  public void setScrollUpButton(KvScrollButton actionButton) {
    if(m_actionUp != null)
			m_actionUp.removeActionListener(this);

		m_actionUp	=	actionButton;
  }

  public void setScrollRightButton(KvScrollButton actionButton) {
    if(m_actionRight != null)
			m_actionRight.removeActionListener(this);

		m_actionRight		=	actionButton;
  }

  public void setScrollLeftButton(KvScrollButton actionButton) {
    if(m_actionLeft != null)
			m_actionLeft.removeActionListener(this);
			
		m_actionLeft		=	actionButton;
  }
  
  public void activate() {
  	m_activated	=	true;
  	if(m_actionLeft != null)
			m_actionLeft.addActionListener(this);
		if(m_actionDown != null)
			m_actionDown.addActionListener(this);
		if(m_actionUp != null)
			m_actionUp.addActionListener(this);
		if(m_actionRight != null)
			m_actionRight.addActionListener(this);
			
		// Runs after m_activated is set, so the guard in updateButtons lets it through.
		updateButtons();			
  }
    
  protected boolean	displayButtonPanel() {	return false;	}
  protected void		setButtonPanelVisible() 							{						}

  /**
   * Buttons keep whatever enabled state they last had, since updateButtons is not called here.
   */
  public void deactivate() {
  	m_activated	=	false;
  	if(m_actionLeft != null)
			m_actionLeft.removeActionListener(this);
		if(m_actionDown != null)
			m_actionDown.removeActionListener(this);
		if(m_actionUp != null)
			m_actionUp.removeActionListener(this);
		if(m_actionRight != null)
			m_actionRight.removeActionListener(this);
  }
          
  protected void  updateButtons()	{
  	if(m_activated)	{
			enableScrollButtons(m_vScroll, m_actionDown, m_actionUp);
			enableScrollButtons(m_hScroll, m_actionRight, m_actionLeft);
		}
  }
  
  ///////////	Ancestor Listener
  
  public void ancestorAdded(AncestorEvent event)	{
  	if (event.getSource() == this)	{
			activate();
		}
	}
	
  public void ancestorMoved(AncestorEvent event)	{	}
  	
  public void ancestorRemoved(AncestorEvent event)	{
  	if (event.getSource() == this)	{
			deactivate();
		}
	}
}
