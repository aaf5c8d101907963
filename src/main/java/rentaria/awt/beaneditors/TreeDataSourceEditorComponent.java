/*
 * Edits a tree of ImageItem nodes in a panel inside a property editor. setValue copies a given
 * DefaultTreeDataSource into the panel's own tree, the user edits that tree, and getValue returns
 * a new source built from copies of its nodes. The constructor runs buildUI before setValue,
 * because buildUI creates the tree, its default root and every control that setValue and the
 * listeners use. Selecting a node in the tree box makes it m_currentNode, and updateEditItems
 * loads its item into the image, text, position and justification controls. Edits in those
 * controls go back into the same item through actionPerformed or textValueChanged, which mark the
 * tree changed and repaint it, while m_editLockFlag keeps the loading step from being written
 * straight back.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.DoubleBufferPanel;
import rentaria.awt.EButton;
import rentaria.awt.EComboListBox;
import rentaria.awt.EContainer;
import rentaria.awt.ELabel;
import rentaria.awt.EPanel;
import rentaria.awt.ERootPanel;
import rentaria.awt.EScrollbar;
import rentaria.awt.EScrollingSupportPanel;
import rentaria.awt.ETextField;
import rentaria.awt.ETreeBox;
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
import rentaria.datasource.tree.DefaultTreeDataSource;
import rentaria.datasource.tree.DefaultTreeNode;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNodeUtils;
import rentaria.image.ImageBundle;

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

public class TreeDataSourceEditorComponent
    extends PropertyChangePanel
    implements ActionListener, ItemListener, TextListener
{
    /**
     * Property editor whose firePropertyChange is called when an item is written back through
     * updateCurrentItem and when updateEditItems loads an item into the controls.
     */
    PropertyEditorSupport m_owner;

    EButton m_addItem;

    EButton m_delItem;

    ETreeBox m_content;

    ETextField m_itemText;

    EComboListBox m_position;

    EComboListBox m_justification;

    /**
     * The tree this panel edits. It is assigned only in buildUI, so setValue clears and refills it
     * in place and the tree box built over it keeps showing it.
     */
    DefaultTreeDataSource m_treeData;

    EScrollingSupportPanel m_treeScrollPanel;

    DefaultListDataSource m_position_ds;

    DefaultListDataSource m_justification_ds;

    /**
     * Converts between the tag text shown in the position combo and the Integer stored in an item;
     * its tags also fill the combo's rows in buildUI.
     */
    ImagePositionEditor m_ipE = new ImagePositionEditor();

    /**
     * Does the same for justification: tag text in the combo, Integer in the item.
     */
    JustificationEditor m_jE = new JustificationEditor();

    ImageBundlePanel m_imageBundlePanel;

    /**
     * Node whose item the controls show and edit. It starts as the root, is set on each tree
     * selection, and is set to null when the Remove action deletes it.
     */
    DefaultTreeNode m_currentNode;

    TreeNodeUtils m_treeNodeUtils;

    /**
     * Set while updateEditItems fills the controls from the current item; updateCurrentItem and
     * textValueChanged leave the item alone while it is set.
     */
    boolean m_editLockFlag;

    boolean m_editorEnabled;

    public void setValue (
        TreeDataSource edit)
    {
        // A null value leaves the current tree and controls untouched.
        if (edit != null)
        {
            // Only a DefaultTreeDataSource is accepted; any other TreeDataSource makes this cast
            // throw ClassCastException.
            DefaultTreeDataSource tmpData = (DefaultTreeDataSource) edit;
            // The source stays read-locked while this tree is write-locked. Both are released after
            // the copy, or when it fails.
            tmpData.readBegin ();
            m_treeData.writeBegin();
            // Clear out original data
            DefaultTreeNode root = (DefaultTreeNode)m_treeData.getRoot ();
            try
            {
            DefaultTreeNode tmpnode;

            // Takes away the first child until none is left, so the root node itself stays while
            // all its subtrees are dropped.
            while ( (tmpnode = (DefaultTreeNode) root.getFirstChild ()) != null)
            {
                root.remove (tmpnode, m_treeData);
            }

            // Copy new data
            DefaultTreeNode tmproot = (DefaultTreeNode)tmpData.getRoot ();

            // The source root's item is shared rather than copied. A source root without data gets
            // a new item named Root, as buildUI gives the first root.
            if (tmproot.getData () != null)
            {
                root.setData ( (ImageItem) tmproot.getData (), m_treeData);
            }
            else
            {
                root.setData ( new ImageItem (null, "Root"), m_treeData);
            }

            // Copies of the source's nodes go into this editor's tree; the source keeps its own.
            copyChildren (tmproot, root, m_treeData);

            }
            finally
            {
            // Clean up
            tmpData.readFinish ();
            m_treeData.writeFinish ();
            }

            // After a new value the root is selected and its item is loaded into the controls.
            m_content.selectNode (root);
            updateEditItems ();
        }
    }

    public DataSource getValue (
        )
    {
        // The returned source is built over a copy of this editor's nodes, which later edits and
        // values leave alone.
        DefaultTreeDataSource value = new DefaultTreeDataSource (null);
        // The new source's root gets the same item object as this tree's root, so both trees share
        // that item.
        DefaultTreeNode root = (DefaultTreeNode) m_treeData.getRoot ();
        ((DefaultTreeNode) value.getRoot ()).setData (root.getData (), value);
        // The new source is passed as the changer, so it, not this panel's tree, is the one the
        // copied nodes are added through.
        copyChildren (root, (DefaultTreeNode) value.getRoot (), value);
        return value;
    }

    /**
     * Adds to "to" a copy of each child of "from", with the copies of their own children below
     * them; the copies carry the same items.
     */
    void copyChildren (DefaultTreeNode from, DefaultTreeNode to, TreeDataSource changer)
    {
        // Walks the children of from in sibling order, so the copies keep the original order. Each
        // copy is attached to to before its own children are copied into it, so the recursion goes
        // as deep as the tree.
        for (DefaultTreeNode node = (DefaultTreeNode) from.getFirstChild (); node != null;
            node = (DefaultTreeNode) node.getNextSibling ())
        {
            DefaultTreeNode copy = new DefaultTreeNode ();
            copy.setData (node.getData (), changer);
            to.add (copy, changer);
            copyChildren (node, copy, changer);
        }
    }

    public TreeDataSourceEditorComponent (
        TreeDataSource edit,
        PropertyEditorSupport owner)
    {
        m_owner = owner;
        buildUI ();
        // With a null edit, setValue does nothing and the panel keeps the single Root node from
        // buildUI, with the item controls still disabled.
        setValue (edit);
    }

    public void itemStateChanged (
        ItemEvent e)
    {
        Object src = e.getSource ();
        int stateChange = e.getStateChange ();

        // Deselections and events from other sources are ignored; when several objects are
        // selected only the first one becomes current.
        if ( (src == m_content) && (stateChange == e.SELECTED))
        {
            m_currentNode = (DefaultTreeNode)m_content.getSelectedObjects ()[0];
            setEditorEnabled (true);
            updateEditItems ();
        }
    }

    /**
     * Turns the item controls and the Remove button on or off together and repaints each one; the
     * Add button is never disabled here.
     */
    void setEditorEnabled (boolean state)
    {
        m_editorEnabled = state;

        m_imageBundlePanel.setEnabled (state);
        m_imageBundlePanel.repaint ();

        m_itemText.setEnabled (state);
        m_itemText.repaint ();

        m_position.setEnabled (state);
        m_position.repaint ();

        m_justification.setEnabled (state);
        m_justification.repaint ();

        m_delItem.setEnabled (state);
        m_delItem.repaint ();

    }

    /**
     * Copies the control values into the current node's item, then marks the tree changed,
     * repaints it and notifies the owner. It does nothing while the edit lock is held or when the
     * node has no item.
     */
    void updateCurrentItem ()
    {
    	ImageItem currentItem = (ImageItem)m_currentNode.getData ();

        if (!m_editLockFlag && (currentItem != null))
        {

            currentItem.setImage (m_imageBundlePanel.getImage());

            String text = m_itemText.getText ();
            // An empty text field stores a null name, which updateEditItems shows again as an
            // empty field.
            currentItem.setName (text.equals ("") ? null : text);

            Object o = m_position.getValue ();

            // With no chosen row the image position is left unchanged; otherwise the row's tag
            // text goes through the position editor to get the Integer to store.
            if (o != null)
            {
                m_ipE.setAsText ( ( (TextItem) o).getName ());
                currentItem.setImagePosition ( (Integer) m_ipE.getValue ());
            }

            o = m_justification.getValue ();

            // The justification works the same way, except that the Integer is unboxed to an int
            // before it is stored.
            if (o != null)
            {
                m_jE.setAsText ( ( (TextItem) o).getName ());
                currentItem.setJustification ( ( (Integer) m_jE.getValue ()).intValue ());
            }

            // Editing an item does not change any nodes, so the content change is marked inside a
            // write lock to tell the tree that its items differ.
            m_treeData.writeBegin ();
            m_treeData.markContentChange ();
            m_treeData.writeFinish ();

            m_content.repaint ();
            m_owner.firePropertyChange ();
        }
    }

    /**
     * Empty, so a call to this panel's own firePropertyChange has no effect.
     */
    public void firePropertyChange ()
    {
    }

    public void actionPerformed (
        ActionEvent e)
    {
        Object src = e.getSource ();

        if (src == m_addItem)
        {
            // New nodes start with a default item named Label and are added under the current
            // node, so with the root selected they become top-level entries.
            ImageItem newItem = new ImageItem (null);
            newItem.setName ("Label");
            newItem.setImagePosition (7);
            newItem.setJustification (0);

            DefaultTreeNode newNode = new DefaultTreeNode ();
            newNode.setData (newItem, m_treeData);

            m_treeData.writeBegin ();
            m_currentNode.add (newNode, m_treeData);
            m_treeData.writeFinish ();

            // The new node is selected and the controls are enabled, so it can be edited at once.
            m_content.selectNode (newNode);
            setEditorEnabled (true);
        }
        else if (src == m_delItem)
        {
            // The node to select next is found before removal, while the current node is still in
            // the tree.
            DefaultTreeNode newNode = (DefaultTreeNode)m_treeNodeUtils.getPrevNode (m_currentNode, false);
            m_treeData.writeBegin ();
            ((DefaultTreeNode)m_currentNode.getParent ()).remove (m_currentNode, m_treeData);
            m_treeData.writeFinish ();

            // The removed node is no longer current; selecting the earlier node makes a node
            // current again.
            m_currentNode = null;
            m_content.selectNode (newNode);
        }
        else if (src == m_itemText)
        {
            updateCurrentItem ();
        }
        else if ( (src == m_position) && (m_position.getValue () != null))
        {
            updateCurrentItem ();
        }
        else if ( (src == m_justification) && (m_justification.getValue () != null))
        {
            updateCurrentItem ();
        }
        else if ( (src == m_imageBundlePanel))
        {
            // Image changes from the image panel arrive as action events.
            updateCurrentItem ();
        }
    }

    void buildUI ()
    {
        EPanel contentpanel;
        EPanel itempanel;
        EPanel treepanel;
        EPanel buttonpanel;
        BevelBorder border;
        GroupBorder itemBorder;
        BevelBorder treeBorder;
        DoubleBufferPanel dbpanel;
        ERootPanel rootpanel;
        EContainer contentLayer;
        BorderLayout contentLayerLayout;
        BorderLayout layout;
        BorderLayout layout_contentpanel;
        TableauLayout itemLayout;
        FlowLayout buttonLayout;
        ScrollbarLayout treeLayout;

        // Frame Layout
        border = new BevelBorder (false);
        border.setInnerInsets (4, 4, 4, 4);
        border.setOuterInsets (0, 0, 0, 0);
        border.setSides (true, true, true, true);

        setBorder (border);
        layout = new BorderLayout (4, 4);

        setLayout (layout);

        // Double Buffer Panel
        dbpanel = new DoubleBufferPanel ();
        dbpanel.setLayout (new BorderLayout ());

        // Root Panel
        rootpanel = new ERootPanel ();
        dbpanel.add (rootpanel, BorderLayout.CENTER);
        contentLayer = rootpanel.getContentLayer ();
        contentLayerLayout = new BorderLayout (4, 4);
        contentLayer.setLayout (contentLayerLayout);

        // Content Panel
        contentpanel = new EPanel ();
        layout_contentpanel = new BorderLayout (4, 4);
        contentpanel.setLayout (layout_contentpanel);

        // Tree Panel
        treepanel = new EPanel ();
        treeBorder = new BevelBorder (Color.white, false);
        treepanel.setBorder (treeBorder);
        treeLayout = new ScrollbarLayout (0, 0);
        treepanel.setLayout (treeLayout);

        // Create a default tree data source with one node.
        DefaultTreeNode root = new DefaultTreeNode ();
        // The tree starts with a single root carrying an item named Root, and that root is also
        // the first current node.
        m_treeData = new DefaultTreeDataSource (root);
        root.setData (new ImageItem (null, "Root"), m_treeData);
        m_currentNode = root;

        // Create tree box
        m_content = new ETreeBox (m_treeData);
        m_content.addItemListener (this);
        m_treeData.writeBegin ();
        m_treeData.writeFinish ();

        // Used by the Remove action to find the node to select once the current node is gone.
        m_treeNodeUtils = new TreeNodeUtils (m_content);

        m_treeScrollPanel = new EScrollingSupportPanel (m_content);
        treepanel.add (m_treeScrollPanel, "center");

        // Vertical Scrollbar
        EScrollbar verticalScrollbar = new EScrollbar (1);
        treepanel.add (verticalScrollbar, "east");
        m_treeScrollPanel.setVerticalScrollbar (verticalScrollbar);

        // Horizontal Scrollbar
        EScrollbar horizontalScrollbar = new EScrollbar (0);
        treepanel.add (horizontalScrollbar, "south");
        m_treeScrollPanel.setHorizontalScrollbar (horizontalScrollbar);

        contentpanel.add (treepanel, "Center");
        contentLayer.add (contentpanel, "Center");

        // Item Panel
        itempanel = new EPanel ();
        itemBorder = new GroupBorder (null);
        itemBorder.setInnerInsets (8, 4, 8, 4);
        itemBorder.setOuterInsets (0, 0, 0, 0);
        itemBorder.setSides (true, false, true, false);

        itempanel.setBorder (itemBorder);
        itemLayout = new TableauLayout (4, 8, 0, 0);
        itempanel.setLayout (itemLayout);

        // Image and Text
        ELabel imageLabel = new ELabel ("Image");
        imageLabel.setImagePosition (7);
        imageLabel.setCentered (false);
        itempanel.add (imageLabel, new Point (0, 0));

        ImageBundleEditor ibe =
            new ImageBundleEditor (new ImageBundleEditorComponent (null, this));

        m_imageBundlePanel = new ImageBundlePanel (ibe);
        // Image edits reach this panel through this listener and then go through
        // updateCurrentItem.
        m_imageBundlePanel.addActionListener (this);
        itempanel.add (m_imageBundlePanel, new Point (1, 0));

        ELabel textLabel = new ELabel ("Text");
        textLabel.setImagePosition (7);
        textLabel.setCentered (false);
        itempanel.add (textLabel, new Point (0, 1));

        m_itemText = new ETextField (16);
        m_itemText.addActionListener (this);
        // The text field has two listeners: each text change updates only the name through
        // textValueChanged, and its action event runs the full updateCurrentItem.
        m_itemText.addTextListener (this);

        EWrapPanel textFieldWrapper = new EWrapPanel (m_itemText);
        itempanel.add (textFieldWrapper, new Point (1, 1));

        ELabel imagePositionLabel = new ELabel ("Image Position");
        imagePositionLabel.setImagePosition (7);
        imagePositionLabel.setCentered (false);
        itempanel.add (imagePositionLabel, new Point (0, 2));

        // Rows are added in tag order, so row i holds tag i of the position editor;
        // updateEditItems searches these rows for the item's current tag.
        String ipETags[] = m_ipE.getTags ();
        m_position_ds = new DefaultListDataSource ();
        m_position_ds.writeBegin ();

        for (int i = 0; i < ipETags.length; i++)
        {
            m_position_ds.addData (new TextItem (ipETags[i]));
        }

        m_position_ds.writeFinish ();

        m_position = new EComboListBox (m_position_ds);
        m_position.addActionListener (this);
        itempanel.add (m_position, new Point (1, 2));

        ELabel justificationLabel = new ELabel ("Justification");
        justificationLabel.setImagePosition (7);
        justificationLabel.setCentered (false);
        itempanel.add (justificationLabel, new Point (0, 3));

        // Filled the same way from the justification editor's tags, so row i holds its tag i.
        String jETags[] = m_jE.getTags ();
        m_justification_ds = new DefaultListDataSource ();
        m_justification_ds.writeBegin ();

        for (int i = 0; i < jETags.length; i++)
        {
            m_justification_ds.addData (new TextItem (jETags[i]));
        }

        m_justification_ds.writeFinish ();

        m_justification = new EComboListBox (m_justification_ds);
        m_justification.addActionListener (this);
        itempanel.add (m_justification, new Point (1, 3));

        contentLayer.add (itempanel, "East");

        // Button Panel
        buttonpanel = new EPanel ();
        buttonLayout = new FlowLayout (0, 4, 0);
        buttonpanel.setLayout (buttonLayout);

        m_addItem = new EButton ("     Add     ");
        m_addItem.setImagePosition (1);
        m_addItem.setCentered (true);
        m_addItem.addActionListener (this);
        buttonpanel.add (m_addItem);

        m_delItem = new EButton ("  Remove  ");
        m_delItem.setImagePosition (1);
        m_delItem.setCentered (true);
        m_delItem.addActionListener (this);
        buttonpanel.add (m_delItem);

        contentLayer.add (buttonpanel, "South");

        // setup frame layout
        add (dbpanel, "Center");

        // Disable editors
        setEditorEnabled (false);

    }

    /**
     * Fixed preferred size of 460 by 220, whatever the tree holds.
     */
    public Dimension getPreferredSize ()
    {
        return new Dimension (460, 220);
    }

    /**
     * Climbs the parent chain and returns the nearest enclosing Frame, or null when the panel sits
     * in no Frame.
     */
    Frame getParentFrame ()
    {
        Frame result = null;

        for (Container p = getParent (); p != null; p = p.getParent ())
        {
            if (p instanceof Frame)
            {
                result = (Frame) p;

                break;
            }
        }

        return result;
    }

    public void textValueChanged (
        TextEvent e)
    {
        // Skipped while the controls are being loaded and when no node or no item is current.
        if ( (e.getSource () == m_itemText) && !m_editLockFlag && (m_currentNode != null)
            && (m_currentNode.getData () != null))
        {
            ((ImageItem)m_currentNode.getData ()).setName (m_itemText.getText());
	        // Unlike updateCurrentItem, the name is stored as typed, so an empty field stores an
	        // empty string rather than null, and the owner is not notified on this path.
	        m_treeData.writeBegin ();
	        m_treeData.markContentChange ();
	        m_treeData.writeFinish ();

	        m_content.repaint ();
        }
    }

    /**
     * Returns Java source for an empty DefaultTreeDataSource; the nodes edited here are not part
     * of the string.
     */
    public String getJavaInitString ()
    {
    	return "new rentaria.datasource.tree.DefaultTreeDataSource(null)";
    }

    void updateEditItems ()
    {
        int n;
        String text;

        // Held while the controls are filled, so listener calls their setters set off do not write
        // the values straight back into the item.
        m_editLockFlag = true;

        // Remove is enabled for any current node but the root.
        m_delItem.setEnabled (m_treeData.getRoot() != m_currentNode);
        m_delItem.repaint ();

        ImageItem currentItem = (ImageItem)m_currentNode.getData ();

        if (currentItem != null)
        {
            // The item's image is wrapped in a new ImageBundle for the image panel; an item
            // without an image clears the panel.
            ImageBundle imageBundle = (currentItem.getImage()==null) ? null :
            	new ImageBundle(currentItem.getImage());
            m_imageBundlePanel.setImageBundle(imageBundle);
            m_imageBundlePanel.repaint ();

            text = currentItem.getName ();
            m_itemText.setText (text == null ? "" : text);
            m_itemText.repaint ();

            // The stored Integer goes through the position editor to get its tag text, and the
            // combo row holding that tag is selected. If no row matches, the combo keeps its
            // earlier selection.
            m_ipE.setValue (new Integer (currentItem.getImagePosition ()));

            String ipString = m_ipE.getAsText ();
            ListDataSource ds = m_position.getListDataSource ();
            n = ds.getDataCount ();

            for (int i = 0; i < n; i++)
            {
                if ( ( (TextItem) ds.getData (i)).getName () == ipString)
                {
                    m_position.getListBox ().selectRow (i);
                    m_position.repaint ();

                    break;
                }
            }

            // The justification combo is matched the same way through the justification editor.
            m_jE.setValue (new Integer (currentItem.getJustification ()));

            String jString = m_jE.getAsText ();
            ds = m_justification.getListDataSource ();
            n = ds.getDataCount ();

            for (int i = 0; i < n; i++)
            {
                if ( ( (TextItem) ds.getData (i)).getName () == jString)
                {
                    m_justification.getListBox ().selectRow (i);
                    m_justification.repaint ();

                    break;
                }
            }

            // The owner is notified after loading as well, and the lock is released only on this
            // path.
            m_owner.firePropertyChange ();
            m_editLockFlag = false;
        }
        else
        {
            // With no item, the image and text are cleared and both combos are set to their first
            // row.
            m_imageBundlePanel.setImageBundle(null);
            m_imageBundlePanel.repaint ();

            m_itemText.setText ("");
            m_itemText.repaint ();

            m_position.getListBox ().selectRow (0);
            m_position.repaint ();

            m_justification.getListBox ().selectRow (0);
            m_justification.repaint ();
        }
    }
}
