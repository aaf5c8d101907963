package rentaria.awt;

import rentaria.awt.config.TabsConsts;
import rentaria.awt.config.TabsRenderer;
import rentaria.util.NSHashtable;
import rentaria.util.NSVector;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ETabPanel control provides a tabbed panel. The title of the tab appears
 * selected when you click on it, and the component to which it corresponds
 * comes to front. The tab contents are laid out with a CardLayout.
 */

public class ETabPanel extends EPanel implements TabsConsts, ActionListener
{
    ETabSelector	m_tabSelector;
    EPanel		m_content;
    CardLayout		m_cardLayout;
    NSHashtable		m_tabMapping;
    /**
     * Holds null, a single ActionListener, or an NSVector of listeners once a second one is added.
     */
    Object		m_listener;
    /** True while paint runs. */
    boolean		m_painting;
    public static final String TAB_SELECTED = "TAB_SELECTED";
    public static final String DEFAULT_TAB = "Tab";
    
    // the default prefix for automatic tabs name.
    public String TAB_TITLE = DEFAULT_TAB;

    /**
     * Builds an ETabPanel control with the tabs at the top.
     */
    public ETabPanel()
    {
	this( 0 );
    }

    /**
     * Builds an ETabPanel control with the specified alignment. Possible
     * alignments are 0 (top), 1 (bottom), 2 (left) and 3 (right).
     */
    public ETabPanel( int align )
    {
	// These calls go to super because this class turns add, remove and setLayout into tab
	// operations or no-ops. The panel itself stays a BorderLayout, and the tab pages live in
	// m_content under the CardLayout.
	super.setLayout(new BorderLayout(0, 0));
	m_tabSelector = new ETabSelector();
	m_tabSelector.addActionListener(this);

	m_content = new EPanel();
	m_cardLayout = new CardLayout(0, 0);
	m_content.setLayout(m_cardLayout);
	super.add(m_content, BorderLayout.CENTER);

	setAlignment(align);
	m_tabMapping = new NSHashtable(5);
	m_mayfocus = true;
    }

    /**
     * Aligns the list of tabs. This should be one of 0 (top), 1 (bottom),
     * 2 (left) and 3 (right). If this value is invalid, the alignment
     * defaults to the top.
     */
    public void setAlignment( int align )
    {
	// Removing first lets the alignment change repeatedly without adding the selector twice. The
	// call from the constructor removes nothing. It goes by the selector's index, as
	// Container.remove(Component) would end in this class's remove(int) and drop a tab page.
	if ( m_tabSelector.getParent() == this )
	    super.remove(getComponentZOrder(m_tabSelector));

	switch (align)
	{
	case 0: // top
	    super.add(m_tabSelector, BorderLayout.NORTH);
	    break;
	case 1: // bottom
	    super.add(m_tabSelector, BorderLayout.SOUTH);
	    break;
	case 2: // left
	    super.add(m_tabSelector, BorderLayout.WEST);
	    break;
	case 3: // right
	    super.add(m_tabSelector, BorderLayout.EAST);
	    break;
	// Any other value is treated as top and stored as 0, so getAlignment() then reports 0.
	default:
	    super.add(m_tabSelector, BorderLayout.NORTH);
	    align = 0;
	    break;
	}

	m_tabSelector.setAlignment(align);
	invalidate();
	validate();
    }

    /**
     * Returns the current position of the tabs.
     */
    public int getAlignment()
    {
	return m_tabSelector.getAlignment();
    }

    /**
     * Adds an action listener to this tab panel. 
     * Action events are generated when user clicks on a tab.
     */
    public synchronized void addActionListener( ActionListener l )
    {
	// This stays a bare listener until a second one arrives, then becomes an NSVector. It never
	// turns back into a bare listener, even after removals.
	if ( m_listener == null )
	{
	    m_listener = l;
	}
	else if ( m_listener instanceof NSVector )
	{
	    ((NSVector)m_listener).addElement(l);
	}
	else
	{
	    NSVector listeners = new NSVector();
	    listeners.addElement(m_listener);
	    listeners.addElement(l);
	    m_listener = listeners;
	}
    }

    /**
     * Removes an action listener from this tab panel.
     */
    public synchronized void removeActionListener( ActionListener l )
    {
	if ( m_listener == null )
	{
	    return;
	}
	else if ( m_listener instanceof NSVector )
	{
	    ((NSVector)m_listener).removeElement(l);
	}
	else if ( m_listener == l )
	{
	    m_listener = null;
	}
    }

    /**
     * Adds a component to be displayed when user selects the specified tab.
     * The tab is added at the end position.
     */
    public void addTab( Object obj, Component comp )
    {
	addTabAt(obj, comp, -1);
    }

    /**
     * Adds a component to be displayed when user selects the specified tab.
     * The tab is added at the specified position.
     */
    public void addTabAt( Object obj, Component comp, int n )
    {
	int realpos = n;

	// Out-of-range positions append. With 3 tabs, n = -1 and n = 7 both insert at position 3.
	if ( n < 0 || n > getTabCount()) // add at end of position
	{
	    realpos = getTabCount();
	}
	m_tabSelector.insertTab(obj, realpos);
	// card name derived from the component and its tab
	String hashcode = Integer.toString(comp.hashCode() ^ obj.hashCode());

	// The card name is the XOR of the component's and the tab's hash codes. setSelectedTab
	// recomputes it, so neither hash code may change while the tab is in the panel.
	m_content.add(comp, hashcode);

	synchronized(this)
	{
	    // The map is keyed by the tab object. Adding the same tab object again replaces its
	    // component in the map.
	    m_tabMapping.put(obj, comp);
	}

	validate();
    }

    /**
     * Adds a component to be displayed when user selects the specified tab.
     * The tab is added at the end position.
     */
    public void add( Component comp, Object obj )
    {
	addTab(obj, comp);
    }

    /**
     * Adds a component and the associated tab.
     * The tab is added at the end position.
     */
    public Component add( Component comp )
    {
	// gives proper name to default tab
	String name = comp.getName();

	// A blank component name falls back to TAB_TITLE, or to DEFAULT_TAB if TAB_TITLE is blank too.
	if ( name == null || name.trim().equals("") )
	{
	    if (!TAB_TITLE.trim().equals(""))
	    {
		name = TAB_TITLE;
	    }
	    else
	    {
		name = DEFAULT_TAB;
	    }
	}
	// The title gets the 1-based position of the new tab. With two tabs present and no names, the
	// new tab is titled "Tab 3".
	addTab( name.trim() + " " + (getTabCount() + 1), comp );

	return comp;
    }

    /**
     * Adds a component to be displayed when user selects the specified tab.
     * The tab is added at the specified position.
     */
    public void add( Component comp, Object obj, int n )
    {
	addTabAt( obj, comp, n );
    }

    /**
     * Adds a component and the associated tab.
     * The tab is added at the end position.
     */
    public Component add( String name, Component comp )
    {
	addTabAt( name, comp, -1 );

	return comp;
    }

    /**
     * Removes the specified tab and the corresponding component.
     */
    public boolean removeTab( Object obj )
    {
	boolean r = true;
	Component comp = null;

	// A null tab makes this return false without changing anything.
	if ( obj != null )
	{
	    r = m_tabSelector.removeTab(obj);
	    synchronized(this)
	    {
		comp = (Component) m_tabMapping.get(obj);
	    }

	    if ( comp != null )
	    {
		m_content.remove(comp);
	    }
	}

	// True only when the selector dropped the tab and a component was mapped to it.
	return (r && comp != null);
    }

    /**
     * Removes the tab and the corresponding component at the specified position.
     */
    public boolean removeTabAt( int n )
    {
	Object obj = m_tabSelector.getTabAt(n);

	return removeTab(obj);
    }

    public void remove( int n )
    {
	removeTabAt(n);
    }

    /**
     * Selects the specified tab and displays the corresponding component.
     */
    public boolean setSelectedTab( Object obj )
    {
	Component comp = null;
	boolean r = false;

	// Returns false and changes nothing for null or for a tab with no mapped component.
	if ( obj != null )
	{
	    synchronized(this)
	    {
		comp = (Component) m_tabMapping.get(obj);
	    }
	    if ( comp != null )
	    {
		String hashcode = Integer.toString(comp.hashCode() ^ obj.hashCode());
		m_cardLayout.show( m_content, hashcode);
		m_tabSelector.setSelectedTab(obj);
		r = true;
	    }
	}

	return r;
    }

    /**
     * Returns the selected tab.
     */
    public Object getSelectedTab()
    {
	return m_tabSelector.getSelectedTab();
    }

    /**
     * Returns the number of tabs.
     */
    public int getTabCount()
    {
	return m_tabSelector.getTabCount();
    }

    /**
     * Returns the number of components.
     */
    public int getComponentCount()
    {
	// Reports tabs, not the panel's own children, so container code sees the tab pages as its
	// contents.
	return getTabCount();
    }

    /**
     * Returns the specified component.
     */
    public Component getComponent( int n )
    {
	Component comp = null;
	Object obj = m_tabSelector.getTabAt(n);

	if ( obj != null )
	{
	    synchronized(this)
	    {
		comp = (Component) m_tabMapping.get(obj);
	    }
	}

	return comp;
    }

    /**
     * Container.paint draws the lightweight children that getComponents returns; while painting
     * these are the panel's own children (tab selector and page panel), not the tab pages.
     */
    public void paint( Graphics g )
    {
	m_painting = true;
	try
	{
	    super.paint(g);
	}
	finally
	{
	    m_painting = false;
	}
    }

    public Component[] getComponents()
    {
	if ( m_painting )
	{
	    return super.getComponents();
	}
	// Slots stay null for tabs with no mapped component.
	Component components[] = new Component[getTabCount()];

	synchronized(this)
	{
	    for( int i = 0; i < getTabCount(); i++)
	    {
		Object obj = m_tabSelector.getTabAt(i);
                    
		if ( obj != null )
		{
		    components[i] = (Component) m_tabMapping.get(obj);
		}
	    }
	}

	return components;
    }

    public void actionPerformed( ActionEvent evt )
    {
	// Listeners fire only for selector clicks that land on a tab with a mapped component.
	if ( evt.getSource() == m_tabSelector && 
	     setSelectedTab(getSelectedTab()) )
	{
	    fireActionEvent();
	}
    }

    protected void fireActionEvent()
    {
	Object obj = getSelectedTab();
	if ( obj != null && m_listener != null )
	{
	    // The tab index travels in the modifiers argument of ActionEvent, so listeners read it
	    // with getModifiers().
	    ActionEvent evt = new ActionEvent
		(  this, ActionEvent.ACTION_PERFORMED, TAB_SELECTED,
		   m_tabSelector.getIndexOfTab(obj) );

	    if ( m_listener instanceof NSVector )
	    {
		NSVector listeners = (NSVector)m_listener;
		// Listeners are notified from the last added to the first.
		for ( int i = listeners.size() - 1; i >= 0; i-- )
		{
		    ((ActionListener)listeners.elementAt(i)).actionPerformed(evt);
		}
	    }
	    else
	    {
		((ActionListener)m_listener).actionPerformed(evt);
	    }
	}
    }

    /**
     * Returns null and adds nothing. Positioned adds go through add(Component, Object, int).
     */
    public Component add(Component comp, int pos) 
    {
	return null;
    }

    /**
     * These are no-ops, so the selector and content panels stay in place.
     */
    public void remove(Component comp) {} 
    public void removeAll() {}
    public void setLayout(LayoutManager mgr) {}
    /**
     * Reports the CardLayout of the tab pages, not the BorderLayout this panel itself uses.
     */
    public LayoutManager getLayout() 
    {
	return m_cardLayout;
    }

    public void setEnabled(boolean val)
    {   
	// Only the selected page's component tree is switched, and other pages keep their state.
	int pageIndex = m_tabSelector.getIndexOfTab(getSelectedTab());

	m_tabSelector.setEnabled(val);

	Component comp = getComponent(pageIndex);
	// With no selected page, the selector has already changed but this panel's own enabled state
	// does not.
	if ( comp == null )
	{
	    return;
	}

	setEnabled(comp, val);

	super.setEnabled(val);
	validate();
    }

    /**
     * Recurses through the whole component tree below comp.
     */
    protected void setEnabled(Component comp, boolean val)
    {
	comp.setEnabled(val);
	if ( comp instanceof Container )
	{
	    Container container = (Container)comp;
	    for( int idC = 0; idC < container.getComponentCount(); idC++)
	    {
		Component inside = container.getComponent(idC);
		setEnabled(inside, val);
	    }
	}
    }

    public final void setTabsRenderer(TabsRenderer renderer)
    {
	m_tabSelector.setTabsRenderer(renderer);
    }
  
    public final TabsRenderer getTabsRenderer()
    {
	return m_tabSelector.getTabsRenderer();
    }

}
