package com.garravan.kemro.plc.service;

import java.util.Hashtable;

/**
 * Holds the connected services by their service id (service name '_' host).
 */
public class ServiceRegistry {
	private final static ServiceRegistry registry = new ServiceRegistry();

	private Hashtable services = new Hashtable();

	private ServiceRegistry() {
	}

	public static ServiceRegistry getRegistry() {
		return registry;
	}

	public void addService(String serviceID, HmiService service) {
		services.put(serviceID, service);
	}

	/**
	 * returns the service of the id, null if none is connected
	 */
	public HmiService getService(String serviceID) {
		return (HmiService) services.get(serviceID);
	}

	public void removeService(String serviceID) {
		services.remove(serviceID);
	}

	/**
	 * returns a snapshot of the connected services
	 */
	public synchronized HmiService[] getServices() {
		HmiService[] list = new HmiService[services.size()];
		int i = 0;
		java.util.Enumeration e = services.elements();
		while (e.hasMoreElements() && i < list.length)
			list[i++] = (HmiService) e.nextElement();
		if (i < list.length) {
			HmiService[] shorter = new HmiService[i];
			System.arraycopy(list, 0, shorter, 0, i);
			return shorter;
		}
		return list;
	}
}
