package com.garravan.kemro.plc.network;

/**
 * A parameter of a MOVIDRIVE axis.
 */
public class CatalogMovAxisParam extends CatalogAxisParam {
}
