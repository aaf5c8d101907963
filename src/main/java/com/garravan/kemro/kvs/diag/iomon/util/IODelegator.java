/*
 * Base class for I/O monitor delegators that holds the endpoint being edited, its display unit and
 * bounds, and decides whether forcing is allowed. setData picks the unit from the endpoint's type,
 * and getTitle builds text through the shared text factory. isForceAllowed combines the current
 * user's rights with two flags set by the owner.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.Config;

import java.awt.Rectangle;

public abstract class IODelegator extends KvAbstractDelegator {
    /**
     * Minimum user level for forcing, read from configuration with 1 as default.
     */
    protected static final int inputLevel = 
	Config.getIntProperty("InputLevel.com.garravan.kemro.kvs.diag.iomon.IOMon", 1);

    protected KCatEndpoint m_item;
    protected IoTextFactory m_factory = IOMonUtil.createFactory();
    protected Rectangle m_itemBounds;
    protected IOMonUnit m_unit;
    protected boolean forceAllowed;
    private boolean m_writeAccess;
    private boolean m_forcedEnabled = true;

    protected IODelegator()
    {
        super();
    }

    public void setItemBounds(Rectangle itemBounds)
    {
	m_itemBounds = itemBounds;
    }

    public void setData(KCatEndpoint  endPoint)
    {
	m_item = endPoint;

	// Types 18 and 53 get no unit; every other type is looked up with IOMonUnit.getUnit.
	if(m_item.getType() == 18)
	    m_unit = null;
	else if (m_item.getType()!=53)
	    m_unit =  IOMonUnit.getUnit(m_item);
	else	       
	    m_unit = null;
	
    }

    public String getTitle() {return  m_factory.createIoText(m_item);   }
    public Rectangle getComponentBounds(){    return m_itemBounds;  }

    public boolean isForceAllowed()
    {
        AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
        // Recomputed on every call from the current user, so a user change takes effect on the
        // next check; the field keeps the last result.
        forceAllowed =  user.hasWritePermission() &&
            inputLevel <= user.getUserLevel();
        // Non-short-circuit & evaluates all three flags, and the result is true only when all are
        // true. m_writeAccess defaults to false, so nothing can be forced until
        // setWriteAccess(true).
        return (m_writeAccess & forceAllowed & m_forcedEnabled);
    }

    public void setWriteAccess(boolean arg)
    { m_writeAccess = arg; }

    public boolean isWriteAccess()
    { return m_writeAccess; }

    /**
     * Enables forcing.
     * Default is <code>true</code>.
     * @param arg <code>true</code> enabled forcing, <code>false</code> forcing is disable.
     */
    public void setForcedEnabled(boolean arg)
    { m_forcedEnabled = arg; }

    /**
     * Is forcing enabled ?
     * @return <code>true</code> forcing is enabled, <code>false</code> forcing is disabled.
     */
    public boolean isForcedEnabled()
    {
        return m_forcedEnabled;
    }
}
