package com.garravan.kemro.plc.network;

/**
 * represents a compleet list of PD recorder profiles, which stores all names and profile ids of all 
 * known profiles.
 */
public class PdProfiles {

	/**
	 * These are the measType values stored in PdProfileMeasure.
	 */
	public final static int PDP_PROFILE = 0; // 	Periodic direct sampling
	public final static int PDG_PROFILE = 1; // 	event-driven profile
	public final static int PDM_PROFILE = 2; // 	average/min/max profile
	public final static int PDC_PROFILE = 3; // 	coordinate profile
    
	private String names[];
    
	private int types[];
    
	private int ids[];

    
	/**
	 * Parallel arrays: index i of names, types and ids describes one profile. They are stored by
	 * reference with no length check.
	 */
	public PdProfiles(String names[], int types[], int ids[]) {
		this.names=names;
		this.types=types;
		this.ids=ids;
	}

    /**
     * @return  a list of all known profile types
     */
	public int[] getTypes() {
		return types;
	}
    
    /**
     * @param  index of the PDrecorder profile, whichs type is to give back
     * @return  a type of the profile at the given index
     */    
	public int getTypeAt(int index) {
		// An index outside the types array throws ArrayIndexOutOfBoundsException.
		return types[index];
	}
    
    /**
     * @return  a list of all known profile names
     */
	public String[] getNames() {
		return names;
	}
    
    /**
     * @param  name of the PDrecorder profile, whichs index is to give back
     * @return  index of the profile, other way -1
     */    
	public int indexOf(String name) {
		// Linear search returning the first match. A null name never matches, but a null entry in
		// names throws.
		for(int i=0; i<names.length; i++)
			if(names[i].equals(name)) return i;
		return -1;
	}

    /**
     * @param  id of the PDrecorder profile, whichs index is to give back
     * @return  index of the profile, other way -1
     */    
	public int indexOf(int id) {
		// With duplicate ids the lowest index wins.
		for(int i=0; i<ids.length; i++)
			if(ids[i]==id) return i;
		return -1;
	}
}
