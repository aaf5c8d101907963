/*
 * Holds one tip object and one tip group for a whole component, to serve as an ETipSource. Both
 * values are plain fields that the setters replace, and lookups by position return the single tip
 * whatever the position.
 */
package rentaria.awt;

//**************************************************************************************
//**************************************************************************************
public abstract class ETipComponent extends EComponent implements ETipSource
{
    /**
     * A null value means no tip has been set.
     */
    Object m_tipdata = null;
    Object m_tipgroup = null;

    //----------------------------------------------------------------------
    protected ETipComponent()
    {

    }

    //----------------------------------------------------------------------
    // ETipSource
    //----------------------------------------------------------------------
    public Object getTip()
    {
        return m_tipdata;
    }
    public void setTip(Object a_tip)
    {
        m_tipdata = a_tip;
    }

    public Object getTipDataFor(int a_x)
    {
        // Every non-negative x gets the same tip; for example, 0 and 500 both return it, while -1
        // returns null.
        if (a_x >= 0)
        {
            return m_tipdata;
        }

        return null;
    }

    public int getTipID(int a_x, int a_y)
    {
        // Every position reports id 0, since the component has one tip.
        return 0;
    }

    //----------------------------------------------------------------------
    public Object getTipGroup()
    {
        // Null unless setTipGroup was called.
        return m_tipgroup;
    }
    public void setTipGroup(Object a_group)
    {
        m_tipgroup = a_group;
    }
}
