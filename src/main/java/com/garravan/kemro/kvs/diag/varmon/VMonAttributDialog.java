/*
 * Shows the attributes of one PLC variable as a two-column label/value table in a dialog titled
 * with the variable's short name. The constructor creates an empty two-column model, lets
 * fillModel populate it and then sizes and packs the dialog. fillModel first refreshes the
 * variable's value through the HMI variable service. It then adds one row per attribute, tracking
 * the widest text in each column so the table can be given preferred column widths. All rows are
 * written between writeBegin and writeFinish, and the finally block makes writeFinish run even if
 * an attribute getter throws.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.io.IOException;

public class VMonAttributDialog extends KvDialog
{

	/**
	 * Left-column labels; fillModel adds them as rows in a fixed order, starting with this one.
	 */
	private final static String  VARIABLE_TXT 			= "Variable";
	private final static String  IEC_TYPE_TXT 			= "IEC Type";
	private final static String  VALUE_TXT 				= "Value";
	private final static String  RAWVALUE_TXT 			= "Rawvalue";
	private final static String  SHORTTEXT_TXT 			= "Shorttext";
	private final static String  LONGTEXT_TXT 			= "Longtext";
	private final static String  FORMAT_TXT 			= "Format";
	private final static String  UNIT_TXT 				= "Unit";
	private final static String  INPUTLEVEL_TXT 		= "Inputlevel";
	private final static String  DISPLAYLEVEL_TXT 		= "Displaylevel";
	private final static String  UPDATECYCLE_TXT 		= "Updatecycle";
	private final static String  VISIBILITYCLASS_TXT 	= "Visibilityclass";
	private final static String  HELPID_TXT				= "HelpId";
	private final static String  HW_PFAD_TXT			= "HW-Pfad";

	/**
	 * Pixels added to every measured string width before it is compared with the column maximum,
	 * so a label measuring 30 px counts as 34.
	 */
	private final static int COL_BORDER = 4;

	private KvTable m_table = new KvTable();

	private Category CAT = Category.getInstance(VMonAttributDialog.class.getName());

	private KVariable m_var;

	public VMonAttributDialog(KVariable var)
	{
		super(var.getShortName());

		m_var = var;

		// Both column headers are empty strings; column 0 holds the labels and column 1 the
		// values.
		KvDefaultTableModel dataTable = new KvDefaultTableModel(new String[]{"",""});
		m_table.setModel(dataTable);

		fillModel(dataTable);
		getContent().add(m_table.getScrollPanel(), BorderLayout.CENTER);
		// The preferred size is a fixed 450x400 and does not depend on the column widths computed
		// in fillModel.
		getContent().setPreferredSize(new Dimension(450,400));
		validate();
		pack();
	}

	private void fillModel(KvDefaultTableModel model)
	{
		try
		{
			// Refreshes m_var so the Value and Rawvalue rows show a current reading; network and
			// I/O failures are swallowed, and the rows then show whatever value the variable
			// already held.
			HmiVariableService.getService().readValue(m_var);
		}
		catch(NetworkException ne){}
		catch(IOException ne){}

		// Both entries start at 0 and end up holding the largest padded width seen in each column.
		int[] colWidths = new int[2];

		FontMetrics fMetrics = getFontMetrics(m_table.getFont());

		// Stays NOVALUE when the variable has no unit.
		String unitName = SysVarTextObject.NOVALUE;
		KUnit unit = m_var.getUnit();
		model.writeBegin();
		try
		{
			if(unit != null)
			{
				unitName = unit.getName();
				// relative unit modes show the relative unit name
				if(KUnit.getUnitMode() == 2 ||
					KUnit.getUnitMode() == 3)
					{
						unitName = unit.getRelName();
					}

			}

			int tmp;
			String[] strArr = new String[2];
			strArr[0] = VARIABLE_TXT;
			strArr[1] = m_var.getName();

			// Every row repeats this pattern: measure both cells and keep the larger width per
			// column. For example, if colWidths[0] is 50 and the label measures 60, tmp is 64 and
			// replaces 50.
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = IEC_TYPE_TXT;
			strArr[1] = m_var.getDataType();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = VALUE_TXT;
			strArr[1] = m_var.getStringValue();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = RAWVALUE_TXT;
			// Unlike the formatted Value row above, this shows the value object's own toString.
			strArr[1] = m_var.getValue().toString();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = SHORTTEXT_TXT;
			strArr[1] = m_var.getKurzText();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = LONGTEXT_TXT;
			strArr[1] = m_var.getLangText();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = FORMAT_TXT;
			strArr[1] = m_var.getFormat().getName();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = UNIT_TXT;
			strArr[1] = unitName;
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = INPUTLEVEL_TXT;
			strArr[1] = String.valueOf(m_var.getInputLevel());
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = DISPLAYLEVEL_TXT;
			strArr[1] = String.valueOf(m_var.getDisplayLevel());
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = UPDATECYCLE_TXT;
			strArr[1] = String.valueOf(m_var.getUpdateCycle());
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = VISIBILITYCLASS_TXT;
			Object visClass = m_var.getVisibilityClass();
			// Shows the class name of the visibility object rather than its contents, or NOVALUE
			// when there is none.
			strArr[1] = (visClass==null) ? SysVarTextObject.NOVALUE : visClass.getClass().getName();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = HELPID_TXT;
			strArr[1] = m_var.getTextKey();
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			strArr = new String[2];
			strArr[0] = HW_PFAD_TXT;
			String path = null;
			try
			{
				// A separate service call per variable. A NetworkException leaves path null
				// silently, while an IOException is logged and printed; in both cases the null
				// path becomes an empty cell.
				path = HmiVariableService.getService().getHWPath(m_var.getName());
			}
			catch(NetworkException ne){}
			catch(IOException ioException)
			{
				CAT.warn("", ioException);
				ioException.printStackTrace();
			}
			strArr[1] = (path==null) ? "" : path;
			tmp = fMetrics.stringWidth(strArr[0]) + COL_BORDER;
			if(tmp > colWidths[0])  colWidths[0] = tmp;
			tmp = fMetrics.stringWidth(strArr[1]) + COL_BORDER;
			if(tmp > colWidths[1])  colWidths[1] = tmp;
			model.addRow(strArr);

			// Applied only after every row has been measured, and still before writeFinish in the
			// finally block.
			m_table.setPreferredWidths(colWidths);
		}
		finally
		{
			model.writeFinish();
		}
	}
}
