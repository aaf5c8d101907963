package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvActionInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;

import java.awt.Image;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <b>KvMaskChangeButton</b>: KvMultiButton for opening masks through the action of the mask.
 */

public class KvMaskChangeButton extends KvMultiButton implements PropertyChangeListener {

    /** TEXT_AND_ICON */
    public static final int TEXT_AND_ICON = 0;

    /** TEXT_ONLY */
    public static final int TEXT_ONLY = 1;

    /** ICON_ONLY */
    public static final int ICON_ONLY = 2;

    /** defines if symbol or text has to be displayed */
    protected static int displayMode = TEXT_AND_ICON;

    /** Stores the mask reference, which is to be opened. */
    private KvMask mask;

    /**
     * Constructor.
     */
    public KvMaskChangeButton() {
        super();
        // Starts with an empty action command, which getMask reports until a mask is set.
        this.setActionCommand("");
    }

    /**
     * Get mask name.
     * 
     * @return the mask name
     */
    public String getMask() {
        return this.getActionCommand();
    }

    /**
     * Set mask instance.
     * 
     * @param _mask
     */
    public void setMaskInstance(KvMask _mask) {
        // The old action is detached first, so it no longer receives this button's actions or
        // updates it.
        if (this.mask != null) {
            KvActionInterface act = this.mask.getAction();
            this.removeActionListener(act);
            act.removePropertyChangeListener(this);
            setImage(null);
            setText(null);
        }
        // Null only detaches; the action command keeps the previous mask ID.
        if (_mask != null) {
            // The mask ID becomes the action command, so getMask returns it.
            this.setActionCommand(_mask.getID());
            KvActionInterface act = _mask.getAction();
            this.addActionListener(act);
            // sets the text of the button
            Object s = act.getValue("Name");
            if (s != null) {
                setText(s.toString());
            }
            // set Image if not null
            Image img = (Image) act.getValue("SmallIcon");
            // Text and image are set directly here, not through update, so displayMode is not
            // applied until the next action change.
            setImage(img);
            this.setBackground(this.getBackground());
            act.addPropertyChangeListener(this);
            // From now on the enabled state follows the action through propertyChange.
            this.setEnabled(act.isEnabled());
        }
        this.mask = _mask;
    }

    /**
     * Get mask instance.
     * 
     */
    public KvMask getMaskInstance() {
        return this.mask;
    }

    /**
     * Set mask.
     * 
     * @param _mask
     *            the mask
     */
    public void setMask(String _mask) {
        this.setActionCommand(_mask);
        // At design time only the name is stored and no instance is looked up. Without a KvFrame
        // instance, the name is also stored alone.
        if (!Beans.isDesignTime()) {
            // get mask instance
            KvFrame kvf = KvFrame.getInstance();

            if (kvf != null) {
                setMaskInstance(kvf.getMaskInstance(_mask));
            }
        }
    }

    /**
     * Update if action values change.
     * 
     * @param pe
     *            the pe
     */
    public void propertyChange(PropertyChangeEvent pe) {
        String property = pe.getPropertyName();

        // The new value must be a String for Name, a Boolean for enabled, an Image for SmallIcon
        // and an Integer for MaskButtonMode.
        if (pe.getPropertyName().equals("Name")) {
            // mask name
            update((String) pe.getNewValue(), getImage());
        } else if (property.equals("enabled")) {
            // active
            this.setEnabled(((Boolean) pe.getNewValue()).booleanValue());
        } else if (pe.getPropertyName().equals("SmallIcon")) {
            // image
            Image img = (Image) pe.getNewValue();
            update(getText(), img);
        } else if (pe.getPropertyName().equals("MaskButtonMode")) {
            // display mode
            if (mask != null) {
                KvActionInterface act = mask.getAction();
                // sets the new text of the button
                Object s = act.getValue("Name");
                String text = null;
                if (s != null) {
                    text = s.toString();
                }

                // set image and text
                Image image = (Image) act.getValue("SmallIcon");

                // displayMode is static, so this changes the mode for every mask button. Only this
                // button is updated now.
                displayMode = ((Integer) pe.getNewValue()).intValue();
                update(text, image);
            }
            // This branch returns without the repaint below.
            return;
        }
        repaint();
    }

    /**
     * Update button.
     * 
     * @param text
     *            the text
     * @param image
     *            the image
     */
    protected void update(String text, Image image) {

        // A mode drops the other part only when its own part exists, so the mode never blanks a
        // button that has something to show. For example, TEXT_ONLY with null text still shows the
        // image.
        if (displayMode == TEXT_ONLY) {
            if (text != null) {
                image = null;
            }
        } else if (displayMode == ICON_ONLY) {
            if (image != null) {
                text = null;
            }
        }
        setText(text);
        setImage(image);
    }
}
