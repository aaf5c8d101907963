/*
 * Shows a thumbnail of the image file selected in a JFileChooser. The constructor registers the
 * component as the chooser's listener. Each selected-file change while the component is on screen
 * reloads the shared cartoon icon and repaints, and paint then centres that icon.
 */
package com.garravan.kemro.kv.widgets.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/*
 * Implementation of File Preview
 */
     class FilePreviewer extends JComponent
			    implements PropertyChangeListener {
        /**
         * Painted by paint. It stays null until a file is loaded, and a null selected file keeps
         * the previous image.
         */
        ImageIcon cartoon = null;
        final static int width = 90;

        FilePreviewer(JFileChooser fc) {
            setPreferredSize(new Dimension(width + 10, 50));
            fc.addPropertyChangeListener(this);
        }

        public void loadImage(File f) {
            if (f != null) {
                ImageIcon tmpIcon = new ImageIcon(f.getPath());
                // Wider images are scaled to 90 pixels wide, and a height of -1 keeps the aspect
                // ratio, so a 180x120 image becomes 90x60.
                if (tmpIcon.getIconWidth() > width) {
                    cartoon = new ImageIcon(
                        tmpIcon.getImage().getScaledInstance(
                                        width, -1, Image.SCALE_DEFAULT));
                } else { //no need to miniaturize
                    cartoon = tmpIcon;
                }
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();

            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
                // Changes that arrive while the chooser is hidden load nothing.
                if (isShowing() == false)
                    return;
                loadImage((File)e.getNewValue());
                repaint();
            }
        }

        public void paint(Graphics g) {
            if(cartoon != null) {
                // At the preferred 100-pixel width, a 90-pixel icon gives x = 50 - 45 = 5. The
                // clamps below keep the icon at least 5 pixels from the left edge and never above
                // the top.
                int x = getWidth()/2 - cartoon.getIconWidth()/2;
                int y = getHeight()/2 - cartoon.getIconHeight()/2;

                if(y < 0)
                    y = 0;

                if(x < 5)
                    x = 5;

                cartoon.paintIcon(this, g, x, y);
            }
        }
    }
