/*
 * Builds a property-editor panel for table data: a one-column table on the left, fields for one
 * item's image, text, image position and justification on the right, and Add and Remove buttons
 * below. updateEditItems loads the current ImageItem into those fields, and updateCurrentItem
 * writes the fields back into the item. m_editLockFlag is shared between the two so that loading
 * the fields does not trigger a write-back. The constructor stores the owner before calling
 * buildUI and setValue, because updating an item notifies the owner. Every field control starts
 * disabled until setEditorEnabled(true) is called.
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
import rentaria.awt.ETable;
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
import rentaria.datasource.table.DefaultTableColumn;
import rentaria.datasource.table.DefaultTableDataSource;
import rentaria.datasource.table.TableDataSource;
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

public class TableDataSourceEditorComponent extends PropertyChangePanel
    implements ActionListener, ItemListener, TextListener
{
    /**
     * Property editor that receives firePropertyChange whenever an item is loaded into the fields
     * or written back from them.
     */
    PropertyEditorSupport m_owner;
    
    EButton m_addItem, m_delItem;
    ETable m_content;
    ETextField m_itemText;
    EComboListBox m_position;
    EComboListBox m_justification;

    DefaultTableDataSource m_tableData;
    EScrollingSupportPanel m_tableScrollPanel;
    
    DefaultListDataSource m_position_ds;
    DefaultListDataSource m_justification_ds;
    
    /**
     * These editors convert between an item's integer image position or justification and the tag
     * text shown in the two combo boxes.
     */
    ImagePositionEditor m_ipE = new ImagePositionEditor();
    JustificationEditor m_jE = new JustificationEditor();
    
    ImageBundlePanel m_imageBundlePanel;
    ImageItem m_currentItem;
    /**
     * While this is true, updateCurrentItem returns at once; updateEditItems sets it before
     * filling the fields.
     */
    boolean m_editLockFlag;
    boolean m_editorEnabled;
    
    public void setValue(TableDataSource edit)
    {
    }
    
    public DataSource getValue()
    {
        return null;
    }
    
    public TableDataSourceEditorComponent(TableDataSource edit, PropertyEditorSupport owner)
    {
        m_owner = owner;
        buildUI();
        setValue(edit);
    }
    
    public void itemStateChanged(ItemEvent e)
    {
    }
    
    /**
     * Enables or disables the image, text, position, justification and Remove controls, repainting
     * each one; the Add button is left alone so it stays usable when no item is selected.
     */
    void setEditorEnabled(boolean state)
    {
        m_editorEnabled = state;
        m_imageBundlePanel.setEnabled(state);
        m_imageBundlePanel.repaint();
        m_itemText.setEnabled(state);
        m_itemText.repaint();
        m_position.setEnabled(state);
        m_position.repaint();
        m_justification.setEnabled(state);
        m_justification.repaint();
        m_delItem.setEnabled(state);
        m_delItem.repaint();
    }

    /**
     * Copies the field values into m_currentItem and refreshes the table; it does nothing while
     * fields are being loaded or when no item is selected.
     */
    void updateCurrentItem()
    {
        if (m_editLockFlag || m_currentItem == null) return;
        m_currentItem.setImage(m_imageBundlePanel.getImage());
        String text = m_itemText.getText();
        // An empty text field is stored as a null name, so an item cleared to "" has no name
        // rather than an empty one.
        m_currentItem.setName(text.equals("") ? (String)null : text);
        Object selected = m_position.getValue();
        if (selected != null) {
            // The selected entry's name is one of the editor's tags, so setAsText turns it back
            // into the Integer stored on the item.
            m_ipE.setAsText(((TextItem)selected).getName());
            m_currentItem.setImagePosition(((Integer)m_ipE.getValue()).intValue());
        }
        selected = m_justification.getValue();
        if (selected != null) {
            m_jE.setAsText(((TextItem)selected).getName());
            m_currentItem.setJustification(((Integer)m_jE.getValue()).intValue());
        }
        // The empty write block marks the content as changed so the table picks up the edited item
        // before it repaints.
        m_tableData.writeBegin();
        m_tableData.markContentChange();
        m_tableData.writeFinish();
        m_content.repaint();
        m_owner.firePropertyChange();
    }

    public void firePropertyChange()
    {
    }
    
    public void actionPerformed(ActionEvent e)
    {
    }
    
    /**
     * Assembles the nested panels. The root panel's content layer holds the table (Center), the
     * item fields (East) and the buttons (South).
     */
    void buildUI()
    {
        BevelBorder border = new BevelBorder(false);
        border.setInnerInsets(4, 4, 4, 4);
        border.setOuterInsets(0, 0, 0, 0);
        border.setSides(true, true, true, true);
        setBorder(border);

        BorderLayout layout = new BorderLayout(4, 4);
        setLayout(layout);

        DoubleBufferPanel dbPanel = new DoubleBufferPanel();
        dbPanel.setLayout(new BorderLayout());
        ERootPanel rootPanel = new ERootPanel();
        dbPanel.add(rootPanel, "Center");

        EContainer c = rootPanel.getContentLayer();
        BorderLayout mainLayout = new BorderLayout(4, 4);
        c.setLayout(mainLayout);

        EPanel contentPanel = new EPanel();
        BorderLayout contentLayout = new BorderLayout(4, 4);
        contentPanel.setLayout(contentLayout);
        
        EPanel scp = new EPanel();
        BevelBorder scpb = new BevelBorder(Color.white, false);
        scp.setBorder(scpb);
        
        // The scroll panel fills the centre cell, and the two scrollbars it drives sit on the east
        // and south edges.
        ScrollbarLayout scpl = new ScrollbarLayout(0, 0);
        scp.setLayout(scpl);
        
        DefaultTableColumn[] cols = new DefaultTableColumn[1];
        cols[0] = new DefaultTableColumn();
        cols[0].setHeader(new ImageItem(null, "Column One"));
        m_tableData = new DefaultTableDataSource(cols);
        m_content = new ETable(m_tableData);
        m_content.addItemListener(this);
        m_tableData.writeBegin();
        m_tableData.writeFinish();

        m_tableScrollPanel = new EScrollingSupportPanel(m_content);
        scp.add(m_tableScrollPanel, "center");
        
        EScrollbar vsb = new EScrollbar(1);
        scp.add(vsb, "east");
        m_tableScrollPanel.setVerticalScrollbar(vsb);
        
        EScrollbar hsb = new EScrollbar(0);
        scp.add(hsb, "south");
        m_tableScrollPanel.setHorizontalScrollbar(hsb);
        
        contentPanel.add(scp, "Center");
        c.add(contentPanel, "Center");

        EPanel itemPanel = new EPanel();
        GroupBorder itemBorder = new GroupBorder(null);
        itemBorder.setInnerInsets(8, 4, 8, 4);
        itemBorder.setOuterInsets(0, 0, 0, 0);
        itemBorder.setSides(true, false, true, false);
        itemPanel.setBorder(itemBorder);
        // Labels go in column 0 and their editors in column 1, one row each for image, text,
        // position and justification, addressed by Point cells.
        TableauLayout itemLayout = new TableauLayout(4, 8, 0, 0);
        itemPanel.setLayout(itemLayout);
        ELabel imageLabel = new ELabel("Image");
        imageLabel.setImagePosition(7);
        imageLabel.setCentered(false);
        itemPanel.add(imageLabel, new Point(0, 0));

        // The image bundle editor is given this panel, so image edits can report back here.
        ImageBundleEditor image = new ImageBundleEditor(new ImageBundleEditorComponent(null, this));
        m_imageBundlePanel = new ImageBundlePanel(image);
        m_imageBundlePanel.addActionListener(this);
        itemPanel.add(m_imageBundlePanel, new Point(1, 0));

        ELabel textLabel = new ELabel("Text");
        textLabel.setImagePosition(7);
        textLabel.setCentered(false);
        itemPanel.add(textLabel, new Point(0, 1));
        m_itemText = new ETextField(16);
        m_itemText.addActionListener(this);
        m_itemText.addTextListener(this);
        EWrapPanel tp = new EWrapPanel(m_itemText);
        itemPanel.add(tp, new Point(1, 1));

        ELabel positionLabel = new ELabel("Image Position");
        positionLabel.setImagePosition(7);
        positionLabel.setCentered(false);
        itemPanel.add(positionLabel, new Point(0, 2));
        // Each combo box is filled from its editor's tags. Entry names are therefore exactly the
        // strings that updateCurrentItem passes back to setAsText.
        String[] positionTags = m_ipE.getTags();
        m_position_ds = new DefaultListDataSource();
        m_position_ds.writeBegin();
        for (int i = 0; i < positionTags.length; i++) {
            m_position_ds.addData(new TextItem(positionTags[i]));
        }
        m_position_ds.writeFinish();
        m_position = new EComboListBox(m_position_ds);
        m_position.addActionListener(this);
        itemPanel.add(m_position, new Point(1, 2));
        
        ELabel justificationLabel = new ELabel("Justification");
        justificationLabel.setImagePosition(7);
        justificationLabel.setCentered(false);
        itemPanel.add(justificationLabel, new Point(0, 3));
        String[] justificationTags = m_jE.getTags();
        m_justification_ds = new DefaultListDataSource();
        m_justification_ds.writeBegin();
        for (int i = 0; i < justificationTags.length; i++) {
            m_justification_ds.addData(new TextItem(justificationTags[i]));
        }
        m_justification_ds.writeFinish();
        m_justification = new EComboListBox(m_justification_ds);
        m_justification.addActionListener(this);
        itemPanel.add(m_justification, new Point(1, 3));
        
        c.add(itemPanel, "East");

        EPanel buttonPanel = new EPanel();
        FlowLayout buttonLayout = new FlowLayout(FlowLayout.LEFT, 4, 0);
        buttonPanel.setLayout(buttonLayout);
        
        m_addItem = new EButton("     Add     ");
        m_addItem.setImagePosition(1);
        m_addItem.setCentered(true);
        m_addItem.addActionListener(this);
        buttonPanel.add(m_addItem);
        
        m_delItem = new EButton("  Remove  ");
        m_delItem.setImagePosition(1);
        m_delItem.setCentered(true);
        m_delItem.addActionListener(this);
        buttonPanel.add(m_delItem);
        
        c.add(buttonPanel, "South");

        add(dbPanel, "Center");
        
        // Starts with the item controls disabled, since m_currentItem is null until an item is
        // chosen.
        setEditorEnabled(false);
    }
    
    /**
     * Fixed preferred size of 460 by 220 pixels, whatever the table holds.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(460, 220);
    }
    
    /**
     * Walks up the parent chain and returns the first Frame found, or null if the panel is not yet
     * inside one.
     */
    Frame getParentFrame()
    {
        Container p = getParent();
        while (p != null) {
            if (p instanceof Frame) {
                return (Frame)p;
            }
            p = p.getParent();
        }
        return null;
    }

    public void textValueChanged(TextEvent e)
    {
    }
    
    /**
     * Source text that builds an empty DefaultTableDataSource with zero columns.
     */
    public String getJavaInitString()
    {
        return "new rentaria.datasource.table.DefaultTableDataSource(new rentaria.datasource.table.MutableTableColumn[0])";
    }
    
    /**
     * Fills the field controls from m_currentItem, or resets them when it is null.
     */
    void updateEditItems()
    {
        // the lock keeps the field updates below from being written back into the item
        m_editLockFlag = true;
        if (m_currentItem != null) {
            // The item's image is wrapped in a new ImageBundle; a missing image gives a null
            // bundle, which empties the image panel.
            ImageBundle ib = (m_currentItem.getImage() == null) ? null : new ImageBundle(m_currentItem.getImage());
            m_imageBundlePanel.setImageBundle(ib);
            m_imageBundlePanel.repaint();
            String t = m_currentItem.getName();
            m_itemText.setText((t == null) ? "" : t);
            m_itemText.repaint();
            // Converts the item's integer position to its tag text, then selects the first list
            // row whose name matches it. If no row matches, the previous selection stays.
            m_ipE.setValue(new Integer(m_currentItem.getImagePosition()));
            String ipString = m_ipE.getAsText();
            ListDataSource lds = m_position.getListDataSource();
            int n = lds.getDataCount();
            for (int i = 0; i < n; i++) {
                if (((TextItem)lds.getData(i)).getName() == ipString) {
                    m_position.getListBox().selectRow(i);
                    m_position.repaint();
                    break;
                }
            }
            m_jE.setValue(new Integer(m_currentItem.getJustification()));
            String jString = m_jE.getAsText();
            lds = m_justification.getListDataSource();
            n = lds.getDataCount();
            for (int i = 0; i < n; i++) {
                if (((TextItem)lds.getData(i)).getName() == jString) {
                    m_justification.getListBox().selectRow(i);
                    m_justification.repaint();
                    break;
                }
            }
            // Loading an item also notifies the owner, even though no value was edited.
            m_owner.firePropertyChange();
            m_editLockFlag = false;
        } else {
            m_imageBundlePanel.setImageBundle((ImageBundle)null);
            m_imageBundlePanel.repaint();
            m_itemText.setText("");
            m_itemText.repaint();
            // With no item, both combo boxes fall back to their first row.
            m_position.getListBox().selectRow(0);
            m_position.repaint();
            m_justification.getListBox().selectRow(0);
            m_justification.repaint();
        }
    }
}
