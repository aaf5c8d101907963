/*
 * Lists the .xml files in one directory as table rows: name without extension, last-modified time,
 * and size. Rows are Object[] entries in a Vector. They are rebuilt by getFilesInLoadPath from the
 * constructor (when a path is given), from setPath, and from refresh, with each rebuild wrapped in
 * writeBegin/writeFinish. getValueAt takes only the stored name and reads the date and size again
 * from the file each time it is called.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.util.LanguageManager;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;


public class KvsRecipeTableModel extends KvAbstractTableModel {

    private static final Category CATEGORY = Category.
        getInstance(KvsRecipeTableModel.class.getName());

    public static final int COLUMN_COUNT=3;
    public static final int COLUMN_FILENAME=0;
    public static final int COLUMN_FILEDATE=1;
    public static final int COLUMN_FILESIZE=2;

    private String path;
    private KvFileSystemView fileSystemView;
    String[] columnNames;
    private Vector data;
    /**
     * Public so KvsRecipeTable.setDateStyle can write it directly.
     */
    public int datestyle = KvsDateFormat.GERMAN;
	
	/**
	 * The path stays null, so no rows exist until setPath is called.
	 */
	public KvsRecipeTableModel() {
		this(null);
	}

    public KvsRecipeTableModel(String filter){
    	// The superclass gets three empty headers. The names this class returns live in
    	// columnNames and stay null until setColumnName fills them.
    	super(new String[]{"", "", ""});
    	columnNames = new String[COLUMN_COUNT];
    	data = new Vector();

        this.path = filter;
        fileSystemView = new KvFileSystemView();
        if(path!=null)
        	getFilesInLoadPath(path);

    }

    public int getRowCount(){
         return data.size();
    }
    public int getColumnCount(){
        return COLUMN_COUNT;
    }

    /**
     * Indexes 3 and above return null. A negative index reaches the array access and throws.
     */
    public String getColumnName (int column) {
        if (column < columnNames.length) {
            return columnNames[column];
        } else {
            return null;
        }
    }
    
    public void setColumnName(int column, String value){
    	if (column < columnNames.length) {
            columnNames[column] = value;
        }
    }
    /**
     * The path and name are joined with no separator, so the path needs its own trailing
     * separator. For example, path "/r/" and name "a" give "/r/a.xml".
     */
    public Object getValueAt(int row, int column){
    	Object[] value = (Object[])data.elementAt(row);
        File file = new File(this.getPath()+value[0]+".xml");
        Date date_file;

        switch (column) {
            // Drops the last four characters, the ".xml" that isXML required.
            case COLUMN_FILENAME: return file.getName().substring(0,file.getName().length()-4);

            // Read fresh from the file, so the value can differ from the stored row if the file
            // changed. The format is short date plus short time in the date locale from
            // LanguageManager, the same format TableSorter parses.
            case COLUMN_FILEDATE:
            		date_file = new Date();
            		date_file.setTime(file.lastModified());
            		return (String.valueOf(DateFormat.
	           		   getDateTimeInstance(DateFormat.SHORT,
										   DateFormat.SHORT,
			               	 LanguageManager.sharedInstance().getDateLanguage().getLocale()).format(date_file)));
            // A file that is no longer a regular file, for example one that was deleted, gives an
            // empty string.
            case COLUMN_FILESIZE:
			        	   if(file.isFile())
			             	 return Long.toString(file.length());
			           	   return "";

            default: return "";
        }

    }

	/**
	 * Edits are ignored, which keeps the table read-only.
	 */
	public void setValueAt(Object a, int b, int c){
	}


    public void refresh(){

    	getFilesInLoadPath(path);

    }

    /**
     * Clears the rows and marks a content change before refilling. Directories and names not
     * ending in .xml are skipped. An exception in the loop is logged, and the rows added up to
     * that point are kept. writeFinish runs even if the listing fails.
     */
    private void getFilesInLoadPath(String filename){

        int i=0;
		File value[] = KvFileSystemView.getChildrenFiles(new File(filename), null);

        writeBegin();
        try {
	        data.removeAllElements();
	        markContentChange();
	        try {
			        foreach_for:
			        for (i = 0;i<value.length;i++){
			           if (value[i].isDirectory()) continue foreach_for;
			           if (!isXML(value[i])) continue foreach_for;
			           insert(value[i]);

			        }
	    	} catch (Exception e) {
				CATEGORY.debug(null,e);
			}
        }
		finally {
			writeFinish();
		}
    }

 		 /**
 		  * Builds the same three columns that getValueAt returns, in the same order.
 		  */
 		 private void insert(File file){
           Object[] row = new Object[COLUMN_COUNT];
           row[COLUMN_FILENAME]  = file.getName().substring(0,file.getName().length()-4);

		   Date date_file = new Date();
		   date_file.setTime(file.lastModified());
		   row[COLUMN_FILEDATE] = (String.valueOf(DateFormat.
	           		   getDateTimeInstance(DateFormat.SHORT,
	                               DateFormat.SHORT,
		               	 LanguageManager.sharedInstance().getDateLanguage().getLocale()).format(date_file)));
    	   if (file.isFile()){
               row[COLUMN_FILESIZE] = Long.toString(file.length());
           }else
               row[COLUMN_FILESIZE] = "";

           addRow(row);
    }

    /**
     * Replaces the path and relists right away. No refresh call is needed afterwards.
     */
    public void setPath(String str){
    	path=str;
    	getFilesInLoadPath(path);
    }

    public String getPath(){
    	return path;
    }

    /**
     * The length must be above 4, so a file named just ".xml" is rejected. The match ignores case,
     * so "A.XML" is accepted.
     */
    private boolean isXML(File  file){
    	String fileName = file.getName();
    	int len;

    	if( (len=fileName.length()) > 4){
    		if(fileName.substring(len-4,len).equalsIgnoreCase(".xml")){
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * These methods work directly on the vector and do not reread any file.
	 */
	public void addRowAt (Object [] rowObject, int row)
	{
			data.insertElementAt(rowObject,row);
	}

	public void addRow (Object [] rowObject)
	{
		data.addElement(rowObject);
	}

	public void removeRowAt (int row)
	{
		data.remove (row);
	}

	public void removeAll() {
		data.removeAllElements();
	}

	public Object[] getRowAt (int row)
	{
		return (Object[]) data.elementAt(row);
	}

	/**
	 * Vector.indexOf uses equals, which for arrays means identity. Only the same row instance
	 * matches, not an equal copy.
	 */
	public int indexOf(Object[] rowObject)
	{
		return data.indexOf(rowObject);
	}
}
