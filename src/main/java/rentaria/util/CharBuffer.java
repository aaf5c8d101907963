package rentaria.util;

import java.io.Serializable;

/**
 * <p>Simple memory buffer for characters that can be resized dynamically.</p>
 */

public class CharBuffer implements Serializable
{
    /**
     * When growth is dynamic, the buffer expands and resizes itself
     * whenever it is necessary to accomodate more data.
     */

    public static final boolean GROWTH_DYNAMIC = true;

    /**
     * When the growth is <em>none</em>, then the buffer can only hold
     * as much as specified at construction time. The buffer <em>will</em>
     * fail to perform actions that will result in the buffer growing.
     */

    public static final boolean GROWTH_NONE = false;

    /**
     * Holds the actual characters
     */
    protected char[]  m_buf;

    /**
     * The current maximum buffer size
     */

    protected int       m_bufsz;

    /**
     * Size of the buffer block
     */

    protected int       m_blocksize;

    /**
     * The current amount of data in the buffer.
     */

    protected int       m_bufcnt;

    /**
     * Flag to indicate whether the buffer can be resized dynamically.
     */

    protected boolean   m_growth;

    public CharBuffer(int hint, boolean growth)
    {
        m_growth = growth;

        // A hint of 0 or less gives 32 chars. The block size equals the initial capacity and is
        // set only for dynamic growth.
        if(hint > 0)
            m_bufsz = hint;
        else
            m_bufsz = 32;

        m_bufcnt = 0;

        m_buf = new char[m_bufsz];

        if(growth)
            m_blocksize = m_bufsz;
    }

    /**
     * The number of characters in the buffer
     */

    public int length()
    {
        return(m_bufcnt);
    }

    /**
     * Returns the index of the first occurence of the supplied character,
     * or -1 if: the character could not be found, or: fromIndex is beyond
     * the length of the buffer.
     */

    public int indexOf(char ch, int fromIndex)
    {
        if(fromIndex < m_bufcnt)
        {
            for(int i = fromIndex; i < m_bufcnt; i++)
            {
                if(m_buf[i] == ch) return(i);
            }

            return(-1);
        }

        return(-1);
    }

    /**
     * Returns the character at the supplied index, or throws an
     * {@link java.lang.IndexOutOfBoundsException exception} if the
     * index is either negative or beyond the extents of the buffer.
     */

    public char charAt(int ix)
    {
        if(ix < 0 || ix >= m_bufcnt)
            throw new IndexOutOfBoundsException("CharBuffer");

        return(m_buf[ix]);
    }

    /**
     * Ensures that the buffer has enough room to add at least nbytes
     * characters of data appended onto it. This method is called prior to
     * all operations where buffer data is added.
     */

    protected boolean roomFor(int nbytes)
    {
        if(m_bufsz - m_bufcnt < nbytes)
        {
            int     nsz;
            char[]    nbuf;

            if(m_growth == GROWTH_DYNAMIC)
            {
                // Rounds the needed size up to a block multiple. Example: block 32, 30 chars, 5
                // more needed: 35 becomes 64.
                nsz = m_blocksize * ((m_bufcnt + nbytes) / m_blocksize);

                if(nsz < m_bufcnt + nbytes)
                    nsz += m_blocksize;

               m_bufsz = nsz;

                nbuf = new char[nsz];

                if(m_buf != null)
                    System.arraycopy(m_buf, 0, nbuf, 0, m_bufcnt);

                m_buf = nbuf;

                nbuf = null;
            }
            else return(false);


        }

        return(true);
    }

    /**
     * Adds the specified character to the {@link #length end} of the buffer.
     */

    public boolean append(char ch)
    {
        if(roomFor(1))
        {
            m_buf[m_bufcnt++] = ch;

            return(true);
        }

        return(false);
    }

    /**
     * Adds the specified {@link java.lang.String string} and appends it
     * to end of the buffer.
     */

    public boolean append(String str)
    {
        return(insert(str, m_bufcnt));
    }

    public boolean append(StringBuffer sb)
    {
        return(insert(sb, m_bufcnt));
    }

    public boolean append(char[] carr, int pos, int len)
    {
        return(insert(carr, pos, len, m_bufcnt));
    }

    public void getChars(int pos, int len, char dst[], int dstix)
    {
        // Copies from the raw array without checking against length().
        System.arraycopy(m_buf, pos, dst, dstix, len);
    }

    public boolean append(CharBuffer buf)
    {
        return(insert(buf, m_bufcnt));
    }

    /**
     * Truncates (removes) characters from the end of the buffer so that
     * the <em>total</em> number of characters in the buffer is now
     * <code>len</code>.
     *
     * @param len               The number of characters to be in the buffer
     * @param doRelease         Indicates whether to release buffer space if possible.
     */

    public boolean truncate(int len, boolean doRelease)
    {
        // A len above the current count is rejected and returns false.
        if(len <= m_bufcnt)
        {
            m_bufcnt = len;
            if(doRelease)
                release();

            return(true);
        }

        return(false);
    }

    public boolean truncate(int len)
    {
        return(truncate(len, true));
    }

    public boolean replaceContents(String str)
    {
        boolean     ret;

        // Clears, then appends; release then shrinks storage to fit the new text.
        m_bufcnt = 0;

        ret = append(str);

        release();

        return(ret);
    }

    public void replace(char[] carr, int pos, int ndata, int spos, int epos)
    {
        // Replaces epos chars starting at spos with ndata chars from carr at pos; epos is a count.
        // Example: "abcdef" with carr "XYZ", 0, 3, 1, 2 gives "aXYZdef".
        int      blen = 0;

        if(ndata > epos)
        {
            blen = epos;
            insert(carr, pos + epos, ndata - epos, spos + epos);
        }
        else
        {
            blen = ndata;
            remove(spos + ndata, epos - ndata);
        }

        if(carr != null)
            System.arraycopy(carr, pos, m_buf, spos, blen);
    }

    public boolean insert(char carr[], int pos, int ndata, int dstix)
    {
        // roomFor runs before the index check, so a call rejected for its index can still enlarge
        // the buffer.
        if(roomFor(ndata) && dstix >= 0 && dstix <= m_bufcnt)
        {
            // arraycopy handles overlap within one array as if through a temporary copy.
            if(dstix < m_bufcnt)
                System.arraycopy(m_buf, dstix, m_buf, dstix + ndata, m_bufcnt - dstix);

            System.arraycopy(carr, pos, m_buf, dstix, ndata);

            m_bufcnt += ndata;

            return(true);
        }

        return(false);
    }

    /**
     * Inserts the specified character at the index. If the index is at
     * the {@link #length end} of the buffer, then the character will be
     * appended onto the buffer.
     */

    public boolean insert(char ch, int ix)
    {
        if(roomFor(1) && ix >= 0 && ix <= m_bufcnt)
        {
            if(ix < m_bufcnt)
                System.arraycopy(m_buf, ix, m_buf, ix + 1, m_bufcnt - ix);

            m_buf[ix] = ch;

            m_bufcnt++;

            return(true);
        }

        return(false);
    }

    public boolean insert(String str, int ix)
    {
        int    ndata;

        ndata = str.length();

        if(roomFor(ndata) && ix >= 0 && ix <= m_bufcnt)
        {
            if(ix < m_bufcnt)
                System.arraycopy(m_buf, ix, m_buf, ix + ndata, m_bufcnt - ix);

            str.getChars(0, ndata, m_buf, ix);

            m_bufcnt += ndata;

            return(true);
        }

        return(false);
    }

    public boolean insert(StringBuffer sb, int ix)
    {
        int     ndata;

        ndata = sb.length();

        if(roomFor(ndata) && ix >= 0 && ix <= m_bufcnt)
        {
            if(ix < m_bufcnt)
                System.arraycopy(m_buf, ix, m_buf, ix + ndata, m_bufcnt - ix);

            sb.getChars(0, ndata, m_buf, ix);

            m_bufcnt += ndata;

            return(true);

        }

        return(false);
    }

    public boolean insert(CharBuffer buf, int ix)
    {
        return(insert(buf.m_buf, 0, buf.m_bufcnt, ix));
    }

    public boolean remove(int spos, int epos)
    {
        // The second argument is a count, not an end index: remove(2, 3) on "abcdefg" leaves
        // "abfg".
        if(spos >= 0 && spos < m_bufcnt && epos <= m_bufcnt - spos)
        {
            if(epos < m_bufcnt - spos)
                System.arraycopy(m_buf, spos + epos, m_buf, spos, m_bufcnt - spos - epos);

            m_bufcnt -= epos;

            release();

            return(true);
        }

        return(false);
    }

    /* Attempts to release back to the system the unused buffer size. First,
     * an attempt is made to determine how much room is actually used, as
     * opposed to how much has been allocated. This can occur if data is
     * added, then later removed.
     *
     * Once the amount of actual room needed has been calculated, the
     * new buffer is allocated and iff the size is smaller than the
     * size of m_buf, then m_buf is reset.
     */

    private void release()
    {
        int     nsz;
        char[]    nbuf;

        if(m_growth == GROWTH_DYNAMIC)
        {
            // Example: block 32 with 40 chars gives 64. With 0 chars the array shrinks to length
            // 0.
            nsz = m_blocksize * (m_bufcnt / m_blocksize);

            if(nsz < m_bufcnt) nsz += m_blocksize;

            if(nsz < m_buf.length)
            {
                m_bufsz = nsz;

                nbuf = new char[nsz]; System.arraycopy(m_buf, 0, nbuf, 0, m_bufcnt);

                m_buf = nbuf;
            }
        }
    }

    public String toString()
    {
        return(new String(m_buf, 0, m_bufcnt));
    }

    public char[] getSharedContents()
    {
        // Returns the live array. It may be longer than length() and is replaced whenever the
        // buffer resizes.
        return(m_buf);
    }

    public boolean isGrowthDynamic()
    {
        if(m_growth == GROWTH_DYNAMIC) return(true);

        return(false);
    }

    public int getBufSize()
    {
        return(m_bufsz);
    }
}
