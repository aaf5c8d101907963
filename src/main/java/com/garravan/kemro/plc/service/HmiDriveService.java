/*
 * Reads and writes axis parameter sets, and polls their progress, through one lazily created
 * shared instance. Each of the four axis methods first asks HmiIOService. If that throws a
 * NetworkException whose reason is 18, it repeats the request through HmiSystemService, using the
 * axis's full path. It then copies the done, error and error-ID flags of that reply into a
 * MoviAxisResult. Any other NetworkException is rethrown unchanged. The static getAxis resolves a
 * named I/O item to an axis object, or gives null.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatalogTypes;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkException;

import java.io.IOException;

public class HmiDriveService 
{
    private static final Object LOCK = new Object();

    private static HmiDriveService m_instance;

    /**
     * @return die aktuelle Laufzeitsystem-Instanz
     */
    public static HmiDriveService getService() {  
        // Creation and the null check both happen under LOCK, so concurrent first callers get the
        // same instance.
        synchronized(LOCK) {
        	if(m_instance == null) {
        		m_instance = new HmiDriveService();
        	}
		}

		return m_instance;
	}
	
	/**
	 * Starts reading the named parameter set. The result comes from HmiIOService unless that
	 * service rejects the call with reason 18; an IOException from either path propagates to the
	 * caller.
	 */
	public AxisResult axisReadParamSet(KCatAxisObj target,String name) throws NetworkException, IOException 
	{
		AxisResult res = null;
		try 
		{
			res = HmiIOService.getService().axisReadParamSet(target, name);
		} 
		catch (NetworkException e) 
		{
			// Reason 18 is the only case handled here; the fallback goes by the axis's full path
			// instead of the axis object.
			if(e.getReason() == 18) 
			{
				MovAxisResult result = HmiSystemService.getService().movAxReadParamSet(target.getFullPath(), name);
				// Only done, error and errorID are carried over from the MovAxisResult, so callers
				// see the same AxisResult shape from both paths.
				res = new MoviAxisResult();
				res.setDone(result.isDone());
				res.setError(result.isError());
				res.setErrorID(result.getErrorID());
			}
			else 
			{
				throw e;
			}
		}
		return res;
	}
	
	/**
	 * Same fallback pattern as axisReadParamSet, for starting a parameter-set write.
	 */
	public AxisResult axisWriteParamSet(KCatAxisObj target,String name) throws NetworkException, IOException 
	{
		AxisResult res = null;
		try 
		{
			res = HmiIOService.getService().axisWriteParamSet(target, name);
		} 
		catch (NetworkException e) 
		{
			if(e.getReason() == 18) 
			{
				MovAxisResult result = HmiSystemService.getService().movAxWriteParamSet(target.getFullPath(), name);
				res = new MoviAxisResult();
				res.setDone(result.isDone());
				res.setError(result.isError());
				res.setErrorID(result.getErrorID());
			}
			else 
			{
				throw e;
			}
		}
		return res;
	}

	/**
	 * Polls the read started by axisReadParamSet, with the same reason-18 fallback.
	 */
	public AxisResult getAxisReadParamState(KCatAxisObj target,String name) throws NetworkException, IOException 
	{
		AxisResult res = null;
		try 
		{
			res = HmiIOService.getService().getAxisReadParamState(target, name);
		} 
		catch (NetworkException e) 
		{
			if(e.getReason() == 18) 
			{
				MovAxisResult result = HmiSystemService.getService().checkMovAxReadParamState(target.getFullPath(), name);
				res = new MoviAxisResult();
				res.setDone(result.isDone());
				res.setError(result.isError());
				res.setErrorID(result.getErrorID());
			}
			else 
			{
				throw e;
			}
		}
		return res;
	}
	
	/**
	 * Polls the write started by axisWriteParamSet, with the same reason-18 fallback.
	 */
	public AxisResult getAxisWriteParamState(KCatAxisObj target,String name) throws NetworkException, IOException 
	{
		AxisResult res = null;
		try 
		{
			res = HmiIOService.getService().getAxisWriteParamState(target, name);
		} 
		catch (NetworkException e) 
		{
			if(e.getReason() == 18) 
			{
				MovAxisResult result = HmiSystemService.getService().checkMovAxWriteParamState(target.getFullPath(), name);
				res = new MoviAxisResult();
				res.setDone(result.isDone());
				res.setError(result.isError());
				res.setErrorID(result.getErrorID());
			}
			else 
			{
				throw e;
			}
		}
		return res;
	}

	/**
	 * Returns null when the item is neither type, when a type-7 item fails the axis-device check,
	 * or when any exception occurs (including a null item).
	 */
	public static KCatAxisObj getAxis(int iVarType, String name)
	{
		KCatAxisObj obj = null;
		try
		{
			KCatBaseObj device = HmiIOService.getService().getIOItem(iVarType,name);
			// A type-17 item is already an axis and is cast directly; a type-7 hardware item must
			// be mapped to its axis by HmiIOService.
			if(device.getType() == 17) 
			{
				obj= (KCatAxisObj)device; 
			}
			else if(device.getType() == 7 && KCatalogTypes.isAxisDevice((KCatHardwareObj)device))
			{
				obj= HmiIOService.getService().getAxis((KCatHardwareObj)device);
			}
		}
		catch(Exception ee)
		{
			//do nothing
		}
		return obj;
	}
	


}
