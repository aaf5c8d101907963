/*
 * A sorted view over a wrapped model. indexes[v] holds the model row shown at view row v, and
 * every row access goes through it. A header click sorts by one column in a direction that flips
 * on each click. Sorting is a merge sort over the index array, followed by a content-change event.
 * Whenever the model's row count no longer matches the index array, the mapping is reset to
 * identity order, which drops the current sort.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.util.LanguageManager;

import rentaria.datasource.DataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

public class TableSorter extends TableMap {

    private static final Category CATEGORY = Category.
        getInstance(TableSorter.class.getName());

    /**
     * After reallocateIndexes this is the identity mapping, 0..n-1.
     */
    int             indexes[];
    /**
     * Columns are compared in order until one differs. sortByColumn leaves exactly one entry here.
     */
    Vector          sortingColumns = new Vector();
    boolean         ascending = true;
    int compares;

    /**
     * The model stays null, so setModel must be called before any row access.
     */
    public TableSorter() {
        indexes = new int[0];
    }

    public TableSorter(KvAbstractTableModel model) {
        setModel(model);
    }

    public void setModel(KvAbstractTableModel model) {
        super.setModel(model);
        reallocateIndexes();
    }

    /**
     * Null values sort before non-null ones. Dates are parsed back using the model's own format.
     * If the first parse fails, both times stay 0 and the rows tie; if only the second fails, the
     * second row sorts as earliest. A size shown as "" makes parseLong throw out of this method.
     * Names compare case-sensitively, so "B" sorts before "a".
     */
    public int compareRowsByColumn(int row1, int row2, int column) {
        KvAbstractTableModel data = model;

        Object o1 = data.getValueAt(row1, column);
        Object o2 = data.getValueAt(row2, column);

        if (o1==null && o2==null)
            return 0;
        else if (o1==null)
            return -1;
        else if (o2==null)
            return 1;

         switch (column) {

            case KvsRecipeTableModel.COLUMN_FILEDATE:

                long time1 = 0;
                long time2 = 0;
                try{
                	time1 = DateFormat.getDateTimeInstance(DateFormat.SHORT,
											       DateFormat.SHORT,
                			  			            LanguageManager.sharedInstance().getDateLanguage().getLocale())
											       .parse((String)(data.getValueAt(row1,column))).getTime();

					time2 = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                            							   DateFormat.SHORT,
                            							   LanguageManager.sharedInstance().getDateLanguage().getLocale())
                		   .parse((String)(data.getValueAt(row2,column))).getTime();

            	} catch (Exception e) {
                	CATEGORY.debug(null, e);
            	}

				if (time1<time2)
				   return -1;
				else if (time1>time2)
					return 1;
				else
					return 0;

            case KvsRecipeTableModel.COLUMN_FILESIZE:

                long file_size_1 = Long.parseLong((String)(data.getValueAt(row1,column)));
                long file_size_2 = Long.parseLong((String)(data.getValueAt(row2,column)));
				if (file_size_1<file_size_2)
				   return -1;
				else if (file_size_1>file_size_2)
					return 1;
				else
					return 0;

            default:
            	String str1 =  data.getValueAt(row1,column).toString();
            	String str2 =  data.getValueAt(row2,column).toString();
            	int result = str1.compareTo(str2);

            	if (result<0){
            		return -1;
            	}
            	else if(result>0){
            		return 1;
            	}
            	else{
            		return 0;
            }
         }
   }

    /**
     * The first nonzero column result decides. For a descending sort it is negated, so ties stay 0
     * in both directions.
     */
    public int compare(int row1, int row2) {
        compares++;
        for (int level = 0; level < sortingColumns.size(); level++) {
            Integer column = (Integer)sortingColumns.elementAt(level);
            int result = compareRowsByColumn(row1, row2, column.intValue());
            if (result != 0)
                return ascending ? result : -result;
        }
        return 0;
    }

    /**
     * Resets to identity order, which discards any earlier sort.
     */
    public void reallocateIndexes() {
        int rowCount = model.getRowCount();

        indexes = new int[rowCount];

        for (int row = 0; row < rowCount; row++)
            indexes[row] = row;
    }

    /**
     * The indexes are rebuilt before the event is forwarded, so listeners read rows through a
     * mapping of the right length.
     */
    public void contentsChanged(
      int what,
      DataSource data) {

      reallocateIndexes();
      super.contentsChanged(what, data);
   }

    /**
     * Only a change in row count is detected. A reload that keeps the same count keeps the old
     * mapping.
     */
    public void checkModel() {
        if (indexes.length != model.getRowCount()) {
            System.err.println("Sorter not informed of a change in model.");
            contentsChanged(1, this);
        }
    }

    /**
     * A clone of indexes is the merge source and indexes itself is the target. The content-change
     * event fires after writeFinish, and KvsRecipeTable uses it to rebuild its selection.
     */
    public void sort(Object sender) {
        checkModel();
        compares = 0;

        writeBegin();
		try {
	        shuttlesort(indexes.clone(),
	                    indexes,
	                    0,
	                    indexes.length);
		}
		finally {
			writeFinish();
		}
		super.fireContentsChanged();
	}

    /**
     * Swaps whenever the earlier row compares lower, leaving the highest-comparing rows first.
     */
    public void n2sort() {
        for(int i=0;i<getRowCount();i++) {
            for(int j=i+1;j<getRowCount();j++) {
                if( compare(indexes[i],indexes[j]) == -1) {
                    swap(i,j);
                }
            }
        }
    }

    /**
     * Each half is first sorted into from by calling the method with the two arrays swapped, then
     * both halves are merged into to. When the range is at least 4 and the halves are already in
     * order, they are copied straight across. Ties take the lower half first, which keeps equal
     * rows in their order. For example, from [x,y] with x>y merges into to [y,x].
     */
    public void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high)/2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        if (high - low >= 4 && compare(from[middle-1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for(int i=low;i<high;i++) {
            if (q>=high || (p<middle && compare(from[p], from[q]) <= 0)) {
            	to[i] = from[p++];
            }
            else {
            	to[i] = from[q++];
            }
        }
    }

    public void swap(int i, int j) {
        int tmp = indexes[i];
        indexes[i] = indexes[j];
        indexes[j] = tmp;
    }



   /**
    * Maps the view row to the model row. A resized model is reset first.
    */
   public Object getValueAt(int aRow, int aColumn) {
      checkModel();
      return model.getValueAt(indexes[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        model.setValueAt(aValue, indexes[aRow], aColumn);
    }

    /**
     * Removes the mapped model row. indexes keeps its old length until a content change or
     * checkModel reallocates it.
     */
    public void removeRowAt(int pos) {
        checkModel();
        model.removeRowAt(indexes[pos]);
    }

    public void sortByColumn(int column) {
    	sortByColumn(column, true);
    }

    public void sortByColumn(int column, boolean ascending) {
    	this.ascending = ascending;
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        sort(this);
    }

    /**
     * direction is static, so every sorter and every column share one toggle. The first click
     * sorts descending, the next ascending, and so on, whichever column was clicked.
     */
    private static final int DIR_DOWN = 0;
    private static final int DIR_UP = 1;
    private static int direction;

    /**
     * The clicked column is read from tableView.getSelectedColumnIndex when the header fires its
     * action.
     */
    public void addMouseListenerToHeaderInTable( KvTable table ) {
        final TableSorter sorter = this;
        final KvTable tableView = table;

    	ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int column = tableView.getSelectedColumnIndex();

                boolean actualDirection = false;
                if (direction==DIR_UP) actualDirection=true;
                direction = direction ^ 1;
                sorter.sortByColumn(column, actualDirection);
            }
        };

        tableView.getTableHeader().addActionListener(listener);
    }

    /**
     * Pass k compares each view-order name, minus its last k characters, with filename, ignoring
     * case; the first match wins. For example, with names ["abc","ab"] and filename "a", pass 0
     * finds nothing and pass 1 returns row 1. Only names longer than k are cut, so no empty prefix
     * is ever compared. An empty table returns -1 at once.
     */
    public int find(String filename){
		String str;
		int sb, sbotherLetters = 0, count = 0;

		// compare with ever more trailing letters of each name cut off
		while(count < getRowCount()) {
			count = 0;
			for(int i=0;i<getRowCount();i++) {
				str = (String)getValueAt(i,KvsRecipeTableModel.COLUMN_FILENAME);
				if(sbotherLetters < str.length()){
					sb = str.length() - sbotherLetters;
					if (str.substring(0,sb).equalsIgnoreCase(filename))
						return i;
				}else{
				   // Counts the rows whose name is fully used up in this pass; the search ends
				   // when this reaches the row count.
				   count++;
				}
			}

			sbotherLetters++;
		}
		return -1;
	}

    public Object[] getRowAt(int row) {
        checkModel();
        return model.getRowAt(indexes[row]);
    }

    /**
     * Finds the model index through the wrapped model, then searches indexes for the view row
     * holding it. If no view row holds it, the model index is returned unchanged, so -1 stays -1.
     */
    public int indexOf(Object [] row) {
        int index = super.indexOf(row);
        for(int i = 0; i < indexes.length; i++)
            if(indexes[i] == index)
                return i;
        return index;
    }
}
