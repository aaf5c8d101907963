/*
 * Stacks only KvsAnimation children with an OverlayLayout over a background image stretched to the
 * container's size. Stretch factors map container coordinates to image pixels and are recomputed
 * when the image or the bounds change; paint draws only the clipped region. The image is
 * transient, and only its name survives serialization, so readObject reloads it. Property changes
 * go to a lazily created listener Vector, and the preferred size is cached after its first
 * computation.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.OverlayLayout;
import com.garravan.kemro.kv.help.xmlparser.PropertyChangeListener;
import com.garravan.util.ImageLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

public class KvsMultiLayerAnimation extends Container implements Serializable {

	private transient Image backGroundImage;
	/**
	 * Bound to this component and used only by setBackGroundImage to block until an image has
	 * loaded.
	 */
	private MediaTracker tracker;
	/**
	 * Image width divided by container width; a 400 px wide image in a 200 px wide container gives
	 * 2.0.
	 */
	private float factorX;
	private float factorY;
	/**
	 * Created by the first addPropertyChangeListener call; while null, no events are fired.
	 */
	private Vector listeners;
	private String backGrndImageName;
	private Dimension m_prefSize = null;

	public KvsMultiLayerAnimation() {
		super();
		setLayout(new OverlayLayout(this));
		tracker = new MediaTracker(this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The image is not stored; it is loaded again from its name.
		if (backGrndImageName != null) {
			backGroundImage = ImageLoader.loadIcon(backGrndImageName);
		}
	}

	public void setBackGroundImage(Image bgImage) {
		Image oldImg = backGroundImage;
		String oldName = backGrndImageName;
		backGroundImage = bgImage;
		if (backGroundImage != null) {
			// The image is registered under ID 0, waited for, then removed so the tracker holds no
			// finished images; an interrupt is only logged.
			tracker.addImage(backGroundImage, 0);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
                            Category.getInstance(
                                KvsMultiLayerAnimation.class.getName()).debug(
                                null, e);
			}
			tracker.removeImage(backGroundImage);
		}
		// With a null image the factors keep their previous values, and paint fills with the
		// background colour instead.
		updateStretchFactors();
		if (listeners != null) {
			// The name event carries null as its new value, while backGrndImageName itself is left
			// as it was.
			firePropertyChanged("backGroundImage", oldImg, bgImage);
			firePropertyChanged("backGroundImageName", oldName, null);
		}
	}

	public void setBackGroundImageName(String name) {
		// If loading fails, the current image stays, but the name is still replaced and its event
		// fired.
		Image img = ImageLoader.loadIcon(name);
		if (img != null) {
			setBackGroundImage(img);
		}
		backGrndImageName = name;
		if (listeners != null) {
			firePropertyChanged("backGroundImageName", null, name);
		}
	}

	public String getBackGroundImageName() {
		return backGrndImageName;
	}

	public Image getBackGroundImage() {
		return backGroundImage;
	}

	public KvsAnimation[] getAnimations() {
		// The copy into a KvsAnimation array works because addImpl lets no other component type
		// in.
		KvsAnimation[] rv = new KvsAnimation[getComponentCount()];
		Component[] comp = getComponents();
		System.arraycopy(comp, 0, rv, 0, rv.length);
		return rv;
	}

	public void removeAnimation(KvsAnimation ani) {
		remove(ani);
	}

	public void paint(Graphics g) {
		// The clip rectangle is mapped onto the image by the factors; a clip from x 10 to 50 with
		// factorX 2.0 draws image columns 20 to 100.
		Rectangle r = g.getClipBounds();
		int x1 = r.x;
		int y1 = r.y;
		int x2 = x1 + r.width;
		int y2 = y1 + r.height;
		if (backGroundImage != null) {
			g.drawImage(backGroundImage, x1, y1, x2, y2, (int) (x1 * factorX),
					(int) (y1 * factorY), (int) (x2 * factorX),
					(int) (y2 * factorY), this);
		} else {
			g.setColor(getBackground());
			g.fillRect(x1, y1, r.width, r.height);
		}
		// Children are painted after the background, so the animations appear on top.
		super.paint(g);
	}

	/**
	 * AWT routes setBounds and setSize through reshape, so the factors follow every size change.
	 */
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		if (backGroundImage != null) {
			updateStretchFactors();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener p) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(p);
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		if (listeners != null) {
			listeners.removeElement(p);
		}
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp instanceof KvsAnimation) {
			// Constraints and index are discarded, so every animation is appended at the end of
			// the stack.
			super.addImpl(comp, null, -1);
		} else {
			throw new IllegalArgumentException(
					"Only AnimationsBean-Instances can be added!");
		}
	}

	private void updateStretchFactors() {
		Dimension d = getSize();
		if (backGroundImage != null) {
			int w = d.width;
			int h = d.height;
			factorX = (float) backGroundImage.getWidth(this) / w;
			factorY = (float) backGroundImage.getHeight(this) / h;
		}
	}

	public void firePropertyChanged(Object propertyName, Object oldValue,
			Object newValue) {
		if (listeners == null) {
			return;
		}
		// Listeners are called in registration order, each with the same three arguments.
		for (int i = 0; i < listeners.size(); i++) {
			((PropertyChangeListener) listeners.elementAt(i))
					.propertyChanged(propertyName, oldValue, newValue);
		}
	}
	
    public Dimension getPreferredSize()  {
        // Computed once; later layout changes do not update it unless setPreferredSize(Dimension)
        // replaces it.
        if (m_prefSize == null) {
            m_prefSize = super.getPreferredSize();
        }
        return m_prefSize;
    }

    public void setPreferredSize(Dimension d)  {
        m_prefSize = d;
    }

    public void setPreferredSize(int w, int h)  {
        // Changes the cached Dimension in place, so a cache must already exist from
        // getPreferredSize or setPreferredSize(Dimension).
        m_prefSize.width = w;
        m_prefSize.height = h;
    }
}
