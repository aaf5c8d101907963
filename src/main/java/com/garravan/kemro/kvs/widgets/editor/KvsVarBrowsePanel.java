/*
 * Builds the variable browser: a vertical split with a tree and a variable table side by side on
 * top, and a detail table with a status line below. The tree is built with the same table model
 * the variable table shows, and the detail model follows the table's row selection. A language
 * combo sets the global language and fires data changes on both models so they redraw. Browse
 * events received as a network listener set the status text.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.plc.network.BrowseEvent;
import com.garravan.kemro.plc.network.SvNetworkListener;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.LanguageDescriptor;
import com.garravan.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class KvsVarBrowsePanel extends JSplitPane implements ActionListener, SvNetworkListener
{
	protected static final Category CAT = Category.getInstance(KvsVarBrowsePanel.class.getName());

	/**
	 * Passed unchanged to the tree when it is built.
	 */
	private int connectionTyp;
	private KvsVarBrowseTable varBrowseTable;
	private KvsVarBrowseTree varBrowseTree;
	private JSplitPane horizSplitPane = new JSplitPane();
	private KvsVarBrowseDetailInfoTableModel infoModel;
	private JLabel statusBar = new JLabel();
	private KvsVarBrowseTableModel tableModel;
	JPanel jPanel1 = new JPanel(new BorderLayout());
	/**
	 * This order is the combo's item order; jbInit selects the entry matching the default locale's
	 * language.
	 */
	private final static Locale[] locales =
	{ Locale.GERMAN, Locale.ENGLISH, Locale.FRENCH, Locale.ITALIAN, new Locale("es", ""), new Locale("nl", ""),
			new Locale("da", ""), new Locale("cs", ""), new Locale("hu", "") };
	private JComboBox jCombo1 = new JComboBox(locales);

	public KvsVarBrowsePanel()
	{
		this(1);
	}

	public KvsVarBrowsePanel(int i_conntype)
	{
		super();
		connectionTyp = i_conntype;
		try
		{
			// Any exception while building is only logged at debug level, so the constructor still
			// returns.
			jbInit();
		}
		catch (Exception e)
		{
			CAT.debug(null, e);
		}
	}

	private void jbInit()
	{
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Preferred size is two thirds of the screen each way, e.g. 1920x1080 gives 1280x720.
		setPreferredSize(new Dimension(dim.width * 2 / 3, dim.height * 2 / 3));
		setOrientation(JSplitPane.VERTICAL_SPLIT);

		tableModel = new KvsVarBrowseTableModel();
		varBrowseTable = new KvsVarBrowseTable(tableModel);
		// The detail model gets the table's model, which is the KvsTableSorter set up by
		// KvsVarBrowseTable, so the selected view row is read in sorted order.
		infoModel = new KvsVarBrowseDetailInfoTableModel(varBrowseTable.getModel());
		varBrowseTable.getSelectionModel().addListSelectionListener(infoModel);

		JPanel p1 = new JPanel(new BorderLayout());
		p1.setBorder(BorderFactory.createTitledBorder(KvBeanEditorTexts.getStringResource("lang")));
		p1.add(jCombo1);

		varBrowseTree = new KvsVarBrowseTree(tableModel, connectionTyp, this);
		// The listener is added before the selection is set, so the setSelectedIndex calls below
		// also run actionPerformed and apply the language at startup.
		jCombo1.addActionListener(this);
		String l = Locale.getDefault().getLanguage();
		// German at index 0 is the fallback; the loop replaces it with the entry whose language
		// matches the default locale, e.g. a default of "fr" selects index 2.
		jCombo1.setSelectedIndex(0);
		for (int i = 0; i < locales.length; i++)
		{
			if (l.equals(locales[i].getLanguage()))
				jCombo1.setSelectedIndex(i);
		}

		JScrollPane scrollPane = new JScrollPane(varBrowseTable);
		scrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		JTable jTable2 = new JTable(infoModel);
		jTable2.getTableHeader().setReorderingAllowed(false);
		jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable2.setToolTipText(null);
		// The header is placed by hand because jTable2 is not inside a scroll pane, which would
		// otherwise add it.
		jPanel1.add(jTable2.getTableHeader(), BorderLayout.NORTH);
		jPanel1.add(jTable2);
		jPanel1.add(statusBar, BorderLayout.SOUTH);

		horizSplitPane.add(varBrowseTree, JSplitPane.LEFT);
		horizSplitPane.add(scrollPane, JSplitPane.RIGHT);

		add(horizSplitPane, JSplitPane.TOP);
		add(jPanel1, JSplitPane.BOTTOM);
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Keeps the bottom panel at its preferred height on each resize, e.g. height 800,
				// divider 5, panel 120 gives 800 - 5 - 120 - 3 = 672.
				KvsVarBrowsePanel.this.setDividerLocation(KvsVarBrowsePanel.this.getSize().height
						- KvsVarBrowsePanel.this.getDividerSize() - KvsVarBrowsePanel.this.jPanel1.getPreferredSize().
						height - 3);
			}
		});
	}

	public void browseEvent(BrowseEvent bEv)
	{
		statusBar.setText(bEv.getInfo());
	}

	String createListOfAllVars()
	{
		return varBrowseTree.createListOfAllVars();
	}

	public void actionPerformed(ActionEvent e)
	{
		// The selected item is one of the Locale entries from the locales array.
		Locale l = (Locale) ((JComboBox) e.getSource()).getSelectedItem();
		try
		{
			LanguageManager.sharedInstance().setLanguage(
					new LanguageDescriptor("com.garravan.kemro.kv.control.text.controlTx", l));
			// Firing both models makes their views repaint cells with the texts now current.
			tableModel.fireTableDataChanged();
			infoModel.fireTableDataChanged();
		}
		catch (Exception exc)
		{
			CAT.debug(null, exc);
		}
	}

	public KVariable getSelectedVariable()
	{
		// Null while nothing is selected in the variable table.
		return infoModel.getVariable();
	}

	public void refreshTree()
	{
		varBrowseTree.refreshTree();
	}
}
