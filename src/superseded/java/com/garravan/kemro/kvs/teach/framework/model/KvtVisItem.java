package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;

import java.awt.Color;
import java.awt.Font;

/**
 * Base class for all FieldItems
 */
public class KvtVisItem {
	/**
	 * Same value as LEFT_ALIGNMENT, so a comparison with either constant matches both.
	 */
	static public final int NONE_ALIGNMENT = 0x20;
	static public final int LEFT_ALIGNMENT = 0x20;
	static public final int CENTER_ALIGNMENT = 0x22;
	static public final int RIGHT_ALIGNMENT = 0x21;

	private Font m_defaultFont = KvConstants.DEFAULT_FONT;
	private Color m_backgroundColor;
	private Color m_foregroundColor;
	/**
	 * The preferred sizes start at -1, meaning no preferred size has been set.
	 */
	private int m_alignment = LEFT_ALIGNMENT;
	private int m_preferredHeight = -1;
	private int m_preferredWidth = -1;

	private Object key;
	private Object constraint = null;
    protected KvtControllerInterface m_controller = null;
	protected boolean m_bEnabled = true;
	protected boolean m_bPassword = false;
    protected boolean m_visible = true;
	protected boolean m_WriteAccessRequired = true;
	/**
	 * Defaults to 0, so the user-level check in isEnabled passes for any user level of 0 or more.
	 */
	protected int m_userLevel;
	/**
	 * Null means no operation-mode restriction is checked in isEnabled.
	 */
	protected int[] m_opModes;
	/**
	 * Sets the parameter string. Does nothing by default.
	 * 
	 * @param params
	 *            parameter string
	 */
	public void setParameters(String params) {
	}

	/**
	 * Sets the format for formatable data models. Does nothing by default.
	 * 
	 * @param format
	 *            for example a NumberFormat or SimpleDateFormat.
	 */
	public void setFormat(String format) {		
	}
	
    /**
     * @return Returns the visible.
     */
    public boolean isVisible() {
        return m_visible;
    }

    /**
     * @param visible The visible to set.
     */
    public void setVisible(boolean visible) {
        m_visible = visible;
    }

	public Object getConstraint() {
		return constraint;
	}

	protected void setConstraint(Object constraint) {
		this.constraint = constraint;
	}
	
	public void setKey(Object key) {
		this.key = key;
	}

	public Object getKey() {
		return key;
	}

	/**
	 * @param controller
	 */
	public KvtVisItem(KvtControllerInterface controller) {
		m_controller = controller;
	}

	/**
	 * Sets the background color for the item. If this is set the default is
	 * overwritten and will be drawn in the specified color.
	 * 
	 * @param backgroundColor
	 *            Specifies the color.
	 */
	public void setBackgroundColor(Color backgroundColor) {
		m_backgroundColor = backgroundColor;
	}

	/**
	 * Returns the background color of the item.
	 * 
	 * @return Color object represents the specified background
	 *         color.
	 */
	public Color getBackgroundColor() {
		return m_backgroundColor;
	}

	/**
	 * @return Returns the controller.
	 */
	public KvtControllerInterface getController() {
		return m_controller;
	}

	/**
	 * @param c
	 */
	public void setForegroundColor(Color c) {
		m_foregroundColor = c;
	}

	public Color getForegroundColor() {
		return m_foregroundColor;
	}

	/**
	 * Sets the text alignment of the item. Legal Values are: LEFT, CENTER,
	 * RIGHT. The default alignment is LEFT.
	 * 
	 * @param alignment
	 */
	public void setAlignment(int alignment) {
		m_alignment = alignment;
	}

	public int getAlignment() {
		return m_alignment;
	}

	public Font getFont() {
		return m_defaultFont;
	}

	/**
	 * Sets the font.
	 * 
	 * @param font
	 */
	public void setFont(Font font) {
		m_defaultFont = font;
	}

	public int getPreferredHeight() {
		return m_preferredHeight;
	}

	/**
	 * @param height
	 */
	public void setPreferredHeight(int height) {
		m_preferredHeight = height;
	}

	public void setPreferredWidth(int width) {
		m_preferredWidth = width;
	}

	public int getPreferredWidth() {
		return m_preferredWidth;
	}

	/**
	 * Gets the data for this field from the controller.
	 * 
	 * @return Data for this field.
	 */
	public Object getData() {
		// The controller must be non-null here, or this call throws a NullPointerException.
		return m_controller.getData(this);
	}

	/**
	 * Sets the data of the field to the controller. If no write access is
	 * required, write access is taken for the call and released afterwards.
	 * 
	 * @param value
	 *                  New Data of this field.
	 */
	public void setData(Object value) {
	    // Write access is taken only when this item does not require it and it is not already
	    // held. It is released only if this call took it, so access held beforehand is never
	    // dropped.
	    boolean grabbed=false;
	    if(!m_WriteAccessRequired && !KvtSystem.hasWriteAccess()){
	        try{
                // If taking access fails, grabbed stays false and the controller is still called.
                KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
                grabbed=true;
            }catch(Exception e){
            }
	    }
		try{
		m_controller.setData(this, value);
		}finally{
		if(grabbed){
		    try{
		        KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
		    }catch(Exception e){
		    }
		}
		}
	}

	/**
	 * Returns whether the field is enabled.
	 * 
	 * @return boolean Enabled (true) or disabled (false) specified field.
	 */
	public boolean isEnabled() {
	    // The write-access check comes first, so without access the user level and modes are never
	    // consulted.
	    if(m_WriteAccessRequired && !KvtSystem.hasWriteAccess()){
	        return false;
	    }
		boolean bEnabled = m_bEnabled && m_userLevel <= KvtSystem.getUserLevel();
		if(bEnabled && m_opModes!=null){
		    // With modes set, the item is enabled only when checkOpModes reports false for them.
		    return !KvtSystem.checkOpModes(m_opModes);
		}
		return bEnabled;
	}

	/**
	 * Enables or disables a specified field.
	 * 
	 * @param b
	 *                  Enable (true) or disable (false) a specified field.
	 */
	public void setEnabled(boolean b) {
		m_bEnabled = b;
	}

	/**
	 * Sets Password attribute for textfields. Echo character will be drawn and
	 * not the text itself.
	 * 
	 * @param b
	 */
	public void setPassword(boolean b) {
		m_bPassword = b;
	}

	/**
	 * Returns if the textfield is a password textfield. Echo character will be
	 * drawn and not the text itself.
	 * 
	 * @return
	 */
	public boolean isPassword() {
		return m_bPassword;
	}

	/**
	 * Sets the write access requirement.
	 * @param b
	 */
	public void setWriteAccessRequired( boolean b ) {
	    // False makes setData take write access temporarily and keeps isEnabled from requiring it.
	    m_WriteAccessRequired=b;
	}
	public void setOperationModes( int[] modes ) {
	    m_opModes = modes;
	}
	public void setUserLevel( int level ) {
	    m_userLevel = level;
	}
}
