package com.garravan.kemro.plc.network;

/**
 * Id of a variable group made by SvNetworkClient.addGroup.
 */
public interface SvGroupID {
}
