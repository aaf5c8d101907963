/*
 * Backs a demonstration mask of input widgets by mapping each visualization item key to a
 * controller field. getData serves values to the widgets, and setData stores user input. When
 * setData updates one item, it fires change events on the items that share that state, such as a
 * disabled twin or a label that mirrors a list selection, so those items read the new value back
 * through getData. getDataModel hands out the list, table and tree-table models. initDataModels
 * builds those models, and it runs from beforeFirstShow; until then every model and value field is
 * null.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableModel;
import com.garravan.kemro.kvs.teach.framework.model.table.KvtDefaultTableRow;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.util.ImageLoader;

import java.util.Date;

/**
 * Each item key string must match a key declared in the menu resource, because the dispatch
 * methods compare keys with equals and silently fall through on a mismatch.
 */
public class KvtWidgetController extends KvtAbstractXmlController {
	/**
	 * Both resources go straight to the superclass constructor: the first is a classpath path to
	 * the menu XML and the second is a dotted resource-bundle name.
	 */
	private static final String MENU_RESOURCE = "com/garravan/kemro/kvs/teach/menu/KvtWidgetMenu.xml";
	private static final String CONTROLLER_RESOURCE = "com.garravan.kemro.kvs.teach.text.KvtWidgetTx";
	private static final String ITEM_TEXTFIELD_ENABLED = "WidgetMaskTextfieldEnabled";
	private static final String ITEM_TEXTFIELD_DISABLED = "WidgetMaskTextfieldDisabled";
	private static final String ITEM_TEXTAREA_ENABLED = "WidgetMaskTextareaEnabled";
	private static final String ITEM_TEXTAREA_DISABLED = "WidgetMaskTextareaDisabled";
	private static final String ITEM_INTEGERFIELD = "WidgetMaskNumfieldIntegerEnabled";
	private static final String ITEM_FLOATFIELD = "WidgetMaskNumfieldFloatEnabled";
	private static final String ITEM_DATEFIELD = "WidgetMaskNumfieldDateEnabled";
	private static final String ITEM_CHECKBOX_ENABLED = "WidgetMaskCheckboxEnabled";
	private static final String ITEM_CHECKBOX_DISABLED = "WidgetMaskCheckboxDisabled";
	private static final String ITEM_CHECKBOX_DISABLED_SELECTED = "WidgetMaskCheckboxDisabledSelected";
	private static final String ITEM_COMBOBOX_ENABLED = "WidgetMaskComboboxEnabled";
	private static final String ITEM_COMBOBOX_DISABLED = "WidgetMaskComboboxDisabled";
	private static final String ITEM_BUTTON_ENABLED = "WidgetMaskButtonEnabled";
	private static final String ITEM_ICONBUTTON_ENABLED = "WidgetMaskButtonIconEnabled";
	private static final String ITEM_ICONBUTTON_DISABLED = "WidgetMaskButtonIconDisabled";
	private static final String ITEM_ICON_SMALL = "WidgetMaskIconSmall";
	private static final String ITEM_ICON_MEDIUM = "WidgetMaskIconMedium";
	private static final String ITEM_ICON_LARGE = "WidgetMaskIconLarge";
	private static final String ITEM_LIST_SINGLESELECT = "WidgetMaskListSingle";
	private static final String ITEM_LIST_MULTISELECT = "WidgetMaskListMultiple";
	/**
	 * These label items expose the list selections as editable values: the single-select label
	 * holds the same object as the single list, and the begin and end labels read elements 0 and 1
	 * of the multi-select value.
	 */
	private static final String ITEM_LABEL_LIST_SINGLESELECT = "WidgetMaskLabelSingleSelectionValue";
	private static final String ITEM_LABEL_LIST_MULTISELECT_BEGIN = "WidgetMaskLabelMultipleSelectionBeginValue";
	private static final String ITEM_LABEL_LIST_MULTISELECT_END = "WidgetMaskLabelMultipleSelectionEndValue";
	private static final String ITEM_TABLE = "WidgetMaskTable";
	private static final String ITEM_TREETABLE = "WidgetMaskTreeTable";

	/**
	 * The enabled and disabled text fields both read this one field, so the disabled field always
	 * shows what was last typed into the enabled one.
	 */
	private String m_textFieldValue;
	private String m_textAreaValue;
	private Integer m_integerFieldValue;
	private Float m_floatFieldValue;
	private Date m_dateFieldValue;
	/**
	 * Only the enabled checkbox is backed by state; getData hard-codes the two disabled checkboxes
	 * to false and true.
	 */
	private Boolean m_checkBoxState;
	/**
	 * Holds the selected combobox element as delivered by the widget, shared by both comboboxes.
	 */
	private Object m_selComboElem;
	/**
	 * Written both by the single list and by its label item, and returned unchanged to either.
	 */
	private Object m_selSingleListElems;
	/**
	 * When it is an Integer[] the code treats element 0 as the range begin and element 1 as the
	 * range end; otherwise it is passed through untouched.
	 */
	private Object m_selMultipleListElems;
	private Object m_selTableIndices;
	private Object m_selTreeTableNode;

	/**
	 * The combobox model is shared by the enabled and disabled comboboxes, and the list model by
	 * the single- and multi-select lists, so each pair shows identical entries.
	 */
	private KvDefaultListModel m_comboBoxModel;
	private KvDefaultListModel m_listModel;
	private TableModel m_tableModel;
	private KvtDefaultTreeTableModel m_treeTableModel;


	public KvtWidgetController() {
		super(MENU_RESOURCE, CONTROLLER_RESOURCE);
	}

	/**
	 * Every call rebuilds all models and resets all values and selections, so anything entered
	 * earlier is discarded.
	 */
	public void beforeFirstShow() {
		initDataModels();
	}

	/**
	 * Both icon buttons get the same medium alarm image, and only the multi-select list switches
	 * to multiple selection; the single list keeps the default.
	 */
	protected KvtVisModel createVisModel() {
		KvtVisModel visModel = super.createVisModel();
		((KvtButtonVisItem)visModel.getVisItem(ITEM_ICONBUTTON_ENABLED)).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif"));  
		((KvtButtonVisItem)visModel.getVisItem(ITEM_ICONBUTTON_DISABLED)).setImage(ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif"));  
		((KvtListVisItem)visModel.getVisItem(ITEM_LIST_MULTISELECT)).setMultipleSelection(true);
		return visModel;
	}  
	
	/**
	 * Compares the item key against each constant in turn, and keys not handled here go to the
	 * superclass.
	 */
	public Object getData(KvtVisItem dataKey) {
		if (dataKey.getKey().equals(ITEM_TEXTFIELD_ENABLED)) {
			return m_textFieldValue;	
		} else if (dataKey.getKey().equals(ITEM_TEXTFIELD_DISABLED)) {
			return m_textFieldValue;	
		} else if (dataKey.getKey().equals(ITEM_INTEGERFIELD)) {
			return m_integerFieldValue;	
		} else if (dataKey.getKey().equals(ITEM_FLOATFIELD)) {
			return m_floatFieldValue;	
		} else if (dataKey.getKey().equals(ITEM_TEXTAREA_ENABLED)) {
			return m_textAreaValue;	
		} else if (dataKey.getKey().equals(ITEM_TEXTAREA_DISABLED)) {
			return m_textAreaValue;	
		} else if (dataKey.getKey().equals(ITEM_DATEFIELD)) {
			return m_dateFieldValue;	
		} else if (dataKey.getKey().equals(ITEM_CHECKBOX_ENABLED)) {
			return m_checkBoxState;	
		} else if (dataKey.getKey().equals(ITEM_CHECKBOX_DISABLED)) {
			return Boolean.FALSE;	
		} else if (dataKey.getKey().equals(ITEM_CHECKBOX_DISABLED_SELECTED)) {
			return Boolean.TRUE;	
		} else if (dataKey.getKey().equals(ITEM_COMBOBOX_ENABLED)) {
			return m_selComboElem;	
		} else if (dataKey.getKey().equals(ITEM_COMBOBOX_DISABLED)) {
			return m_selComboElem;	
		} else if (dataKey.getKey().equals(ITEM_LIST_SINGLESELECT)) {
			return m_selSingleListElems;	
		} else if (dataKey.getKey().equals(ITEM_LIST_MULTISELECT)) {
			return m_selMultipleListElems;	
		} else if (dataKey.getKey().equals(ITEM_TABLE)) {
			return m_selTableIndices;	
		} else if (dataKey.getKey().equals(ITEM_TREETABLE)) {
			return m_selTreeTableNode;	
		} else if (dataKey.getKey().equals(ITEM_ICON_SMALL)) {
			// The icons are reloaded through ImageLoader on every call rather than cached in a
			// field.
			return ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_s.gif");	
		} else if (dataKey.getKey().equals(ITEM_ICON_MEDIUM)) {
			return ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_m.gif");	
		} else if (dataKey.getKey().equals(ITEM_ICON_LARGE)) {
			return ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/alarm/alarm_l.gif");	
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_SINGLESELECT)) {
			return m_selSingleListElems;
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_MULTISELECT_BEGIN)) {
			// Returns the begin element of a range selection. For {2, 5} it yields 2; for null or
			// any non-array value it returns that value as is.
			if (m_selMultipleListElems instanceof Integer[])
				return ((Integer[])m_selMultipleListElems)[0];
			else
				return m_selMultipleListElems;
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_MULTISELECT_END)) {
			// Returns element 1, the range end. For {2, 5} it yields 5.
			if (m_selMultipleListElems instanceof Integer[]) 
				return ((Integer[])m_selMultipleListElems)[1];
			else
				return m_selMultipleListElems;
		}
		// Unknown keys reach here, so items defined by the superclass still get their data.
		return super.getData(dataKey);
	}

	/**
	 * Logs every write to standard output, casts the value to the field's type and stores it.
	 * Where other items share the state, it fires VALUE change events so they refresh. Unknown
	 * keys are only logged and are not passed to the superclass.
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		if (dataKey.getKey().equals(ITEM_TEXTFIELD_ENABLED)) {
			System.out.println("TEXTFIELD_ENABLED: " + value);
			// The cast expects a String; a value of another type throws ClassCastException before
			// anything is stored.
			m_textFieldValue = (String) value;
			// The disabled text field has no setter branch, so this event is the only way it
			// learns about the new text.
			fireVisItemChanged(ITEM_TEXTFIELD_DISABLED, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_INTEGERFIELD)) {
			System.out.println("INTEGER_FIELD: " + value);
			// The integer, float, date and checkbox fields have no twin item, so no change event
			// is fired.
			m_integerFieldValue = (Integer)value;
		} else if (dataKey.getKey().equals(ITEM_FLOATFIELD)) {
			System.out.println("FLOAT_FIELD: " + value);
			m_floatFieldValue = (Float)value;
		} else if (dataKey.getKey().equals(ITEM_DATEFIELD)) {
			System.out.println("DATE_FIELD: " + value);
			m_dateFieldValue = (Date)value;
		} else if (dataKey.getKey().equals(ITEM_TEXTAREA_ENABLED)) {
			System.out.println("TEXTAREA_ENABLED: ...");
			// The log line leaves out the value, unlike the others, presumably because a text area
			// can span several lines.
			m_textAreaValue = (String) value;
			fireVisItemChanged(ITEM_TEXTAREA_DISABLED, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_CHECKBOX_ENABLED)) {
			System.out.println("CHECKBOX_ENABLED: " + value);
			m_checkBoxState = (Boolean) value;
		} else if (dataKey.getKey().equals(ITEM_COMBOBOX_ENABLED)) {   
			System.out.println("COMBOBOX_ENABLED: " + value);
			m_selComboElem = value;
			// Notifies the disabled combobox, which reads the same field, so it follows the
			// enabled selection.
			fireVisItemChanged(ITEM_COMBOBOX_DISABLED, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_COMBOBOX_DISABLED)) {   
			System.out.println("COMBOBOX_DISABLED: " + value);
		} else if (dataKey.getKey().equals(ITEM_BUTTON_ENABLED)) { 
			System.out.println("BUTTON_ENABLED: " + value);
		} else if (dataKey.getKey().equals(ITEM_ICONBUTTON_ENABLED)) {
			System.out.println("BUTTON_ICON_ENABLED: " + value);  
		} else if (dataKey.getKey().equals(ITEM_LIST_SINGLESELECT)) {
			System.out.println("LIST_SINGLE_SELECTION: " + value);
			m_selSingleListElems = value;
			// Refreshes the label so it shows the new single selection.
			fireVisItemChanged(ITEM_LABEL_LIST_SINGLESELECT, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_LIST_MULTISELECT)) {
			System.out.println("LIST_MULTIPLE_SELECTION: " + value);     
			m_selMultipleListElems = value;
			// Both labels are refreshed because one multi-select value supplies the begin and the
			// end.
			fireVisItemChanged(ITEM_LABEL_LIST_MULTISELECT_BEGIN, KvtChangedEvent.VALUE);
			fireVisItemChanged(ITEM_LABEL_LIST_MULTISELECT_END, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_SINGLESELECT)) {
			System.out.println("LIST_SINGLE_SELECTION_VALUE: " + value);
			// convert Long values to Integer
			if (value instanceof Long) {
				// The label widget may deliver a Long; it is narrowed with intValue, so 3L becomes
				// Integer 3, matching what the list expects.
				value = new Integer(((Long)value).intValue());
			}
			m_selSingleListElems = value;
			// Pushes the edited label value back to the list so it selects that entry.
			fireVisItemChanged(ITEM_LIST_SINGLESELECT, KvtChangedEvent.VALUE);
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_MULTISELECT_BEGIN)) {
			System.out.println("LIST_MULTIPLE_SELECTION_BEGIN_VALUE: " + value);
			// convert Long values to Integer
			if (value instanceof Long) {
				value = new Integer(((Long)value).intValue());
			}			
			// Anything other than an Integer, such as null or a String, is ignored: nothing is
			// stored and no event fires.
			if (value instanceof Integer) {
				// With no prior range, a two-element array is created and both ends are seeded
				// with the typed value. Typing 4 then gives {4, 4}, so the end label never reads
				// null, and that label is refreshed.
				if (m_selMultipleListElems == null) {
					m_selMultipleListElems = new Integer[2];
					((Integer[])m_selMultipleListElems)[1] = (Integer)value;
					fireVisItemChanged(ITEM_LABEL_LIST_MULTISELECT_END, KvtChangedEvent.VALUE);
				}
				((Integer[])m_selMultipleListElems)[0] = (Integer)value;
				// Updates the begin and re-selects the range in the multi-select list; with {2, 5}
				// and a new begin of 3 the list gets {3, 5}.
				fireVisItemChanged(ITEM_LIST_MULTISELECT, KvtChangedEvent.VALUE);
			}
		} else if (dataKey.getKey().equals(ITEM_LABEL_LIST_MULTISELECT_END)) {
			System.out.println("LIST_MULTIPLE_SELECTION_END_VALUE: " + value);
			
			// convert Long values to Integer
			if (value instanceof Long) {
				value = new Integer(((Long)value).intValue());
			}			
			if (value instanceof Integer) {
				// Mirror of the begin branch: a first end value of 7 creates {7, 7} and refreshes
				// the begin label.
				if (m_selMultipleListElems == null) {
					m_selMultipleListElems = new Integer[2];
					((Integer[])m_selMultipleListElems)[0] = (Integer)value;
					fireVisItemChanged(ITEM_LABEL_LIST_MULTISELECT_BEGIN, KvtChangedEvent.VALUE);
				}
				((Integer[])m_selMultipleListElems)[1] = (Integer)value;
				fireVisItemChanged(ITEM_LIST_MULTISELECT, KvtChangedEvent.VALUE);
			}
		} else if (dataKey.getKey().equals(ITEM_TABLE)) {
			System.out.println("TABLE: " + value);
			// Table and tree-table selections are stored without firing any event, since no other
			// item mirrors them.
			m_selTableIndices = value;
		} else if (dataKey.getKey().equals(ITEM_TREETABLE)) {
			System.out.println("TREETABLE: " + value);
			m_selTreeTableNode = value;
		} else {
			// The message prints the vis item itself rather than its key.
			System.out.println("KComponentsController - setData: dataKey '" + dataKey + "' not found.");
		}
	}

	/**
	 * Hands out the models built in initDataModels, returning null for all keys before that has
	 * run. Unknown keys are logged and get null, with no superclass fallback.
	 */
	public Object getDataModel(KvtVisItem dataKey) {
		if (dataKey.getKey().equals(ITEM_COMBOBOX_ENABLED)) {
			return m_comboBoxModel;
		} else if (dataKey.getKey().equals(ITEM_COMBOBOX_DISABLED)) {
			return m_comboBoxModel;
		} else if (dataKey.getKey().equals(ITEM_LIST_SINGLESELECT)) {
			return m_listModel;
		} else if (dataKey.getKey().equals(ITEM_LIST_MULTISELECT)) {
			return m_listModel;
		} else if (dataKey.getKey().equals(ITEM_TABLE)) {
			return m_tableModel;
		} else if (dataKey.getKey().equals(ITEM_TREETABLE)) {
			return m_treeTableModel;
		}

		System.out.println("KComponentsController - getDataModel: dataKey '"		+ dataKey + "' not found.");
		return null;
	}

	/**
	 * Every command key is accepted and ignored.
	 */
	public void executeCommand(String commandKey) {}

	/**
	 * Sets up the tree-table headers and column widths, resets the scalar values, clears four of
	 * the selection fields, then builds the combobox, list, table and tree-table models.
	 */
	private void initDataModels() {
		//treeTable
		((KvtTreeTableVisItem)getVisItem(ITEM_TREETABLE)).setHeader(new String[]{"Name","Size","Capital"});
		((KvtTreeTableVisItem)getVisItem(ITEM_TREETABLE)).setColumnSizes(new int[]{40,20,40});

		m_textFieldValue = "some text";
		m_textAreaValue = "first line\nsecond line\nthird line";
		m_integerFieldValue = new Integer(456789);
		m_floatFieldValue = new Float(4567.23);
		m_dateFieldValue = new Date(1001100000000L);    // year 2001
		m_checkBoxState = Boolean.TRUE;
		// Clearing these selections means a repeated beforeFirstShow also drops any range held for
		// the multi-select labels.
		m_selComboElem = null;
		m_selSingleListElems = null;
		m_selMultipleListElems = null;
		m_selTableIndices = null;

		// Five colour strings, in this order, make up the combobox entries for both comboboxes.
		m_comboBoxModel = new KvDefaultListModel();
		m_comboBoxModel.addData("red");
		m_comboBoxModel.addData("blue");
		m_comboBoxModel.addData("green");
		m_comboBoxModel.addData("yellow");
		m_comboBoxModel.addData("black");		

		// Twelve country strings feed both list widgets, and list indices refer to positions in
		// this order.
		m_listModel = new  KvDefaultListModel ();
		m_listModel.addData("England");
		m_listModel.addData("France");
		m_listModel.addData("Netherlands");
		m_listModel.addData("Austria");
		m_listModel.addData("Swiss");
		m_listModel.addData("Germany");
		m_listModel.addData("Greek");
		m_listModel.addData("Italy");
		m_listModel.addData("Spain");
		m_listModel.addData("Denmark");
		m_listModel.addData("Sweden");
		m_listModel.addData("Norway");

		// Builds six four-column rows. Arguments are evaluated left to right, so in each call the
		// index argument is read before col++ in the label. The first call therefore sets cell 0
		// to "cell r=0 c=0" and leaves col at 1; the last call in a row uses col without
		// incrementing it.
		TableRow r;
		int row = 0, col = 0;
		m_tableModel = new TableModel(4);
		r = new TableRow(4);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		m_tableModel.addRow(r);
		r = new TableRow(4);
		// col must be reset and row advanced before each new row, or labels and indices would
		// carry on from the previous row.
		col = 0;
		row++;
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		m_tableModel.addRow(r);
		r = new TableRow(4);
		col = 0;
		row++;
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		m_tableModel.addRow(r);
		r = new TableRow(4);
		col = 0;
		row++;
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		m_tableModel.addRow(r);
		r = new TableRow(4);
		col = 0;
		row++;
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		m_tableModel.addRow(r);
		r = new TableRow(4);
		col = 0;
		row++;
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col++);
		r.setValueAt(col, "cell r=" + row + " c=" + col);
		// The sixth and last row is labelled r=5; the table's column widths and headers are set on
		// its vis item next.
		m_tableModel.addRow(r);

		// initialize grafic table!
		((KvtTableVisItem)getVisItem(ITEM_TABLE)).setColumnSizes(new int[]{25,25,25,25});
		((KvtTableVisItem)getVisItem(ITEM_TABLE)).setHeader(new String[]{"col0","col1","col2","col3"});


		//TreeTable
		KvtTreeTableNodeInterface earth = new KComponentTreeNode("earth", 510000000, "");

		// Built under the earth root created just above, which has an empty capital and so allows
		// children. Continents also use an empty capital so that they can hold country nodes,
		// while countries have a capital and become leaves.
		KvtTreeTableNodeInterface continent = new KComponentTreeNode("Europe", 10500000, "");
		continent.addChild(new KComponentTreeNode("England",     242100, "London"));
		continent.addChild(new KComponentTreeNode("Austria",     83858,  "Vienna"));
		continent.addChild(new KComponentTreeNode("Swizerland",  41285,  "Bern"));
		continent.addChild(new KComponentTreeNode("France",     543965, "Paris"));
		continent.addChild(new KComponentTreeNode("Spain",       505990, "Madrid"));
		continent.addChild(new KComponentTreeNode("Netherlands", 41526,  "Amsterdam"));
		continent.addChild(new KComponentTreeNode("Liechtenstein", 160,  "Vaduz"));
		continent.addChild(new KComponentTreeNode("Italy",       301308, "Rome"));
		continent.addChild(new KComponentTreeNode("Germany",     357020, "Bonn"));
		// Each finished continent is attached to earth before the continent variable is reused for
		// the next one.
		earth.addChild(continent);

		continent = new KComponentTreeNode("Africa", 30300000, "");
		continent.addChild(new KComponentTreeNode("Tunesia",      163610,  "Tunis"));
		continent.addChild(new KComponentTreeNode("South Africa", 1219090, "Johannesburg"));
		continent.addChild(new KComponentTreeNode("Egypt",        1001449, "Cairo"));
		earth.addChild(continent);

		continent = new KComponentTreeNode("America", 42000000, "");
		continent.addChild(new KComponentTreeNode("USA",    9809155, "Washington D.C."));
		continent.addChild(new KComponentTreeNode("Canada", 9984670, "Ontario"));
		continent.addChild(new KComponentTreeNode("Mexico", 1964000, "Mexico City"));
		// The third continent completes the tree, which then becomes the model's root with three
		// columns, matching the node width and the header.
		earth.addChild(continent);

		// create/initialize treetable-model
		m_treeTableModel = new KvtDefaultTreeTableModel(earth, 3);
	}

	/**
	 * Tree node with three columns: name, size as a string, and capital. A node may have children
	 * only when its capital is empty; for example Europe with "" may, London's node may not. A
	 * null capital throws NullPointerException at length().
	 */
	private class KComponentTreeNode extends KvtDefaultTreeTableNode {
		/**
		 * Leaves all three column values unset and keeps the superclass's default for allowing
		 * children.
		 */
		private KComponentTreeNode() {
			super(null, 3);
		}
		private KComponentTreeNode(String name, int size, String capital) {
			super(null, 3);
			this.setValueAt(0, name);
			// Concatenating with an empty string turns the int into text, so 242100 is stored as
			// "242100".
			this.setValueAt(1, size + "");
			this.setValueAt(2, capital);
			this.setAllowsChildren((capital.length() == 0));
		}
	}
	
	
    /**
     * Adds nothing of its own; it only delegates to the superclass.
     */
    public void onShowMask() {
    	super.onShowMask();
    }	

	/**
	 * Marks every cell editable, whatever its row or column.
	 */
	private class TableModel extends KvtDefaultTableModel {
		private TableModel(int columns) {
			super(columns);
		}

		public boolean isCellEditable(int rowIndex, int colIndex) {
			return true;
		}
	}

	/**
	 * Row type used for all six table rows; every column reports itself editable.
	 */
	private class TableRow extends KvtDefaultTableRow {
		private TableRow(int columns) {
			super(columns);
		}

		public boolean isEditable(int column) {
			return true;
		}
	}

}
