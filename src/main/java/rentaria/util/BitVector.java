/*
 * Keeps a growable sequence of bits packed into ints, most significant bit first: index ix lives
 * in int ix/32 at bit 31 - ix%32. Adding, inserting and removing bits keep this packing by
 * shifting bits within an int and carrying them across int boundaries. The array only ever grows,
 * and it grows by doubling.
 */
package rentaria.util;

/**<p>
 * An array of bits backed by an int array that is enlarged by
 * <code>roomFor</code> whenever more bits are needed.
 * </p>
 * @see #addBit
 * @see #roomFor
 */

public class BitVector
{
    private static final int    BS = 8 * 4, MASK = 0xFFFFFFFF;
    private int[] m_ints;
    /**
     * m_nints is the allocated array length and m_nbits the number of bits in use.
     */
    private int   m_nbits, m_nints;

    public BitVector() { this(0); }
    public BitVector(int nbits)
    {
        if(nbits > 0 && roomFor(nbits))
            m_nbits = nbits;
    }

    private boolean roomFor(int nbits)
    {
        // Grows only when fewer free slots remain than requested. Starting from 16, the length
        // doubles before the first allocation, so new BitVector(100) gets 32 ints, or 1024 bits.
        // Old ints are copied and new ones start at zero.
        if(nbits > (m_nints * BS) - m_nbits)
        {
            int         ni = m_nints, new_ints[];

            if(m_nints == 0) m_nints = 0x10;

            do
            {
                m_nints += m_nints;
            }
            while(nbits > (m_nints * BS) - m_nbits);

            new_ints = new int[m_nints];

            if(m_ints != null)
                System.arraycopy(m_ints, 0, new_ints, 0, ni);

            m_ints = new_ints; new_ints = null;
        }

        return(true);
    }

    public synchronized int addBit()
    {
        int     bix, nix;

        if(roomFor(1))
        {
            bix = m_nbits / BS;
            nix = m_nbits % BS;

            // The slot may still hold a 1 left by removeAllBits or setAllBits, so the bit is
            // cleared before it is counted.
            m_ints[bix] &= ~(1 << (BS - nix - 1));

            return(++m_nbits - 1);
        }

        return(-1);
    }

    public synchronized int getBitCount() { return(m_nbits); }

    public synchronized void insertBitAt(int ix)
    {
        int     bix, nix, rem;

        if(ix >= 0 && ix < m_nbits)
        {
            if(roomFor(1))
            {
                bix = ix / BS;
                nix = ix % BS;

                // rem is the int that will hold the last bit after insertion. Each int from there
                // down to bix+1 shifts right one place and takes the lowest bit of the int before
                // it as its top bit.
                rem = m_nbits / BS;

                for(int x = rem; x > bix; x--)
                {
                    m_ints[x] >>= 0x1;

                    if((m_ints[x-1]&0x1) == 0x1)
                        m_ints[x] |= 0x80000000;
                    else
                        m_ints[x] &= 0x7FFFFFFF;
                }

                if(nix == 0)
                {
                    m_ints[bix] >>= 0x1;
                    m_ints[bix] &= 0x7FFFFFFF;
                }
                else if(nix < BS-1)
                {
                    // For nix 3 the mask is 0xE0000000: indices 0 to 2 stay, the rest move one
                    // place right, and index 3 becomes a cleared bit.
                    int     msk = MASK<<(BS - nix);
                    m_ints[bix] = (m_ints[bix]&msk)|((m_ints[bix]&(~msk))>>1);
                }
                else m_ints[bix] &= ~0x1;

                m_nbits++;
            }
            else throw new OutOfMemoryError();
        }
        else throw new ArrayIndexOutOfBoundsException();
    }

    public synchronized void removeAllBits() { m_nbits = 0; }

    public synchronized void removeBitAt(int ix)
    {
        int     bix, nix, rem, msk;

        if(ix >= 0 && ix < m_nbits)
        {
            bix = ix / BS;
            nix = ix % BS;

            if(nix == 0)
            {
                m_ints[bix] <<= 0x1;
            }
            else if(nix < BS-1)
            {
                // For nix 3, msk << 1 is 0xE0000000 and keeps indices 0 to 2, while ~msk is
                // 0x0FFFFFFF, the bits after index 3, moved left over it.
                msk = MASK<<(BS - nix - 1);
                m_ints[bix] = (m_ints[bix]&(msk<<1))|((m_ints[bix]&(~msk))<<1);
            }

            rem = m_nbits / BS;
            nix = m_nbits % BS;

            for(int x = bix+1; x <= rem; x++)
            {
                // When the count is a multiple of 32, the int at rem holds no live bits and is
                // skipped.
                if(x < rem || nix > 0)
                {
                    if((m_ints[x]&0x80000000) != 0)
                        m_ints[x-1] |=  0x1;
                    else
                        m_ints[x-1] &= ~0x1;

                    m_ints[x] <<= 0x1;
                }
            }

            m_nbits--;
        }
        else throw new ArrayIndexOutOfBoundsException();
    }

    public void setAllBits()
    {
        if(m_ints == null) return;

        for(int x = 0, px = m_ints.length; x < px; x++)
            m_ints[x] = 0xFFFFFFFF;
    }

    public void setBit(int ix)
    {
        int     bix, nix;

        if(ix >= 0 && ix < m_nbits)
        {
            bix = ix / BS;
            nix = ix % BS;

            m_ints[bix] |= 1 << (BS - nix - 1);
        }
        else throw new ArrayIndexOutOfBoundsException();
    }

    public void clearAllBits()
    {
        if(m_ints == null) return;

        for(int x = 0, px = m_ints.length; x < px; x++)
            m_ints[x] = 0;
    }

    public void clearBit(int ix)
    {
        int     bix, nix;

        if(ix >= 0 && ix < m_nbits)
        {
            bix = ix / BS;
            nix = ix % BS;

            m_ints[bix] &= ~(1 << (BS - nix - 1));
        }
        else throw new ArrayIndexOutOfBoundsException();
    }

    public boolean isBitSet(int ix)
    {
        int     bix, nix;

        if(ix >= 0 && ix < m_nbits)
        {
            bix = ix / BS;
            nix = ix % BS;

            if((m_ints[bix] & (1 << (BS - nix - 1))) == 0)
                return(false);

            return(true);
        }

        // An out-of-range index reads as false instead of throwing, unlike setBit and clearBit.
        return(false);
    }
}
