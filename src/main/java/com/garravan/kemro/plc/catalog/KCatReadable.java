package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * Something the IO service can read from a catalog node: it names the node (CPU and position) and
 * the variant of the value, and takes the value either as a struct or as raw bytes. Readables
 * that need further nodes to be complete (a name, a device name, ...) hand them out through
 * getAddInfoReadables or read them at once through readAddInfo.
 *
 * @see com.garravan.kemro.plc.service.HmiIOService#readValue(KCatReadable)
 */
public interface KCatReadable {

    public int getCpuId();

    /**
     * @return the position of the node in the catalog
     */
    public int getNodePos();

    /**
     * @return the variant of the node value to read
     */
    public int getVariant();

    /**
     * Takes the value read as raw bytes.
     */
    public void setRawData(byte[] data);

    /**
     * Takes the value read as a struct.
     *
     * @return true if the value changed
     */
    public boolean setCatalogData(CatalogBaseObj data);

    /**
     * @return the further readables this one needs, or null if there are none
     */
    public KCatReadable[] getAddInfoReadables(HmiIOService ioService);

    /**
     * Reads the further nodes this one needs.
     */
    public void readAddInfo(HmiIOService ioService);
}
