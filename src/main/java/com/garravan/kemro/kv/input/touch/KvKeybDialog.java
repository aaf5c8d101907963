package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;

import rentaria.awt.EInternalFrame;
import rentaria.awt.ERootPanel;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalWindow;
import rentaria.awt.InternalWindowListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Virtual keyboard dialog
 * 
 */
public class KvKeybDialog extends KvPanel
{   

	/**
	 * Internal frame whose client area holds only this panel.
	 */
	private KvToolkit.KvInternalFrame iframe;

	private ERootPanel root;

    /**
     * Referenz auf das Textinput Widget, welches die aktuelle
     * Virtuelle Tastatur verwendet.
     */
    protected KvAbstractKeyboardModelInterface m_widget;
    

	/**
     * Virtuelle Keyboard-Dialog
	 */
	public KvKeybDialog(ERootPanel root)
	{
		this.root = root;

		iframe = KvToolkit.createInternalFrame(true, "Keyboard");
		iframe.setOptimizedPainting(true);
		iframe.setTitleFont(KvConstants.VIRT_KEYB_FONT);
		iframe.setResizable(false);
		iframe.setClosable(KvConstants.DIAG_CLOSEABLE);
		Container c = iframe.getClient();
		c.setLayout(new BorderLayout());
		// The panel itself is the frame's whole client content, which is why getContentPane
		// returns this.
		c.add(this);

		// Closing from the title bar calls w.close() directly and so skips hideDialog's widget
		// deselection and focus restore.
		if (KvConstants.DIAG_CLOSEABLE)
			iframe.addInternalWindowListener(new InternalWindowListener()
			{
				public void windowOpened(InternalWindow w)
				{}

				public void windowClosing(InternalWindow w)
				{
					w.close();
				};

				public void windowClosed(InternalWindow w)
				{}

				public void windowIconified(InternalWindow w)
				{}

				public void windowDeiconified(InternalWindow w)
				{}
			});
	}

	/**
	 * Virtuelle Keyboard-Dialog anzeigen
	 * 
	 * @param centered
	 *            Dialog wird zentriert angezeigt
	 * @param focusedBounds
	 *            Fläche der fokussierten Komponente (weil notwendig falls
	 *            centered == false)
	 */
	public void showDialog(boolean centered, Rectangle focusedBounds)
	{
		// Packed first so getSize below returns the preferred size used for placement.
		iframe.pack();

		if (centered)
		{
			Dimension ds = iframe.getSize();
			Component parent = KvFrame.getInstance();
			Dimension pd;
			if (parent == null)
				pd = iframe.getRoot().getSize();
			else
			{
				pd = parent.getSize();
				// A parent that is not laid out yet reports a zero size, so the root size is used
				// instead.
				if (pd.width <= 0 || pd.height <= 0)
					pd = iframe.getRoot().getSize();
			}
			// A 400x200 dialog in an 800x600 parent opens at (200,200); a dialog larger than the
			// parent gets negative coordinates.
			int x = (pd.width - ds.width) / 2;
			int y = (pd.height - ds.height) / 2;
			iframe.open(x, y);
		}
		else
		{
			Point p = KvToolkit.calcPanelPosition(iframe.getSize(),
					focusedBounds);
			iframe.open(p.x, p.y);
		}

		// Every other internal frame in the same container is deactivated, leaving the keyboard as
		// the only active frame.
		Container c = iframe.getParent();
		if (c != null)
		{
			for (int i = 0; i < c.getComponentCount(); i++)
			{
				Component compFRM1 = c.getComponent(i);
				if (compFRM1 instanceof EInternalFrame)
				{
					EInternalFrame frmFRM1 = (EInternalFrame) compFRM1;
					if (frmFRM1 == iframe)
						continue;

					frmFRM1.setActivated(false);
				}
			}
		}
	}

	/**
	 * Speichert das Widget, welches das Interface KvAbstractKeyboardModelInterface
     * implementiert, und die aktuelle virtuelle Tastatur öffnen möchte.
	 */
	public void setKeyboardModelInterface(KvAbstractKeyboardModelInterface widget) {
        m_widget = widget;
    }

	/**
	 * Virtuelle Keyboard-Dialog schließen
	 */
	public void hideDialog()
	{
		// Read before close() so the remaining frames can still be reached afterwards.
		Container c = iframe.getParent();

        /**
         * Löscht das Selektierer im Textinput Widget, welches die Tastatur aktivierte.
         */
        if(m_widget != null)
        {
            // Deselected before the reference is dropped; clearing it makes a second hideDialog
            // skip the call.
            m_widget.deselectWidget();
            m_widget = null;
        }

		KvFocusManagerInterface fm = (KvFocusManagerInterface) FocusManager
				.getManager();
		// Captured before close(), while the focus manager still links this frame to the previous
		// owner.
		Component prevFocusOwner = fm.getLastPrevFocusOwner(iframe);

		iframe.close();

		boolean activatedOtherWindow = false;
		Component activated = null;
		if (c != null && c.getComponentCount() > 0)
		{
			// Component 0 is taken as the top frame and reactivated.
			Component compTOP = c.getComponent(0);
			if (compTOP instanceof EInternalFrame)
			{
				EInternalFrame frmTOP = (EInternalFrame) compTOP;
				activated = compTOP;
				frmTOP.setActivated(true);
				activatedOtherWindow = true;
			}
		}

		// The first component of KvFrame gets focus when there is no previous owner or
		// refocusing the previous owner fails.
		if (activatedOtherWindow && activated != null
				&& prevFocusOwner != null)
			fm.requestFocusOnComponent(prevFocusOwner);
		else
		{
			KvFrame kvFrame = KvFrame.getInstance();
			if (kvFrame != null)
			{
				if (prevFocusOwner == null
						|| !fm
								.requestFocusOnComponent(prevFocusOwner))
					fm.focusFirstComponent(kvFrame);
			}
		}
	}

	/**
	 * Use the dialog instead of the content pane
	 */
	public KvPanel getContentPane()
	{
		return this;
	}

	public void setTitle(String title)
	{
		iframe.setTitle(title);
	}


}
