package rentaria.awt;

//**************************************************************************************
/**
 * Maps a position within a component to tip data.
 */
public interface ETipSource
{
    /**
     * Returns the tip data for the position defined by the x-axis.
     * 
     * @return the tip data
     */
    public Object getTipDataFor(int aX);

    /**
     * Returns the tip id for the given position.
     */
    public int getTipID(int aX,int aY);
    
    /** Returns the tip group for this source or null if not defined. */
    public Object getTipGroup();
}
