/*
 * Shows one component at a time out of a set keyed by constraint objects, giving that card the
 * whole area inside the insets. addLayoutComponent records each card and makes the first one
 * current, hiding the rest; show hides the current card, reveals the chosen one and revalidates
 * the parent. layoutContainer sets bounds only on the current card. The preferred size is the
 * largest child preferred size plus the insets.
 */
package rentaria.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**A card-layout replacement for complicated, large-scale projects that
involve custom painting.*/

public class NewCardLayout
	implements LayoutManager2
{
	/**
	 * Constraint to card; reusing a constraint replaces the earlier entry, and a null constraint
	 * throws because Hashtable rejects null keys.
	 */
	Hashtable	m_cards=new Hashtable();
	Component	m_current=null;

	public void addLayoutComponent(Component comp, Object constraint)
	{
		m_cards.put(constraint, comp);
		
		if(m_current == null)
		{
			m_current=comp;
			comp.setVisible(true);
		}
		else
		{
			comp.setVisible(false);
		}	
	}

	public void removeLayoutComponent(Component comp)
	{
		Enumeration en=m_cards.keys();
		Object	key;
		
		while(en.hasMoreElements())
		{
			key=en.nextElement();
			// Matching is by identity, and only the first key found for the component is removed.
			if(m_cards.get(key)==comp)
			{
				m_cards.remove(key);
				// With no current card, nothing is shown until layoutContainer picks one.
				if(comp == m_current)
					m_current=null;
				
				return;
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		int ncomponents = parent.getComponentCount();
		Dimension size;
		int w = 0;
		int h = 0;

		for (int i = 0; i < ncomponents; i++)
		{
			Component comp = parent.getComponent(i);
			size = comp.getPreferredSize();
			w = Math.max(w, size.width);
			h = Math.max(h, size.height);
		}
			
		return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
	}

	public void invalidateLayout(Container parent)
	{
	}

	public void layoutContainer(Container parent)
	{
		Insets	insets = parent.getInsets();
		Component	comp;
		int	ncomponents = parent.getComponentCount();
		Rectangle rect = parent.getBounds();
		
		for (int k = 0; k < ncomponents; k++)
		{
			comp = parent.getComponent(k);
			if(m_current == null)
			{
				// The first child in container order becomes current, even if it was never added
				// with a constraint.
				m_current = comp;
				comp.setVisible(true);
			}
			
			if (comp == m_current)
			{
				comp.setBounds(insets.left, insets.top,
						rect.width-(insets.left+insets.right),
						rect.height-(insets.top+insets.bottom));
			}
		}
	}
	
	public void show(Container parent, Object constraint)
	{
		Component comp=(Component)m_cards.get(constraint);
	
		// An unknown constraint or the card already shown leaves everything unchanged.
		if(comp!=null&&comp!=m_current)
		{
			if(m_current!=null)
				m_current.setVisible(false);
			m_current=comp;
			comp.setVisible(true);
			// Revalidating runs layoutContainer again, so the newly shown card gets its bounds.
			parent.validate();
		}
	}
	
	public Component getCurrentCard()
	{
		return m_current;
	}

	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, name);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container parent)
	{
		return new Dimension(
			Integer.MAX_VALUE,
			Integer.MAX_VALUE
		);
	}

	public float getLayoutAlignmentX(Container parent)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent)
	{
		return 0.5f;
	}
}
