/*
 * Shows variables in three columns (name or long name, value, unit) inside a list-view table with
 * headers that follow the language. Column widths come from a static default that the
 * "VarMonColWidth" config setting can override. Name mode is kept both here and in the model, and
 * toggling it rebuilds the headers. Printing copies the current rows into a separate default table
 * model, lays it out on a page under an optional header table, and passes the page to the print
 * service.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.control.KvsListViewTable;
import com.garravan.kemro.kvs.control.KvsListViewTableModel;
import com.garravan.kemro.kvs.print.HeaderBuilder;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageManager;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class VMonTable extends KvsListViewTable
{
    /**
     * Default pixel widths for the name, value and unit columns, in the order used by
     * getHeaderTxt.
     */
    private static final int[] colWidth = { 463, 120, 78 };
    private boolean           nameMode  = false;

    public VMonTable(KvAbstractTableModel model)
    {
        super(LanguageManager.sharedInstance(), model);
        // The value column is index 1, matching the header order built by getHeaderTxt.
        valueColIdx = 1;
        model.setTableHeader(getHeaderTxt());
        setHorizontalInset(3);
    }

    protected void setPreferredWidths()
    {
        // This is the same static array, not a copy, so config values overwrite the defaults and
        // printTable also uses them.
        int[] colWidth = VMonTable.colWidth;

        String cWidth = Config.getStringProperty("VarMonColWidth", null);
        if (cWidth != null)
        {
            int idx = 0;
            // Read config values
            StringTokenizer st = new StringTokenizer(cWidth, ";");
            // Tokens after the third are ignored; missing tokens leave the defaults in place.
            while (st.hasMoreElements() && idx < colWidth.length)
            {
                try
                {
                    colWidth[idx] = Integer.parseInt(st.nextToken());
                    idx++;
                } catch (Exception e)
                {
                    // A token that does not parse still uses up its column, so that column keeps
                    // its default; "500;x;90" gives {500, 120, 78} → {500, 120, 90}.
                    idx++;
                }
            }
        }

        setPreferredWidths(colWidth);
    }

    public void languageChanged(LanguageChangedEvent e)
    {
        // The event argument is not read, which lets setNameMode call this with null.
        setHeaderValue(getHeaderTxt());
        repaint();
    }

    String[] getHeaderTxt()
    {
        String[] headerTxt = new String[3];
        // Name mode swaps the first header from the variable name to the long name.
        if (nameMode)
        {
            headerTxt[0] = VarMon.getString("hdrColumnLongName");
        } else
        {
            headerTxt[0] = VarMon.getString("hdrColumnName");
        }

        headerTxt[1] = VarMon.getString("hdrColumnValue");
        headerTxt[2] = VarMon.getString("hdrColumnUnit");
        return headerTxt;
    }

    void setNameMode(boolean nameMode)
    {
        this.nameMode = nameMode;
        // The model must be a VMonTableModel, or the cast throws.
        VMonTableModel model = (VMonTableModel) getModel();
        model.setNameMode(nameMode);
        languageChanged(null);
    }

    boolean getNameMode()
    {
        return nameMode;
    }
    
    /**
     * 
     * @param title
     * @param path
     * @throws Exception
     */
    public void printTable(String title, String path) throws Exception
    {
        KvDefaultTableModel tm = createPrintModel();
        KPrintJob pj = PrintService.getService().createPrintJob("VarMon");
        Page page = new Page();

        KvTableModelInterface headerTable = null;
        
        try
        {
        	// Any failure while building the header is caught and printed, so the page is still
        	// printed, just without the header table.
        	headerTable = HeaderBuilder.createHeader("/com/garravan/kemro/kvs/diag/varmon/PrintHeader.xml",path);
        	
        	if (headerTable != null)
        	{
            	int headerColWidth[] = new int[] { 260, 60 };
            	page.addTable(headerTable, headerColWidth);        		
        	}
        	
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        page.addText("\n\n" + title  + "\n\n");
        page.addTable(tm, colWidth, 1);
        PrintService.getService().printPage(page, pj);
    }
    
    private KvDefaultTableModel createPrintModel()
    {
        // Row values are read from the live model once, so later model changes do not reach the
        // printout.
        KvsListViewTableModel vmtm = (VMonTableModel) getModel();
        int cnt = vmtm.getRowCount();
        int colCnt = 3;
        KvDefaultTableModel tm = null;

        tm = new KvDefaultTableModel(getHeaderTxt());
        for (int idx = 0; idx < cnt; idx++)
        {
            Object[] cols = new Object[colCnt];
            KVariable iv = vmtm.getVariableAt(idx);
            // Column 0 follows the same name-mode choice as the first header returned by
            // getHeaderTxt.
            if (getNameMode() == true) 
            {
                cols[0] = iv.getLangText();
            } 
            else 
            {
                cols[0] = iv.getName();
            }
            cols[1] = iv.getStringValue();
            // kein iv.getUnit() => NullPointerException
            cols[2] = "";
            KUnit u = iv.getUnit();
            if (u != null) 
            {
                cols[2] = u.getUnitText();
            }
            tm.addRow(cols);
        }
        return tm;
    }
     
     /**
      * Picks a label per column from the row's variable: the long text in column 0 only in name
      * mode, the unit text in column 2, and nothing for the value column.
      */
     class VarMonTableRenderer extends VariableDataRender
     {
        
        private FontMetrics fm;
        
        VarMonTableRenderer()
        {
            super();
            fm = getFontMetrics(getFont());
        }
        
        protected void prepareRenderer(int row, int column, KVariable iv)
        {
            String label = "";
            
            // Rows with no variable are left without a label.
            if(iv == null) return;
            
            switch (column)
            {
                case 0:
                    if (getNameMode() == true)
                    {
                        label = iv.getLangText();
                    } 
                    break;
                    
                case 2:
                    KUnit u = iv.getUnit();
                    if (u != null)
                    {
                        label = u.getUnitText();
                    }
                    break;
                    
                case 1: 
                default: 
            }
        }        
     }
}
