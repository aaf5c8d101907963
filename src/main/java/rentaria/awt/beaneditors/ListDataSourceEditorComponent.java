/*
 * Panel that edits a list of image items in its own list, m_listData. setValue loads that list
 * from a given source, and getValue hands back a new list holding its items. Selecting a row makes
 * that item current and loads its image, text, image position and justification into the fields.
 * Edits in the fields are written back to the current item, and then the owning editor's
 * firePropertyChange is called. Add inserts a new item after the current one; Remove deletes the
 * current one and selects a neighbour. m_editLockFlag stops values being loaded into the fields
 * from being written back into the item.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.DoubleBufferPanel;
import rentaria.awt.EButton;
import rentaria.awt.EComboListBox;
import rentaria.awt.EContainer;
import rentaria.awt.ELabel;
import rentaria.awt.EListBox;
import rentaria.awt.EPanel;
import rentaria.awt.ERootPanel;
import rentaria.awt.EScrollbar;
import rentaria.awt.EScrollingSupportPanel;
import rentaria.awt.ETextField;
import rentaria.awt.EWrapPanel;
import rentaria.awt.borders.BevelBorder;
import rentaria.awt.borders.GroupBorder;
import rentaria.awt.item.ImageItem;
import rentaria.awt.item.TextItem;
import rentaria.awt.layout.ScrollbarLayout;
import rentaria.awt.layout.TableauLayout;
import rentaria.datasource.DataSource;
import rentaria.datasource.list.DefaultListDataSource;
import rentaria.datasource.list.ListDataSource;
import rentaria.image.ImageBundle;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyEditorSupport;

/*
    <p>
    This class implements a front-end panel for the custom property editor of
    list data sources. The values are exchanged through
    <em>setValue</em>
    and
    <em>getValue</em>;
    each list item can be edited for its image, text, image position and
    justification.
 */

public class
ListDataSourceEditorComponent
    extends
    PropertyChangePanel
    implements
	ActionListener,
	ItemListener,
	TextListener
{
    /**
     * The property editor that owns this panel; its firePropertyChange is called after an item is
     * changed or loaded.
     */
    PropertyEditorSupport
		m_owner;

    EButton	m_addItem,
		m_delItem;

    EListBox	m_content;
    ETextField	m_itemText;
    EComboListBox
		m_position,
		m_justification;
    /**
     * The list being edited, shown by m_content. It is created in buildUI, so buildUI must run
     * before setValue or getValue.
     */
    DefaultListDataSource
		m_listData;
    EScrollingSupportPanel
	        m_listScrollPanel;
    /**
     * Rows for the two combo boxes, built from the tags of m_ipE and m_jE so that a selected row's
     * name is a text those editors accept.
     */
    DefaultListDataSource
		m_position_ds,
		m_justification_ds;
    /**
     * m_ipE and m_jE convert between the tag names in the combo boxes and the int values stored in
     * an item.
     */
    ImagePositionEditor
		m_ipE = new ImagePositionEditor();
    JustificationEditor
		m_jE = new JustificationEditor();
    ImageBundlePanel
		m_imageBundlePanel;
    /**
     * Item selected for editing; null when no row is current.
     */
    ImageItem
		m_currentItem;
    /**
     * m_editLockFlag is true while updateEditItems loads the fields, and updateCurrentItem does
     * nothing while it is set.
     */
    boolean
		m_editLockFlag,
		m_editorEnabled;

    /**
     * A null edit is ignored, so the constructor's call with null leaves the list empty.
     */
    public void
    setValue(
	ListDataSource	edit
	)
    {
	DefaultListDataSource
		tmpData;
	int
	    	n;
	if( edit != null )
	{
            m_listData.writeBegin();
	    n = m_listData.getDataCount();
	    // Removes from the last index down, so each removal leaves the indices still to be removed
	    // unchanged.
	    for( int i = n - 1 ; i >= 0 ; i-- )
		m_listData.removeData( i );

	    // The source must be a DefaultListDataSource; any other ListDataSource throws a
	    // ClassCastException here.
	    tmpData = (DefaultListDataSource)edit;
	    tmpData.readBegin();
            n = tmpData.getDataCount();
	    for( int i = 0 ; i < n ; i++ )
		m_listData.addData( tmpData.getData( i ) );

	    tmpData.readFinish();
	    m_listData.writeFinish();
            // After a reload no row is selected, so the fields are disabled until the user picks
            // one.
            setEditorEnabled( false );
	    updateEditItems();
	}
    }

    /**
     * Each call builds a new DefaultListDataSource with m_listData's items in the same order;
     * later edits in the panel change m_listData, not this returned object.
     */
    public DataSource
    getValue()
    {
	DefaultListDataSource
		tmpData = new DefaultListDataSource();
	int
		n;

	tmpData.writeBegin();
        m_listData.readBegin();
        n = m_listData.getDataCount();
        for( int i = 0 ; i < n ; i++ )
	    tmpData.addData( m_listData.getData( i ) );

        m_listData.readFinish();
	tmpData.writeFinish();
	return tmpData;
    }

    public
    ListDataSourceEditorComponent(
	ListDataSource	edit,
	PropertyEditorSupport
	owner
	)
    {
	m_owner = owner;
	// The widgets and m_listData must exist before setValue fills them.
	buildUI();
	setValue( edit );
    }

    public void
    itemStateChanged(
	ItemEvent
		e
	)
    {
	Object
		src = e.getSource();
	int
		stateChange = e.getStateChange();

	if( src == m_content &&
	    stateChange == ItemEvent.SELECTED )
	{
            // Only a SELECTED event from the list counts. The first selected object becomes
            // current, so every item in the list must be an ImageItem.
            m_currentItem = (ImageItem)m_content.getSelectedObjects()[0];
	    setEditorEnabled( true );
	    updateEditItems();
	}
    }

    /**
     * Enables or disables the item fields and the Remove button together; Add is left enabled so
     * that an empty list can still get an item.
     */
    void
    setEditorEnabled(
	boolean	state
	)
    {
	m_editorEnabled = state;
	m_imageBundlePanel.setEnabled( state );
	m_imageBundlePanel.repaint();
	m_itemText.setEnabled( state );
	m_itemText.repaint();
	m_position.setEnabled( state );
	m_position.repaint();
	m_justification.setEnabled( state );
	m_justification.repaint();
	m_delItem.setEnabled( state );
	m_delItem.repaint();
    }

    void
    updateCurrentItem()
    {
	// Skipped while updateEditItems is loading the fields, and when no item is current.
	if( !m_editLockFlag && m_currentItem != null )
	{
	    String  text;
	    Object  o;

	    m_currentItem.setImage( m_imageBundlePanel.getImage() );
	    text = m_itemText.getText();
	    // An empty text field is stored as a null name, not as "".
	    m_currentItem.setName( text.equals( "" ) ? null : text );
            o = m_position.getValue();
            if( o != null )
            {
                // The combo row's name is a position tag; the editor turns it into the int value,
                // for example "MIDDLE/RIGHT" in the justification combo gives 33.
                m_ipE.setAsText( ( (TextItem) o ).getName() );
		m_currentItem.setImagePosition(
                    ( (Integer) m_ipE.getValue() ).intValue() );
            }
	    o = m_justification.getValue();
	    if( o != null )
	    {
		m_jE.setAsText( ( (TextItem) o ).getName() );
		m_currentItem.setJustification(
		    ( (Integer) m_jE.getValue() ).intValue() );
	    }
	    // markContentChange is made inside a write bracket, like every other change to m_listData
	    // here.
	    m_listData.writeBegin();
            m_listData.markContentChange();
	    m_listData.writeFinish();
	    m_content.repaint();
            m_owner.firePropertyChange();
	}
    }

    /**
     * Empty, so a call made on this panel as an owner, for example by the image bundle component
     * built in buildUI, fires nothing; the owner is notified from updateCurrentItem instead.
     */
    public void
    firePropertyChange()
    {
    }

    public void
    actionPerformed(
	ActionEvent
		e
	)
    {
	Object  src = e.getSource();

	if( src == m_addItem )
        {
	    int
                    currentIndex;
            ImageItem
		    newItem = new ImageItem( null );

	    // New items start as "Label" with image position 7 and justification 0, which
	    // JustificationEditor names TOP/LEFT.
	    newItem.setName( "Label" );
	    newItem.setImagePosition( 7 );
	    newItem.setJustification( 0 );
	    // The new item goes right after the current one. If indexOf gives -1, as it would with no
	    // current item, the item goes in at index 0.
	    currentIndex = m_listData.indexOf( m_currentItem );
	    m_listData.writeBegin();
            m_listData.addData( newItem, currentIndex + 1 );
	    m_listData.writeFinish();
	    m_content.selectRow( m_listData.indexOf( newItem ) );
	    setEditorEnabled( true );
        } else if( src == m_delItem ) {
	    int
	            oldIndex;
	    int
	            numItems;

	    // The index is taken before the removal, so the neighbour can be chosen afterwards.
	    oldIndex = m_listData.indexOf( m_currentItem );
	    m_listData.writeBegin();
	    m_listData.removeData( m_currentItem );
	    m_listData.writeFinish();
	    m_currentItem = null;
	    numItems = m_listData.getDataCount();

	    if( numItems > 0 )
            {
		// Selects the row that was above the deleted one, or the new first row if the first was
		// deleted. For example, removing index 3 of 5 selects row 2, and removing index 0 selects
		// row 0.
		if( oldIndex == 0 )
		    m_content.selectRow( oldIndex );
		else
		    m_content.selectRow( oldIndex - 1 );
	    } else {
		// With the list now empty, the fields are cleared and disabled.
		updateEditItems();
		setEditorEnabled( false );
	    }
	} else if( src == m_itemText ) {
	    updateCurrentItem();
	} else if( src == m_position &&
		   m_position.getValue() != null ) {
	    updateCurrentItem();
	} else if( src == m_justification &&
		   m_justification.getValue() != null ) {
	    updateCurrentItem();
	} else if( src == m_imageBundlePanel ) {
	    updateCurrentItem();
	}
    }

    /**
     * Builds a double-buffered root panel. The list with its two scrollbars goes in the centre,
     * the item fields go east in a grid where Point(column, row) places each label and field, and
     * the Add and Remove buttons go south.
     */
    void
    buildUI()
    {
	BevelBorder
	    border = new BevelBorder( false );
        border.setInnerInsets( 4, 4, 4, 4 );
        border.setOuterInsets( 0, 0, 0, 0 );
        border.setSides( true, true, true, true );
        setBorder( border );

	BorderLayout
		layout = new BorderLayout( 4, 4 );
	setLayout( layout );

	DoubleBufferPanel
		dbpanel = new DoubleBufferPanel();
	dbpanel.setLayout( new BorderLayout() );

	ERootPanel
		rootpanel = new ERootPanel();
	dbpanel.add( rootpanel, "Center" );

	EContainer
		contentLayer = rootpanel.getContentLayer();

	BorderLayout
		contentLayerLayout = new BorderLayout( 4, 4 );
	contentLayer.setLayout( contentLayerLayout );

	EPanel  contentpanel = new EPanel();
	BorderLayout
                    contentpanelLayout =
                            new BorderLayout( 4, 4 );
	contentpanel.setLayout( contentpanelLayout );

	EPanel  listpanel = new EPanel();
	BevelBorder
		    listBorder = new BevelBorder( Color.white,
						  false );
	listpanel.setBorder( listBorder );

	ScrollbarLayout
                    listLayout =
                            new ScrollbarLayout( 0, 0 );
	listpanel.setLayout( listLayout );

	m_listData = new DefaultListDataSource();
	m_content = new EListBox( m_listData );
	m_content.addItemListener( this );
        m_listData.writeBegin();
        m_listData.writeFinish();
	m_listScrollPanel = new EScrollingSupportPanel( m_content );
	listpanel.add( m_listScrollPanel, "center" );

	EScrollbar
		verticalScrollbar = new EScrollbar(
                Adjustable.VERTICAL );
        listpanel.add( verticalScrollbar, "east" );
	m_listScrollPanel.setVerticalScrollbar( verticalScrollbar );

	EScrollbar
		horizontalScrollbar = new EScrollbar(
                Adjustable.HORIZONTAL );
	listpanel.add( horizontalScrollbar, "south" );
	m_listScrollPanel.setHorizontalScrollbar( horizontalScrollbar );

	contentpanel.add( listpanel, "Center" );
	contentLayer.add( contentpanel, "Center" );

	EPanel  itempanel = new EPanel();
	GroupBorder
		    itemBorder = new GroupBorder( null );
	itemBorder.setInnerInsets( 8, 4, 8, 4 );
	itemBorder.setOuterInsets( 0, 0, 0, 0 );
	itemBorder.setSides( true, false, true, false );
	itempanel.setBorder( itemBorder );

	TableauLayout
		itemLayout = new TableauLayout( 4, 8,
						  0, 0 );
	itempanel.setLayout( itemLayout );

	ELabel  imageLabel = new ELabel( "Image" );
	imageLabel.setImagePosition( 7 );
	imageLabel.setCentered( false );
	itempanel.add( imageLabel, new Point( 0, 0 ) );

	// The image bundle component gets this panel as its owner.
	ImageBundleEditor
                    ibe = new ImageBundleEditor( new ImageBundleEditorComponent(
			null, this ) );
	m_imageBundlePanel = new ImageBundlePanel( ibe );
	m_imageBundlePanel.addActionListener( this );
	itempanel.add( m_imageBundlePanel, new Point( 1, 0 ) );

	ELabel  textLabel = new ELabel( "Text" );
	textLabel.setImagePosition( 7 );
	textLabel.setCentered( false );
	itempanel.add( textLabel, new Point( 0, 1 ) );

	m_itemText = new ETextField( 16 );
	m_itemText.addActionListener( this );
	m_itemText.addTextListener( this );
	EWrapPanel
                    textPanel = new EWrapPanel( m_itemText );
	itempanel.add( textPanel, new Point( 1, 1 ) );

	ELabel  imagePositionLabel = new ELabel( "Image Position" );
	imagePositionLabel.setImagePosition( 7 );
	imagePositionLabel.setCentered( false );
	itempanel.add( imagePositionLabel, new Point( 0, 2 ) );

	String  []ipETags = m_ipE.getTags();

	m_position_ds = new DefaultListDataSource();
        m_position_ds.writeBegin();
	for( int i = 0 ; i < ipETags.length ; i++ )
	    m_position_ds.addData( new TextItem( ipETags[ i ] ) );

        m_position_ds.writeFinish();
	m_position = new EComboListBox( m_position_ds );
	m_position.addActionListener( this );
	itempanel.add( m_position, new Point( 1, 2 ) );

	ELabel  justificationLabel = new ELabel( "Justification" );
	justificationLabel.setImagePosition( 7 );
	justificationLabel.setCentered( false );
	itempanel.add( justificationLabel, new Point( 0, 3 ) );

        String []jETags = m_jE.getTags();
	m_justification_ds = new DefaultListDataSource();
	m_justification_ds.writeBegin();
	for( int i = 0 ; i < jETags.length ; i++ )
	    m_justification_ds.addData( new TextItem( jETags[ i ] ) );

	m_justification_ds.writeFinish();
	m_justification = new EComboListBox( m_justification_ds );
	m_justification.addActionListener( this );
	itempanel.add( m_justification, new Point( 1, 3 ) );

	contentLayer.add( itempanel, "East" );

	EPanel
		buttonpanel = new EPanel();
	FlowLayout  buttonLayout =
		new FlowLayout( FlowLayout.LEFT,
				 4, 0 );
        buttonpanel.setLayout( buttonLayout );

	m_addItem = new EButton( "     Add     " );
	m_addItem.setImagePosition( 1 );
	m_addItem.setCentered( true );
	m_addItem.addActionListener( this );
	buttonpanel.add( m_addItem );

	m_delItem = new EButton( "  Remove  " );
	m_delItem.setImagePosition( 1 );
	m_delItem.setCentered( true );
	m_delItem.addActionListener( this );
	buttonpanel.add( m_delItem );

        contentLayer.add( buttonpanel, "South" );

	add( dbpanel, "Center" );

	// Starts with the fields disabled until a row is selected.
	setEditorEnabled( false );
    }

    public Dimension
    getPreferredSize()
    {
	return new Dimension( 460, 220 );
    }

    Frame
    getParentFrame()
    {
	Container
		p;

	// Walks up the parent chain and returns the first Frame found, or null if there is none.
	for( p = getParent() ; p != null ; p = p.getParent() )
	    if( p instanceof Frame )
		return (Frame)p;

	return null;
    }

    /**
     * Updates the current item's name on every keystroke. Unlike updateCurrentItem, it stores ""
     * as is and does not notify the owner.
     */
    public void
    textValueChanged(
	TextEvent	e
	)
    {
	if( e.getSource() == m_itemText )
        {
	    m_currentItem.setName( m_itemText.getText() );
            m_listData.writeBegin();
	    m_listData.markContentChange();
            m_listData.writeFinish();
	    m_content.repaint();
        }
    }

    public String
    getJavaInitString()
    {
	// The expression builds an empty DefaultListDataSource whatever items the panel holds.
	return "new rentaria.datasource.list.DefaultListDataSource()";
    }

    void
    updateEditItems()
    {
	// Set before the fields change, so that events fired by setText or selectRow do not write
	// half-loaded values back into the item.
	m_editLockFlag = true;

	if( m_currentItem != null )
        {
	    // An item with no image gives a null bundle, which leaves the image panel empty.
	    ImageBundle
		    imageBundle = m_currentItem.getImage() == null ?
			    null :
			    new ImageBundle( m_currentItem.getImage() );
	    m_imageBundlePanel.setImageBundle( imageBundle );
	    m_imageBundlePanel.repaint();

	    String  text = m_currentItem.getName();

            m_itemText.setText( text == null ? "" : text );
	    m_itemText.repaint();

	    m_ipE.setValue( new Integer( m_currentItem.getImagePosition() ) );

	    String
		    ipString = m_ipE.getAsText();
	    ListDataSource
		    ds = m_position.getListDataSource();
	    int
		    n = ds.getDataCount();

	    // Selects the combo row whose name equals the tag text the editor returns for the item's
	    // image position.
	    for( int i = 0 ; i < n ; i++ )
            {
                if( ( (TextItem) ds.getData( i ) ).getName() == ipString )
                {
		    m_position.getListBox().selectRow( i );
		    m_position.repaint();
		    break;
		}
	    }

	    m_jE.setValue( new Integer( m_currentItem.getJustification() ) );

	    String  jString = m_jE.getAsText();

	    ds = m_justification.getListDataSource();
	    n = ds.getDataCount();
	    for( int i = 0 ; i < n ; i++ )
            {
                if( ( (TextItem) ds.getData( i ) ).getName() == jString )
                {
		    m_justification.getListBox().selectRow( i );
		    m_justification.repaint();
		    break;
		}
	    }
            m_owner.firePropertyChange();
	    m_editLockFlag = false;
	}	else {
	    m_imageBundlePanel.setImageBundle( null );
	    m_imageBundlePanel.repaint();
	    m_itemText.setText( "" );
	    m_itemText.repaint();
	    m_position.getListBox().selectRow( 0 );
	    m_position.repaint();
	    m_justification.getListBox().selectRow( 0 );
	    m_justification.repaint();
	}
    }
}
