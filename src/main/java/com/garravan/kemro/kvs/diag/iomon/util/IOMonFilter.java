/*
 * Holds one selection flag per I/O filter category and maps PLC catalog type codes onto those
 * categories. addElements turns a list of catalog objects into selected flags, and
 * isElementSelected answers for one type code using the same mapping. setFilterValue and
 * getFilterValue convert the flags to and from an int bit mask in which bit i stands for flag
 * index i. The two switch statements must keep identical case lists, or an element added to the
 * filter would not be reported as selected.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.plc.catalog.KCatBaseObj;

import java.util.Vector;

public class IOMonFilter {
    // Filtertypes of IOMon 
    public static final int FILTER_DIG_IN        =  0; 

    public static final int FILTER_DIG_OUT       =  1; 
    public static final int FILTER_ANALOG_IN     =  2; 
    public static final int FILTER_ANALOG_OUT    =  3; 
    public static final int FILTER_TEMPERATUR_IN =  4;
    public static final int FILTER_TEMPERATUR_OUT=  5; 
    public static final int FILTER_BA_IN         =  6; 
    public static final int FILTER_BA_OUT        =  7; 
    public static final int FILTER_AXIS_IN       =  8; 
    public static final int FILTER_DIGITAL_MI    =  9; 
    public static final int FILTER_ANALOG_CI     = 10;
    public static final int FILTER_ANALOG_VI     = 11;
    public static final int FILTER_DATA_EP       = 12;

    /**
     * Length of the flag array; the 13 indices 0..12 above each have one flag, and all fit in the
     * low 13 bits of the mask.
     */
    public static final int MAX_FILTER_TYPES     = 13;

    // select filte for IOMon
    private boolean[] filter = new boolean[MAX_FILTER_TYPES];

    public IOMonFilter(){
    }

    /**
     * get the filter for IOMon 
     * @return the filterArray
     */
    public boolean[] getFilter() {
	// Returns the internal array itself, so writes by the caller change this filter.
	return filter;
    }

    /**
     * clear the filter array
     */
    public void clearFilter(){
	for ( int i = 0 ; i < filter.length; i++){
	    filter[i] = false ;
	}
    }

    /**
     * if all Elements are in the filterlist, then all elements are
     * selected within this filterlist
     */
    public boolean allElementsSelected(){
	// Returns false at the first unset flag, so true means every category is selected.
	for ( int i = 0 ; i < filter.length ; i++){
	    if(!filter[i]){
		return false;
	    }
	} 
	return true;
    }
   
    /**
     * build up a special filter for the IOMon view, filter depends 
     * on the given objects
     * @param objects
     */
    public void addElements(Vector objects){
	int subType;
	int eltCnt = objects.size();
	// Only sets flags and never clears them, so calling it again adds to the existing selection;
	// non-catalog elements and type codes without a case are ignored.
	for ( int i = 0 ; i < eltCnt ; ++i){
	    Object elt = objects.elementAt(i);
            // only set filter value if objects are from subtype KCatBaseObj
	    if(elt instanceof KCatBaseObj){
		// A subtype of -1 means the object has none, and its type code is used instead.
		if (((KCatBaseObj)elt).getSubType()==-1) {
		    subType = ((KCatBaseObj)elt).getType();
		} else {
		    subType = ((KCatBaseObj)elt).getSubType();
		}
		// Type codes do not equal filter indices: code 0 sets FILTER_ANALOG_IN (index 2), while
		// code 2 sets FILTER_DIG_IN (index 0).
		switch(subType){
		case 0:
		    filter[ FILTER_ANALOG_IN]     = true;
		    break;
		case 1:
		    filter[ FILTER_ANALOG_OUT]    = true;
		    break;
		case 2:
		    filter[ FILTER_DIG_IN]        = true;
		    break;
		case 3:
		    filter[ FILTER_DIG_OUT]       = true;
		    break;
		case 10:
		    filter[ FILTER_TEMPERATUR_IN] = true;
		    break;
		case 11:
		    filter[ FILTER_TEMPERATUR_OUT] = true;
		    break;
		case 17:
		    filter[ FILTER_AXIS_IN]       = true;
		    break;
                case 18:
                    filter[ FILTER_ANALOG_CI]     = true;
                    break;
		case 21:
		    filter[ FILTER_BA_IN]         = true;
		    break;
		case 22:
		    filter[ FILTER_BA_OUT]        = true;
		    break;
                case 24:
                case 25:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                case 48:
		    // Twenty type codes share the single data-endpoint flag.
		    filter[ FILTER_DATA_EP] = true;
		    break;
                case 49:
                    filter[ FILTER_DIGITAL_MI]    = true;
                    break;
		case 53:
		    filter[ FILTER_ANALOG_VI]      = true;
		    break;
		}
	    }
	}
    }
    
    /**
     * check all filter elemments
     * @param subType of a card
     * @return is true, if that card was choosen of the given subType
     */
    public boolean isElementSelected(int subType ) {
        // Type codes without a case leave the switch and report false.
        boolean result = false; 
	switch(subType){
	case 0:         
	    result = filter[ FILTER_ANALOG_IN];       
	    break;
	case 1:        
	    result = filter[ FILTER_ANALOG_OUT];    
	    break;
	case 2:       
	    result = filter[ FILTER_DIG_IN];          
	    break;
	case 3:      
	    result = filter[ FILTER_DIG_OUT];       
	    break;
	case 10:         
	    result = filter[ FILTER_TEMPERATUR_IN];   
	    break;
	case 11:         
	    result = filter[ FILTER_TEMPERATUR_OUT];   
	    break;
	case 17: 
	    result = filter[ FILTER_AXIS_IN];       
	    break;
        case 18:       
            result = filter[ FILTER_ANALOG_CI];          
            break;
	case 21:       
	    result = filter[ FILTER_BA_IN];           
	    break;
	case 22:      
	    result = filter[ FILTER_BA_OUT];        
	    break;
        case 24:
        case 25:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 48:
		result = filter[ FILTER_DATA_EP];	    
	    break;
        case 49:       
            result = filter[ FILTER_DIGITAL_MI];          
            break;
	case 53:         
	    result = filter[ FILTER_ANALOG_VI];       
	    break;
	}
	return result;
    }

    
    /**
     * sets the filter from the given bit mask
     */
    public void setFilterValue(int  filterValue){
	clearFilter();
	for ( int i = 0 ; i < filter.length ; i++){
	   // Example: 5 (binary 101) selects flags 0 and 2, FILTER_DIG_IN and FILTER_ANALOG_IN; bits
	   // above 12 are ignored.
	   filter[i] = ((filterValue & (1 << i))!=0);
	}
    }

    /**
     * returns the filter as bit mask
     */
    public int getFilterValue(){
	int filterValue = 0;
	for ( int i = 0 ; i < filter.length ; i++){
	   // Inverse of setFilterValue: with flags 0 and 2 set the result is 1 + 4 = 5.
	   filterValue |=  ( ((filter[i]?1:0)) << i);
	}
	return filterValue;
    }

}
