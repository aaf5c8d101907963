/*
 * Button that stands for one KvtCommandItem and runs that command when activated. Its text, icon
 * and enabled state come from the command item at construction. updateState copies the text,
 * checked icon and enabled state again on demand, plus visibility when the button sits in a
 * KvtDefaultPopupMenu. A hidden item reports a preferred height of 0, so a popup gives it no
 * space.
 */
package com.garravan.kemro.kvs.teach.framework.base;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvMultiButton;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtMenuItem extends KvMultiButton implements KvtMenuInterface, ActionListener
{
    private static Image CHECKED_ICON;

    private static Image NOT_CHECKED_ICON;

    /**
     * Each icon is loaded in its own try block, so a failure of one still lets the other load.
     * Failures are only logged.
     */
    static
    {
        try
        {
            CHECKED_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/menu/checked_m.gif"); 
        }
        catch (Exception ex)
        {
            KvtLogger.error(KvtMenuItem.class, null, ex);
        }
        try
        {
            NOT_CHECKED_ICON = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/menu/not_checked_m.gif");
        }
        catch (Exception ex)
        {
            KvtLogger.error(KvtMenuItem.class, null, ex);
        }
    }

    /**
     * Read once when the class loads. When it is false, line breaks in item text become spaces.
     */
    private static boolean enableMultiLineMenues = Config.getBooleanProperty("enableMultiLineMenues", true);

    protected KvtCommandItem m_commandItem;

    protected boolean m_hideSelection;

    public KvtMenuItem(KvtCommandItem inCommandItem)
    {
        super(inCommandItem.getText());
        m_commandItem = inCommandItem;
        super.setJustification(7);

        Image icon = inCommandItem.getIcon(); 
        if (icon != null)
        {
        	this.setImage(icon);
        }
        setEnabled(inCommandItem.isEnabled());

        // The item listens to itself, so a click reaches actionPerformed and runs the command.
        addActionListener(this);
        
        // In user input mode 1 plain items take focus. KvtMenu turns this off again for submenu
        // entries.
        if(KvConstants.USER_INPUT_MODE == 1)
        {	      
        	this.setFocusable(true);
        	this.setFocusingEnabled(true);
        }
    }

    public KvtCommandItem getCommandItem()
    {
        return m_commandItem;
    }

    public void setHideSelection(boolean hideSelection)
    {
        m_hideSelection = hideSelection;
    }

    public void actionPerformed(ActionEvent ev)
    {          
        m_commandItem.executeCommand();
    }
    
    public void setChecked(boolean isChecked)
    {
    	setImagePosition(10);
        if (isChecked)
        {
            this.setImage(CHECKED_ICON);
        }
        else
        {
            this.setImage(NOT_CHECKED_ICON);
        }      
    }
    
    public void setButtonSelected(boolean select)
    {
        super.setSelected(select);
        // Hover and pressed tracking are reset along with the selection.
        m_mouseover=false;
        m_mousepressed=false;
    }
  
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
    }

    public String getCommandName()
    {
        return m_commandItem.getCommandName();
    }
		
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (!isVisible())
        {
            // A hidden item reports height 0. KvtDefaultPopupMenu.updateState copies this height
            // into each entry's preferred size.
            d.height = 0;
        }
        return d;
    }

    public void setText(String text)
    {
        // Null text is passed on unchanged.
        if (enableMultiLineMenues == false && text != null)
        {
            text = text.replace('\n', ' ');
        }
        super.setText(text);
    }

    public void updateState()
    {
        setText(m_commandItem.getText());
        // Only checkable commands get a check icon. For all others the current image is left as it
        // is.
        if (m_commandItem.isCheckable())
        {
            this.setChecked(m_commandItem.isChecked());
        }
        setEnabled(m_commandItem.isEnabled());
        // Visibility follows the command only inside a popup. Menu bar buttons stay visible, and
        // there a hidden command shows as cleared text instead.
        if(getParent() instanceof KvtDefaultPopupMenu)
        	setVisible(m_commandItem.isVisible());
    }
}
