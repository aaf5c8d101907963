package com.garravan.kemro.plc.catalog;

/**
 * This is the base class for endpoints(double data, digital data and numerical data).
 * 
 * @see com.garravan.kemro.plc.catalog.KCatDigData
 * @see com.garravan.kemro.plc.catalog.KCatDoubleDataObj
 * @see com.garravan.kemro.plc.catalog.KCatNumericalDataObj
 */
public abstract class KCatEndpoint extends KCatIOBaseObj
{
	protected boolean forceActive = false;

	/**
	 * This flag only changes the force action that subclasses report. While it is true they send
	 * 2, whatever forceActive holds.
	 */
	protected boolean m_tmpForce = false;

	/**
	 * Constructor of an endpoint.
	 */
	protected KCatEndpoint()
	{
	}

	/**
	 * Sets an endpoint in force mode.
	 */
	public void activateForce()
	{
		forceActive = true;
	}

	/**
	 * Resets the force mode of an endpoint.
	 */
	public void deactivateForce()
	{
		forceActive = false;
	}

	/**
	 * Test if an endpoint is in force mode.
	 */
	public boolean isForceActive()
	{
		return forceActive;
	}

	/**
	  * Compares <code>this</code> with the passed endpoint <code>example</code>.
	  */
	 public boolean compareTo(KCatBaseObj example)
	 {
		 // An example that is not an endpoint is compared on the base fields only.
		 if(example instanceof KCatEndpoint)
			 return super.compareTo(example) 
			 && (this.forceActive == ((KCatEndpoint)example).forceActive);
		 else
			 return super.compareTo(example);   
	 }

	 public String print()
	 {
		 return super.print() + "\nforceActive: "+isForceActive();
	 }

	 /**
	  * Sets the temporary force state of an endpoint <code>tmp</code>.
	  * <p>
	  * <u>Possible values:</u>
	  * <br><code>true</code> = temporary forcemode
	  * <br><code>false</code> = force mode
	  */
	 public void setTmpForce(boolean tmp)
	 {
		 // This does not change forceActive. Both flags are independent.
		 m_tmpForce = tmp;
	 }
}
