/*
 * Extends the component contract with Container-style child management: adding with optional
 * constraints and a z-order index, lookup by index or point, removal, layout, validation, painting
 * of children and container listeners. Children are plain AWT Components rather than
 * KalosComponents, so toolkit and AWT components can be mixed.
 */
package rentaria.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ContainerListener;

public interface  KalosContainer extends KalosComponent 
{
	public Component add (Component c);

	public Component add (Component c, int zorder);

	public void add (Component c, Object constraints);

	public void add (Component c, Object constraints, int zorder);
		
	public void addContainerListener (ContainerListener listener);

	public Component getComponent (int zorder);

	public Component getComponentAt (int x, int y);

	public int getComponentCount ();

	public Component[] getComponents ();

	public Insets getInsets ();

	public LayoutManager getLayout ();

	public void invalidate ();

	public boolean isAncestorOf (Component comp);

	public void paintComponents (Graphics g);
	 
	public void remove (Component c);

	public void remove (int index);

	public void removeAll ();

	public void removeContainerListener (ContainerListener listener);

	public void setLayout (LayoutManager layout);

	public void update (Graphics g);

	public void validate ();
}
