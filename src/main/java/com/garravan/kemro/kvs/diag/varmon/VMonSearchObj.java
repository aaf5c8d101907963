package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

/**
 * Hold a tree node for search in VarMon tree. 
 * Recursively it create tree objects and evaluates the vPLC variables
 * for further processing.
 */
public class VMonSearchObj 
{
    /**
     * Search settings are static and shared by every node of the tree, so only one search can run
     * at a time; startSearch resets them all.
     */
    protected final static Category CAT = Category.getInstance(VMonSearchObj.class.getName());

    /**
     * True only when the base name is the sole filter; branches are then matched by name as well
     * as leaves.
     */
    protected static boolean 	    searchBranches;
    
    /**
     * The filters are stored lowercased, and every compared text is lowercased too, so matching
     * ignores case.
     */
    protected static char []		searchParName = null;
    protected static char []		searchParLName = null;
    protected static char []		searchParSName = null;
    protected static char []		searchParUnit = null;
    protected static boolean 	compareWholeWord = false;
    protected static boolean        abort;
    protected static VMonSearchListener	listener;
    
    protected String        path;
    protected String		treePath;
    protected SvItem[]      branches;
    protected SvItem[]      leafs;
    protected int           idxBranches;
    protected int           idxLeafs;
    /**
     * Index of the next branch to descend into; together with the other indexes it lets search()
     * resume where an abort stopped it.
     */
    protected int           idxBrowse;
    /**
     * Child node of the branch currently being descended into. search() resumes it first.
     */
    protected VMonSearchObj next;
    
    protected static final int        PARAM_ROOT_PATH	= 0;
    protected static final int        PARAM_NAME 		= 1;
    protected static final int        PARAM_LONG_NAME    = 2;
    protected static final int        PARAM_SHORT_NAME  	= 3;
    protected static final int        PARAM_UNIT        	= 4;
    protected static final int        PARAM_WHOLE_WORD  	= 5;
    
    /**
     * Create object. Must only be called from factory getObject.
     */
    public VMonSearchObj(SvItem item, String path)
    {
        this.path = path;

        // -1 marks "not browsed yet"; search() browses once and then sets it to 0.
        this.idxBranches = -1;
        this.idxLeafs = 0;

        next = null;
    }
    

    /**
     * start searching in VMon tree.
     * @param params	params[0] == rootPath
     * 					params[1] == parName
     * 					params[2] == parLName
     * 					params[3] == parSName
     * 					params[4] == parUnit
     * 					params[5] == wholeWord
     * @param listener	listener for search results
     * @return root search object, or null if the root item is not searchable
     * @throws NetworkException
     * @throws IOException
     */
    public static VMonSearchObj startSearch(Object [] params, VMonSearchListener listener) throws NetworkException, IOException 
    {
        // Clears the abort flag, because the flag is static and would otherwise stop the new
        // search at once.
        abort = false;
        searchBranches = false;
        
        // start search branches with parameter BaseName only
        if (params[PARAM_NAME] != null && 
        	params[PARAM_LONG_NAME] == null &&
        	params[PARAM_SHORT_NAME] == null &&
        	params[PARAM_UNIT] == null)
        {
        	// object parameters: search branches
        	searchBranches = true;
        }
        
        // base name
    	searchParName = null;
        if (params[PARAM_NAME] != null)
        {
        	searchParName =  ((String) params[PARAM_NAME]).toLowerCase().toCharArray();
        }

        // long name
    	searchParLName = null;
        if (params[PARAM_LONG_NAME] != null)
        {
        	searchParLName =  ((String) params[PARAM_LONG_NAME]).toLowerCase().toCharArray();
        }

        // short name
    	searchParSName = null;
        if (params[PARAM_SHORT_NAME] != null)
        {
        	searchParSName =  ((String) params[PARAM_SHORT_NAME]).toLowerCase().toCharArray();
        }

        // unit
    	searchParUnit = null;
        if (params[PARAM_UNIT] != null)
        {
        	searchParUnit =  ((String) params[PARAM_UNIT]).toLowerCase().toCharArray();
        }

        // whole word only
    	compareWholeWord = false;
        // Whole-word matching applies only to the unit filter.
        if (params[PARAM_WHOLE_WORD] != null)
        {
        	compareWholeWord =  ((Boolean) params[PARAM_WHOLE_WORD]).booleanValue();
        }
        
        // listener for results
        VMonSearchObj.listener = listener;
        
        // change working path to rootItem
        HmiVariableService hVar = HmiVariableService.getService();
        String rootPath = (String) params[PARAM_ROOT_PATH];
        SvItem rootItem = hVar.getNetworkClient().getItem(rootPath);
        
        // Returns null when getObject does not handle the root item's type, so nothing is
        // searched.
        return getObject(rootItem, rootPath);
    }

    /**
     * search in VarMon tree. Create branches and leafs and searches results
     * @return true if anything was found
     * @throws NetworkException
     * @throws IOException
     */
    public boolean search()throws NetworkException, IOException
    {
        boolean    rc = false;
         
        // Resumes an unfinished deeper level first, so an aborted search continues where it
        // stopped.
        if (next != null)
        {
        	// first search deeper branches
        	rc |= next.search();
        }
        
        // Browsing happens once per node; later calls only continue through the stored arrays.
        if (idxBranches == -1)
        {
        	// retrive all branches and leafs
        	browse();
        	idxBranches = 0;
        }

        // next analyse branches at this level
        if (branches != null && searchBranches)
        {
        	// object parameters: search branches
		    for ( ; idxBranches < branches.length && !abort; idxBranches++)
		    {
		        SvItem  item =  branches[idxBranches];
		        
		        if (checkBranch(item))
		        {
		            String  itemPath = path + "." + item.getName();
		            
		            if (listener != null)
		            {
		            	listener.searchingItem(itemPath);
		            }

		            if (compareBranch(item))
		            {
		            	rc = true;
		                listener.foundItem(itemPath, item, null);
		            }
		        }
		    }
        }
        
        // analyse leafs at this level
	    for ( ; leafs != null && idxLeafs < leafs.length  && !abort; idxLeafs++)
	    {
	        SvItem  item = leafs[idxLeafs];

	        if (checkLeaf(item))
	        {
	            String  itemPath = path + "." + item.getName();
	            KVariable kv;
	            
	            listener.searchingItem(itemPath);
	            
	            // The variable is fetched only for leaves whose name already matches.
	            if ( (kv = compareLeaf(itemPath, item)) != null)
	            {
	            	rc = true;
	                listener.foundItem(itemPath, item, kv);
	            }
	        }
        }

	    // last process branches at this level
        if (branches != null)
        {
		    // idxBrowse is increased before the child is searched. If the child is aborted, the
		    // next call resumes it through next and does not create it again.
		    while (idxBrowse < branches.length  && !abort)
		    {
		        SvItem  item =  branches[idxBrowse];
		        
		        String  itemPath = path + "." + item.getName();
		    
		        // more recursive levels to calculate?
		        next = getObject(branches[idxBrowse], itemPath);
		        
		        idxBrowse++;
		        if (next != null)
		        {
		        	rc |= next.search();
		        }
		        	
		    }
        }

	    return rc;
    }
    
    
    /**
     * Return an vMon tree object in accordance with the tree object.
     */
    protected static VMonSearchObj getObject(SvItem item, String itemPath)
    {
        VMonSearchObj    treeItem = null;

        // Only item types 1, 2, 7 and 3 are descended into; any other type returns null and its
        // subtree is skipped.
        switch (item.getItemType())
        {
            case 1:
            case 2:
            case 7:
                treeItem = new VMonSearchObj(item, itemPath);
                break;

            case 3:
                treeItem = new VMonSearchArray(item, itemPath);
                break;

            default:
        }

        return treeItem;
    }


    /**
     * Return true if this branch should be analysed.
     */
    protected boolean checkBranch(SvItem item)
    {
        boolean    rc = true;

        switch (item.getItemType())
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 12:
                break;

            default:
                rc = false;
        }

        return rc;
    }


    /**
     * Return true if this leaf should be analysed.
     */
    protected boolean checkLeaf(SvItem item)
    {
        boolean    rc = false;

        switch (item.getItemType())
        {
            case 8:
            case 9:
            case 10:
            case 11:
                // The cast relies on item types 8 to 11 being SvBasic items.
                switch (((SvBasic) item).getIecType())
                {
                    // PLC-type based set
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 29:
                     {
                        rc = true;
                    }break;
                    
                    default:
                }
                break;

            default:
        }

        return rc;
    }


    /**
     * Browse the tree in vPlc.
     */
    protected void browse()throws NetworkException, IOException
    {
        HmiVariableService hVar = HmiVariableService.getService();
        // Depth 1: only the direct children of this path are fetched; deeper levels are browsed by
        // their own nodes.
        branches = hVar.getNetworkClient().getBranches(path, 1);
        leafs = hVar.getNetworkClient().getLeafs(path, 1);
    }


    /**
     * Stop searching.
     * 
     * @param abort Flag
     */
    void setAbort(boolean abort)
    {
        // The flag is static, so this stops every node of the running search. The loop indexes are
        // kept.
        VMonSearchObj.abort = abort;
    }


    /**
     * @return Abort flag
     */
    boolean getAbort()
    {
        boolean	aborted = abort;

        return aborted;
    }

    protected boolean compareBranch(SvItem item)
    {
    	// Without a name filter, no branch can match.
    	if (searchParName == null)
    		return false;
    	
        return compareNames( item.getName().toLowerCase().toCharArray(), searchParName);
    }
    
    /**
     * Return the variable of the leaf if it matches all search parameters, otherwise null.
     */
    protected KVariable compareLeaf(String itemPath, SvItem item) throws IOException, NetworkException
    {
    	KVariable kv = null;
    	
    	char [] itemName = item.getName().toLowerCase().toCharArray();
        boolean match = true;
        
    	if (searchParName != null)
    	{
    		match = compareNames( itemName, searchParName);
    	}
    	
    	if (match)
    	{
    		// check if variable is readable
        	kv = getVariable(itemPath, item);
        	
        	// A leaf whose variable cannot be read (kv null) skips these filters and is still
        	// dropped, because kv stays null.
        	if (match && searchParLName != null && kv != null)
        	{
        		String longName = kv.getLangText();
        		
        		if (longName != null)
        		{
        			match &= compareNames( longName.toLowerCase().toCharArray(), searchParLName);
        		}
        		else
        		{
        			// A missing long name never matches a long-name filter.
        			match = false;
        		}
    		}

        	if (match && searchParSName != null && kv != null)
        	{
        		String shortName = kv.getKurzText();
        		
        		if (shortName != null)
        		{
        			match &= compareNames( shortName.toLowerCase().toCharArray(), searchParSName);
        		}
        		else
        		{
        			match = false;
        		}
    		}

        	if (match && searchParUnit != null && kv != null)
        	{
        		// Starts as no match, so a missing unit or unit text fails the unit filter.
        		match = false;
        		
            	KUnit unit = kv.getUnit();
        		if (unit != null)
        		{
            		String unitName = unit.getUnitText();
            		if (unitName != null)
					{
						if( compareWholeWord)
						{
							// With whole word, the unit must have exactly the filter's length.
							// This also keeps compareNamesExact within the pattern's bounds.
							if (unitName.length() == searchParUnit.length)
							{
								match = compareNamesExact( unitName.toLowerCase().toCharArray(),
										searchParUnit);
							}
						}
						else
						{
							match = compareNames( unitName.toLowerCase().toCharArray(),
									searchParUnit);
						}
					}
        		}
    		}

        	if (!match)
        	{
        		kv = null;
        	}
    	}
    	
    	return kv;
    }
    
    
    protected KVariable getVariable(String itemPath, SvItem item) throws NetworkException, IOException
    {
    	KVariable kv = null;
    	
	    try
	    {
	    	// Lookup failures for type or existence are logged at debug level and give null, so
	    	// such leaves are treated as not found.
	    	kv = HmiVariableService.getService().getTempVariable(itemPath, item, false);
	    }
	    catch (VartypeException e)
	    {
	    	CAT.debug(null, e);
	    }
	    catch (VarNotExistException e)
	    {
	    	CAT.debug(null, e);
	    }

	    return kv;
    }

    /**
     * Compare the item name with the parameter in the reference pattern. Return true if the item-name matches the pattern. 
     * 
     * @param name Item name
     * @param pattern Reference pattern
     * 
     * @return true if it matches
     */
    protected boolean compareNames( char [] name, char [] pattern)
    {
        int         idx;
        boolean        rc = false;

    	if (name.length < pattern.length)
        {
            return false;
    	}

        for (int i = 0; i < name.length + 1 - pattern.length; i++)
        {
            rc = true;
            idx = i;
            
            for (int j = 0; j < pattern.length; j++, idx++)
            {
                if (name[idx] != pattern[j])
                {
                    rc = false;
                    break;
                }
            }

            if (rc)
            {
                break;
            }
        }
        
        return rc;
    }


    /**
     * Compare the item name with the parameter in the reference pattern. Return true if the item-name matches the pattern.
     * 
     * @param name Item name
     * @param pattern Reference pattern
     * 
     * @return true if it matches
     */
    protected boolean compareNamesExact( char [] name, char [] pattern)
    {
        boolean        rc = true;

	    for (int j = 0; j < name.length; j++)
	    {
	        if (name[j] != pattern[j])
	        {
	            rc = false;
	            break;
	        }
	    }

        return rc;
    }
    
}
