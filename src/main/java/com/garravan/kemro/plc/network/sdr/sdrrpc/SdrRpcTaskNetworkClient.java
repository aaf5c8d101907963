package com.garravan.kemro.plc.network.sdr.sdrrpc;

import com.garravan.kemro.plc.network.KApplicationTask;
import com.garravan.kemro.plc.network.KSystemTask;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.TaskNetworkClient;

import java.io.IOException;

/**
 * Task-side counterpart of SdrRpcSystemNetworkClient. It holds an RPC and an SDR
 * TaskNetworkClient, each created by class name, and forwards calls to the one that connect()
 * selected.
 */
public class SdrRpcTaskNetworkClient extends TaskNetworkClient
{
	/*
	 * m_sdrClient		SDR-Client
	 * m_rpcClient		RPC-Client
	 * m_validClient	Ist gesetzt auf das Client-Objekt welches sich mit connect
	 * 					erfolgreich verbunden hat
	 */
	
	private TaskNetworkClient m_validClient;
	private TaskNetworkClient m_rpcClient;
	private TaskNetworkClient m_sdrClient;

	/**
	 * Standard-Konstruktor
	 */
	public SdrRpcTaskNetworkClient()
	{
		TaskNetworkClient sdrClient = null;
		TaskNetworkClient rpcClient = null;
		
		// Verwende das Plugin im Classloader -> erzeuge Objekte der Impl. dynamisch
		try 
		{
			// A class that is missing or cannot be instantiated leaves its field null. Exceptions
			// thrown by its constructor, or a ClassCastException, still propagate.
			Class<?> plugin = Class.forName("com.garravan.kemro.plc.network.rpc.RpcTaskNetworkClient");
			
			try 
			{
				m_rpcClient = (TaskNetworkClient)plugin.newInstance();
			} 
			catch (InstantiationException e) 
			{
			} 
			catch (IllegalAccessException e) 
			{
			}
		}
		catch (ClassNotFoundException e) 
		{
		}
		
		try 
		{
			Class<?> plugin = Class.forName("com.garravan.kemro.plc.network.sdr.SdrTaskNetworkClient");
			
			try 
			{
				m_sdrClient = (TaskNetworkClient)plugin.newInstance();
			} 
			catch (InstantiationException e) 
			{
			} 
			catch (IllegalAccessException e) 
			{
			}
		}
		catch (ClassNotFoundException e) 
		{
		}
	}
	
	/*
	 * Wurde m_validClient initialisiert hat dieses Objekt bereits ein connect() durchgeführt 
	 * und kann folglich auch disconnect() durchführen.
	 */
	public void disconnect() throws NetworkException, IOException
	{
		// Before connect() this does nothing. Afterwards the disconnected client stays in
		// m_validClient.
		if(m_validClient != null)
			m_validClient.disconnect();
	}

	public KApplicationTask[] getApplTasks(int listID) throws NetworkException,
			IOException
	{
		// Every forwarding method, including setSoTimeout, needs a successful connect() first.
		// Otherwise m_validClient is null and the call throws NullPointerException.
		return m_validClient.getApplTasks(listID);
	}

	public int getCpuCount() throws NetworkException, IOException
	{
		return m_validClient.getCpuCount();
	}

	public String getCpuName(int cpuNo) throws NetworkException, IOException
	{
		return m_validClient.getCpuName(cpuNo);
	}

	public int getCpuTime(int cpuNo) throws NetworkException, IOException
	{
		return m_validClient.getCpuTime(cpuNo);
	}

	public KSystemTask[] getSystemTasks(int listID) throws NetworkException, IOException
	{
		return m_validClient.getSystemTasks(listID);
	}

	public void resetApplTasks(int what) throws NetworkException, IOException
	{
		m_validClient.resetApplTasks(what);
	}

	public void resetSystemTasks(int what) throws NetworkException, IOException
	{
		m_validClient.resetSystemTasks(what);
	}

	public void setSoTimeout(int timeout) throws IOException
	{
		m_validClient.setSoTimeout(timeout);
	}
	
	/*
	 * Informiert die SdrRpcHelper Klasse das ein connect() erfolgen soll.
	 * Diese erledigt das connect und liefert das erfolgreich verbundene Client-Objekt.
	 * Das Client-Objekt welches erfolgreich connect() ausgeführt hat,
	 * wird in m_validClient abgespeichert.
	 */
	public void connect(String host, String password) throws Throwable
	{
		// The RPC client is passed first and the SDR client second, and either may be null. A
		// repeated connect replaces m_validClient without disconnecting the previous client.
		m_validClient = (TaskNetworkClient)SdrRpcHelper.connectClient(m_rpcClient, m_sdrClient, host, password);
	}
}
