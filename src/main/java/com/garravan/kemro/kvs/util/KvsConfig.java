package com.garravan.kemro.kvs.util;

import com.ibm.log4j.Category;
import com.garravan.util.Config;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * KvsConfig contains constants and access to configuration properties.
 */
public class KvsConfig extends Config implements KvsConstants {

	/**
	 * The logger category is named after this class's full name.
	 */
	private static Category CAT = Category.getInstance(KvsConfig.class.getName());
	
	/**
	 * Erzeugt falls notwendig eine Instanz der KvsConfig-Klasse, und liefert die Referenz.
	 * 
	 * @return Referenz auf die Config-Instanz
	 */
	public static Config getInstance() {
		// Created on first call. If instance is already set, it is returned as is, even if it is
		// not a KvsConfig.
		if ( instance == null ) {
			instance = new KvsConfig();
		}
		return instance;
	}
	
	private static String productComponetsVersionInfo = null;
	/**
	 * @return Returns the product component versions stored in the version_*.properties
	 * bundles of this product
	 */
	public static String getProductComponetsVersionInfo() {
		// Built once and then cached. The foundation line always appears, with '?' when its bundle
		// is missing. The other three lines are left out and logged at debug level when missing. A
		// bundle without a "version" key also throws MissingResourceException and is handled the
		// same way.
		if (productComponetsVersionInfo == null) {
			productComponetsVersionInfo = "   KVS Product Components:";
			ResourceBundle rapp;
			try {
				rapp = ResourceBundle.getBundle("com.garravan.kemro.kvs.version_foundation");
				productComponetsVersionInfo += "\n   Kemro.viewstd.foundation version: "+rapp.getString("version");
			} catch (MissingResourceException e2) {
				productComponetsVersionInfo += "\n   Kemro.viewstd.foundation version: ?";
			}
			try {
				rapp = ResourceBundle.getBundle("com.garravan.kemro.kvs.version_extension1");
				productComponetsVersionInfo += "\n   Kemro.viewstd.extension1 version: "+rapp.getString("version");
			} catch (MissingResourceException e2) {
				CAT.debug("com.garravan.kemro.kvs.version_extension1.properties not found!",e2); 
			}
			try {
				rapp = ResourceBundle.getBundle("com.garravan.kemro.kvs.version_service1");
				productComponetsVersionInfo += "\n   Kemro.viewstd.service1 version: "+rapp.getString("version");
			} catch (MissingResourceException e2) {
				CAT.debug("com.garravan.kemro.kvs.version_service1.properties not found!",e2); 
			}
			try {
				rapp = ResourceBundle.getBundle("com.garravan.kemro.kvs.version_service2");
				productComponetsVersionInfo += "\n   Kemro.viewstd.service2 version: "+rapp.getString("version");
			} catch (MissingResourceException e2) {
				CAT.debug("com.garravan.kemro.kvs.version_service2.properties not found!",e2); 
			}
		}
		return productComponetsVersionInfo;		
	}
	
	/**
	 * Liefert die Versionsinformation dieses Produktes.
	 * 
	 * @return die gemeinsame Versionsinformation
	 */
	public String getVersionInfo() {
		// Looks up the version under the key kemro.kvs through Config.
		return Config.getVersionInfo("kemro.kvs");
	}
}
