/*
 * Builds a dialog that lists field names in a two-column table, each paired with a boolean item
 * holding that field's on/off state. The constructor adds one row per field in order.
 * getColumnStates reads the states back in row order, and setColumnStates writes them inside a
 * write bracket on the model. The dialog registers itself as its own info handler, which records
 * the pressed option code in m_value.
 */
package com.garravan.kemro.kv.widgets.table;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.item.KvBooleanItemStd;
import com.garravan.util.MultiResourceBundle;

public class KvTableSetupDialog extends KvDialog implements KvDialogInfoInterface
{
  //***********************************************************
  //  TableModel
  //***********************************************************

  class TableModel extends KvDefaultTableModel
  {
    /**
     * Two columns with empty names.
     */
    TableModel()
    {
      super(new String[]{ "", "" });
    }

    /**
     * Only the boolean column is editable, so field names cannot be changed in the table.
     */
    public boolean isCellEditable(int row,int col)
    {
      return col == 1;
    }

  }

  //***********************************************************
  //  Attributes
  //***********************************************************

  protected KvTable m_contentTable;
  /**
   * One row per entry of fieldList, in that order; column 0 holds the name and column 1 the
   * KvBooleanItemStd.
   */
  protected TableModel m_model;
  /**
   * Last option code passed to getPressedOption; it is 0 until that is first called.
   */
  private int m_value;

  //***********************************************************
  //  KvTableSetupDialog
  //***********************************************************

  public KvTableSetupDialog(String[] fieldList, boolean[] fieldStates)
  {
    super(1, "",true);

    setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "hdrColSelection"));

    startInterrupted(true);

    m_model = new TableModel();

    KvBooleanItemStd item = null;

    // fieldStates needs at least fieldList.length entries, or the loop throws
    // ArrayIndexOutOfBoundsException.
    int size = fieldList.length;
    for(int ii = 0; ii < size; ii++)
    {
		String fieldStr = fieldList[ii];
		Object[] row = { fieldStr, item = new KvBooleanItemStd(fieldStates[ii], false) };
		m_model.addRow(row);
    }

    m_contentTable = new KvTable();
    m_contentTable.setModel(m_model);
    getContent().add(m_contentTable.getScrollPanel());

    // Hides the header row; both column names are empty strings.
    m_contentTable.getTableHeader().setVisible(false);

    setDialogInfoInterface(this);
    pack();
  }

  //***********************************************************
  //  getColumnStates
  //***********************************************************

  public boolean[] getColumnStates()
  {
    // The array is sized from the model rows, so entry i lines up with fieldList[i] given to the
    // constructor.
    boolean[] states = new boolean[m_model.getRowCount()];

    KvBooleanItemStd item;

    int size = states.length;
    for(int ii = 0; ii < size; ii++)
    {
	  // Column 1 holds the KvBooleanItemStd created for this row in the constructor.
	  item = (KvBooleanItemStd)m_model.getRowAt(ii)[1];
      states[ii] = item.getState();
    }

    return states;
  }

  //***********************************************************
  //  getPressedOption
  //***********************************************************

  public boolean getPressedOption(int val)
  {
    // Stores the code for getValue and accepts every code except 2: for example, 0 or 1 returns
    // true and 2 returns false.
    m_value = val;
    return(m_value != 2);
  }

  public int getValue()
  {
    return m_value;
  }

  //***********************************************************
  //  setColumnStates
  //***********************************************************

  public void setColumnStates(boolean[] states)
  {
    KvBooleanItemStd item;

	int size = states.length;
    // Only the overlap is written: with 5 rows and 3 states, rows 0 to 2 change, rows 3 and 4 keep
    // their state, and extra states are ignored.
    int max = m_model.getRowCount() < size ? m_model.getRowCount() : size;
    // The writes happen between writeBegin and writeFinish; the finally block closes the bracket
    // even if a cast or setState throws.
    m_model.writeBegin();
    try
	{
	  for(int ii = 0; ii < max; ii++)
      {
		item = (KvBooleanItemStd)m_model.getRowAt(ii)[1];
		item.setState(states[ii]);
      }
	}
	finally
	{
	  m_model.writeFinish();
	}
  }
}
