/*
 * Interface for building display texts for catalog IO elements: a name, short and detailed
 * descriptions, and texts for endpoints, including an array-valued endpoint description.
 */
package com.garravan.kemro.plc.catalog;

public interface IoTextFactory {
    String          createIoText(final KCatEndpoint ep);
    String          createIoName(final KCatBaseObj element);
    String          createIoDescription(final KCatBaseObj element);
    String          createIoDetailDescription(final KCatBaseObj element);
    String[]        createEPDescription(final KCatEndpoint ep);
	String 			createLvShortDescription(KCatBaseObj io);
	String 			createLvDetailDescription(KCatBaseObj io);
}
