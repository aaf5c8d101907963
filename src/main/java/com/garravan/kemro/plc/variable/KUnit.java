package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.util.LanguageManager;
import com.garravan.util.MemoryErrorLogger;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The class handles the physical units of KVariables
 */

public class KUnit {
	private final static Category CAT = Category.getInstance("KUnit");

	/**
	 * Constants of the units modes
	 */
	public final static int ISO = 0;
	/**
	 * The mode values double as indexes into the units array, so they must stay 0 to 3.
	 */
	public final static int IMPERIAL = 1;
	public final static int ISORELATIV = 2;
	public final static int IMPERIALRELATIV = 3;

	/**
   * Type of KUnit
	 */
	static public class Type implements Serializable{

		private static LanguageManager lm =
			LanguageManager.sharedInstance();

		private int typ;

		public Type(int t) {
			typ = t;
		}

		public int getType() {
			return typ;
		}

		public void setType(int t) {
			typ = t;
		}

		public String toString() {
			switch (typ) {
				case ISO: return lm.getStringResource("unitTypeName0")+" "+lm.getStringResource("lblAbsolut");
				case IMPERIAL: return lm.getStringResource("unitTypeName1")+" "+lm.getStringResource("lblAbsolut");
				case ISORELATIV: return lm.getStringResource("unitTypeName2");
				case IMPERIALRELATIV: return lm.getStringResource("unitTypeName3");
				default: return "?";
			}
		}

		public boolean equals(Object t) {
			if (t == this)
				return true;
			if (!(t instanceof Type))
				return false;
			Type tp = (Type) t;
			return typ == tp.typ;
		}
		
		public int hashCode(){
			return typ;
		}
	}

	
	/**
	 * public instances of variable types
	 */
	public final static Type iso = new Type(ISO);
	public final static Type imperial = new Type(IMPERIAL);
	public final static Type isorelativ = new Type(ISORELATIV);
	public final static Type imperialrelativ = new Type(IMPERIALRELATIV);

	/**
	 * Placeholder put in every slot until init finds a unit; toString and getTransformClassName
	 * compare against it by identity.
	 */
	private final static AbsUnit defaultAbsUnit = new AbsUnit("default", null, null, 1, 1);
	/**
	 * Built without init, so all four slots hold defaultAbsUnit until init is called on it.
	 */
	private final static KUnit defaultUnit = new KUnit();

	/**
	 * Caches keyed by unitGroup followed by the unit name, shared by all KUnit instances; only
	 * successful lookups are stored.
	 */
	private final static Hashtable absUnitTable= new Hashtable();
	private final static Hashtable relUnitTable= new Hashtable();


	/**
	 * One mode for all KUnit instances; the getters and conversions without a displaymode argument
	 * read it.
	 */
	private static int unitMode = 0;

	/**
	 * One slot per mode: ISO and IMPERIAL always share one absolute unit, ISORELATIV and
	 * IMPERIALRELATIV one relative unit.
	 */
	private AbstractUnit units[] = new AbstractUnit[4];
	{
		for(int i=0;i<4;i++)
			units[i]=defaultAbsUnit;
	}

	/**
	 * creates or looks up the absolute unit and sets it for the iso and imperial mode
	 */
	private final void createAbsUnitInstance(String unit, String unitGroup, SvNetworkClient snc) {
		AbsUnit actUnit = null;
		
		// A null or empty name leaves the slots unchanged, so they keep the default or an earlier
		// unit.
		if (unit != null && unit.length()>0) {
		    actUnit = (AbsUnit) absUnitTable.get(unitGroup+unit);
		    if (actUnit == null){
		      try {
			        // On a cache miss the unit is fetched from the network client; a failure is
			        // only logged and leaves the slots as they were.
			        SvUnit svu= snc.getUnit(unitGroup, unit);
			        if (svu != null){
			        	actUnit = new AbsUnit(svu.getUnitName(), svu.getFileName(),svu.getTransformClass(), 
			                      svu.getDivisor(), svu.getMultiplier());
			        	absUnitTable.put(unitGroup+unit, actUnit);
			        }
		      } catch (Exception e) {
		        CAT.error(e.getMessage(), e);
		      }		    	
		    }
		}
		if (actUnit != null){
		  units[ISO] = units[IMPERIAL] = actUnit;
		}
	}

	/**
	 * creates or looks up the relative unit and sets it for the relative modes;
	 * falls back to the absolute unit
	 */
	private final void createRelUnitInstance(String unit, String unitGroup, SvNetworkClient snc) {
		// Declared as AbstractUnit so the absolute unit can serve as the fallback below.
		AbstractUnit actUnit = null;
		
		if (unit != null && unit.length()>0) {
		    actUnit = (RelUnit) relUnitTable.get(unitGroup+unit);
		    if (actUnit == null){
		      try {
			        SvUnit svu= snc.getUnit(unitGroup, unit);
			        if (svu != null){
			        	actUnit = new RelUnit(svu.getUnitName(), svu.getFileName(),svu.getTransformClass(),
			        			unitGroup);
			        	relUnitTable.put(unitGroup+unit, actUnit);
			        }
		      } 
					catch(OutOfMemoryError OOM){
						// Releases the memory reserve and requests a collection before logging, so
						// the logging itself has room to run.
						MemoryErrorLogger.memBuffer = null;
						System.gc();
						MemoryErrorLogger.logMemError(Thread.currentThread().getName());
					}
					catch (Throwable e) {
		        CAT.error(e.getMessage(), e);
		      }		    	
		    }
		}
		// Without a relative unit the relative modes reuse the absolute unit.
		if (actUnit == null){
			actUnit = units[ISO];
		}
	  units[ISORELATIV] = units[IMPERIALRELATIV] = actUnit;
	}



	/**
	 * initialize the unit 
	 * @param unitGroup
	 * @param absUnit
	 * @param relUnit
	 * @param snc
	 */
  public synchronized final void init(String unitGroup, String absUnit,
				  String relUnit, SvNetworkClient snc){
  	// Order matters: the relative fallback reads units[ISO], which this call sets.
  	createAbsUnitInstance(absUnit, unitGroup, snc);
  	createRelUnitInstance(relUnit, unitGroup, snc);
   }

  /**
	 * returns the default unit
	 * @return the default unit
	 */
  public static KUnit getDefaultUnit(){
	  return defaultUnit;
	}
	
	
	/**
   * register the variable to the AbstractUnit for change of the unittext 
	 * @param kVar
	 */
	final void registerVariable(KVariable kVar){
		// One slot per pair is enough, since each pair shares one unit object.
		units[ISO].registerVariable(kVar);
		units[ISORELATIV].registerVariable(kVar);
	}

	/**
   * get a list of the variable which use this unit (for update of unittext)
	 *
	 */
  final KVariable [] getReferenceVars(){
  	// When no relative unit was found, this is the absolute unit's list.
  	return units[ISORELATIV].getReferenceVars();
	}

	
	/**
	 * Returns the current mode.
	 *
	 * @return  Current unit mode.
	 */
	public static int getUnitMode() {
		return unitMode;
	}

  /**
   * Returns number of relativ units
   */
	public static int getRelUnitCnt(){
		return relUnitTable.size();
	}

	/**
	 * Returns number of absolute units
	 */
	public static int getAbsUnitCnt() {
		return absUnitTable.size();
	}
	
	/**
	 * change the language
	 * @param loc Locale for the language
	 */
	public static void changeLanguage(Locale loc){
	  // A missing resource for one unit is logged and skipped, so the remaining units still change
	  // language.
	  Enumeration e = absUnitTable.elements();
	  while(e.hasMoreElements()){
	  	AbstractUnit act = (AbstractUnit)e.nextElement();
		try{
	  	    act.changeLocale(loc);
	  	}catch(MissingResourceException mre){
	  	    CAT.kebaDebug("error in changeLanguage", mre);
		}
	  }
	  e = relUnitTable.elements();
	  while(e.hasMoreElements()){
	  	AbstractUnit act = (AbstractUnit)e.nextElement();
		try{
			act.changeLocale(loc);
		}catch(MissingResourceException mre){
			CAT.kebaDebug("error in changeLanguage", mre);
		}
	  }
	}

	/**
	 * Sets the current unit mode to be used.
	 *
	 * @param  newMode  unit mode
	 */
	public static void setUnitMode(int newMode) {
		// newMode must be one of ISO to IMPERIALRELATIV, since the getters use it as an index into
		// units.
		unitMode = newMode;
	}

	/**
	 * returns the String presentation of the current unit
	 * @return the String presentation of the current unit
	 */
	public final String getUnitText() {

		return getUnitText(unitMode);
	}

	/**
	 * returns the String presentation of the current unit
	 * @param displaymode
	 * @return the String presentation of the current unit
	 */
	public final String getUnitText(int displaymode) {

		return units[displaymode].getUnitText(displaymode);

	}

	/**
	 * returns the description String of the unit
	 * @return the description String of the unit
	 */
	public final String getDescription() {

		return units[unitMode].getDescription();
	}

	/**
	 * returns the name string of the abs-unit
	 * @return the name string of the abs-unit
	 */
	public final String getName() {

		return units[ISO].getName();
	}

	/**
	 * returns the name string of the rel-unit
	 * @return the name string of the rel-unit
	 */
	public final String getRelName() {

		return units[ISORELATIV].getName();
	}



	/**
	 * returns the Name of the transFormclass
	 * @param displaymode
	 * @return the Name of the transFormclass
	 */
	public final String getTransformClassName(int displaymode) {
		String rc = units[ISO].getTransformClassName(displaymode);
		// The absolute name gets its label only when it is non-empty.
		if (rc.length() >0)
		  rc = "Absolut: "+rc+"  ";
		// Appended only when a relative unit distinct from both the placeholder and the absolute
		// unit is set, giving "Absolut: X  Relativ: Y".
		if ((units[ISORELATIV] != defaultAbsUnit) && (units[ISORELATIV] != units[ISO])){
		  rc+="Relativ: "+units[ISORELATIV].getTransformClassName(displaymode);
	    }

		return rc;
	}

	/**
	 * returns the Name of the transFormclass of the rel-unit
	 * @param displaymode
	 * @return the Name of the transFormclass of the rel-unit
	 */
	public final String getRelTransformClassName(int displaymode) {
		String rc = units[ISORELATIV].getTransformClassName(displaymode);
		return rc;
	}


	/**
	 * converts a absolut iso value to an absolut imperial value in the current
	 * display mode.
	 *
	 * @param  iso  Absolut iso value.
	 * @return        The imperial value corresponding to the iso value.
	 */
	public final Number convertIsoToImperial(Number iso) {
		return convertIsoToImperial(iso, unitMode);
	}

	/**
	 * converts a absolut iso value to an absolut imperial value.
	 *
	 * @param  iso  Absolut iso value.
	 * @param  displaymode unit  (see KUnit.iso)
	 * @return        The imperial value corresponding to the iso value.
	 */
	public final Number convertIsoToImperial(Number iso, int displaymode) {
		return getTransformer(displaymode).isoToImperial(iso);
	}

	/**
	 * converts an imperial value to an iso value in the current display mode.
	 * @param inch The imperial value.
	 * @return The corresponding iso value.
	 */
	public final Number convertImperialToIso(Number inch) {
		return  getTransformer(unitMode).imperialToIso(inch);
	}

	/**
	 * converts an imperial value to an iso value.
	 * @param inch The imperial value.
	 * @param displaymode unit(see KUnit.iso)
	 * @return The corresponding iso value.
	 */
	public final Number convertImperialToIso(Number inch, int displaymode) {
		return  getTransformer(displaymode).imperialToIso(inch);
	}

	/**
	 * Returns number of prekommas.
	 * @param width
	 * @return number of prekommas
	 */
	public final int[] calcPreKommas(int width) {
		int[] tmp = new int[units.length];
		// One entry per display mode, indexed by the mode constants.
		for (int i = 0; i < units.length; i++)
			tmp[i] = getTransformer(i).calcPreKomma(width);

		return tmp;
	}

	/**
	 * Returns number of postkommas
	 * @param width
	 * @return number of postkommas
	 */
	public final int[] calcPostKommas(int width) {
		int[] tmp = new int[units.length];
		for (int i = 0; i < units.length; i++)
		tmp[i] = getTransformer(i).calcPostKomma(width);
		return tmp;
	}

	/**
	 * helperfunction to handle unittype
	 * @param displaymode (see KUnit.iso)
	 */
	private TransformIsoImperial getTransformer(int displaymode) {
		return  units[displaymode].getTransformer(displaymode);
	}

	/**
	 * return the name of the unit as string
	 */
	public String toString() {
		// A unit without an absolute unit prints as the empty string.
		if (units[ISO] != defaultAbsUnit)
			return units[ISO].toString();
		else
			return "";
	}
}
