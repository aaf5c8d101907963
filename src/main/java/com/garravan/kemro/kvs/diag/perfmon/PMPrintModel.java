/*
 * Renders a table model as plain text for printing, with a separate header array placed above the
 * model's rows. getObject exposes that combined view cell by cell, with row 0 as the header, while
 * getString pads each column to the width computed by getMaxColumnWidth.
 */
package com.garravan.kemro.kvs.diag.perfmon;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;

public class PMPrintModel{
    private KvAbstractTableModel model;
    private String[] header;

    public PMPrintModel(KvAbstractTableModel model, String[] header) {
        this.model=model;
        this.header=header;
    }

    public int getRowCount() {
        return model.getRowCount()+1;
    }
    public int getColCount() {
        return model.getColumnCount();
    }
    public Object getObject(int row, int col) {
        if(row==0) {
            if(col < header.length)
                return header[col];
            else
                return "";
        }
        else
            return model.getValueAt(row-1,col);
    }

    public String getString() {
        int len[]=getMaxColumnWidth();
        StringBuffer buff=new StringBuffer();
        for(int k=0;k<header.length;k++) {
            appendString(buff,header[k], len[k], k==0);
        }
        buff.append('\n');

        for(int i=0;i<model.getRowCount();i++) {
            for(int j=0;j<header.length;j++) {
                appendString(buff,model.getValueAt(i,j).toString(), len[j], j==0);
            }
            buff.append('\n');
        }
        return buff.toString();
    }
    /**
     * The first column is left-aligned with trailing padding, the others right-aligned with
     * leading padding; a string already at or over len is appended without padding.
     */
    private void appendString(StringBuffer buff, String str, int len, boolean left) {
        if(left)
            buff.append(str);

        for(int i=str.length();i<len;i++) buff.append(' ');

        if(!left)
            buff.append(str);
    }
    protected int[] getMaxColumnWidth() {
        int[] len=new int[header.length];
        // header length
        for(int k=0;k<header.length;k++) {
            len[k]=header[k].length();
        }
        // cell length
        for(int k=0;k<model.getColumnCount() && k<len.length;k++) {
           for(int i=0;i<model.getRowCount();i++) {
                String cell=model.getValueAt(i,k).toString();
                if(cell.length()>len[k])
                    len[k]=cell.length();
           }
        }
        // correct width
        for(int i=1;i<len.length;i++) len[i]++;
        return len;
    }
        
}
