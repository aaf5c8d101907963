package com.garravan.kemro.kvs.dialog;

import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.AbstractTreeSort;

import java.util.Vector;

public class UserSorting extends AbstractTreeSort
{
	public static final int USER_SORTING_NONE = -1;
	public static final int USER_SORTING_UP = 0;
	
	public static final int USER_SORTING_DOWN = 1;
	
	public static final int USER_SORTING_LEVEL_UP = 2;
	
	public static final int USER_SORTING_LEVEL_DOWN = 3;
	private int algo=USER_SORTING_UP;
	
	/**
	 * Creates a sorter with Algo UP (A-B)
	 */
	public UserSorting()
	{
		this(USER_SORTING_UP);
	}
	
	/**
	 * Creates a sorter with given algo.
	 */
	public UserSorting(int newAlgo)
	{
		algo = newAlgo;
	}
	
	public void setAlgorithm(int newAlgo)
	{
		algo = newAlgo;
	}
	
	/**
	 * Sort in the correct order. 
	 * @param unsorted is the unsorted Vector.
	 */
	public void sort(Vector unsorted)
	{
		// USER_SORTING_NONE skips sorting, so the input order stays as given.
		if (algo != USER_SORTING_NONE) super.sort(unsorted);
	}

	/**
	 * Sort in the correct order. 
	 * @param unsorted is the unsorted object array.
	 */
	public void sort(Object[] unsorted)
	{
		if (algo != USER_SORTING_NONE) super.sort(unsorted);
	}
	
	/**
	 * Compare logic.
	 * @param obj1 first object to compare.
	 * @param obj2 second object to compare.
	 * @return true if obj1 is to be placed before obj2 with the current algorithm, otherwise false.
	 */
	protected boolean compare(Object obj1,Object obj2)
	{
		boolean res = false;
		int level =  -1;
		switch(algo)
		{
		case USER_SORTING_UP:
			if (obj1.toString().toLowerCase().compareTo(obj2.toString().toLowerCase()) < 0) res = true;
			break;
			
		case USER_SORTING_DOWN:
			if (obj1.toString().toLowerCase().compareTo(obj2.toString().toLowerCase()) >= 0) res = true;
			break;
			
		case USER_SORTING_LEVEL_UP:
		case USER_SORTING_LEVEL_DOWN:
			if ((obj1 instanceof AbstractUser) && (obj2 instanceof AbstractUser))
			{
				// The local or remote level is chosen on each comparison from the station the
				// service reports.
				if(HmiSystemService.getService().isLocalStation()) {
					
					if (((AbstractUser)obj1).getUserLevelLocal() < 
						((AbstractUser)obj2).getUserLevelLocal()) res = true;
				}
				else {
					if (((AbstractUser)obj1).getUserLevelRemote() < 
						((AbstractUser)obj2).getUserLevelRemote()) res = true;		
				}	
			}
			if (algo == USER_SORTING_LEVEL_DOWN) res = !res;
			break;

		default:
			break;
		}
		return res;
	}
}
