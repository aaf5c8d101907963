/*
 * Converts integers to and from decimal fixed point, with three fraction digits for int and six
 * for long, and rounds fixed values to whole units.
 */
package rentaria.util;

public abstract class FixedMath
{
    private static final int INTPREC = 1000;
    private static final int LONGPREC = 1000000;

    public static int toFixedInt(int a) { return(a*INTPREC); }

    public static int toNormalInt(int a) { return(a/INTPREC); }
    /**
     * The double modulo gives a non-negative remainder, so ceil(-1500) is -1000 and floor(-1500)
     * is -2000.
     */
    public static int ceil(int a) { int l = ((a%INTPREC)+INTPREC)%INTPREC; return(l > 0 ? a-l+INTPREC : a); }
    public static int floor(int a) { int l = ((a%INTPREC)+INTPREC)%INTPREC; return(a-l); }

    public static long toFixedLong(long a) { return(a*LONGPREC); }

    public static long toNormalLong(long a) { return(a/LONGPREC); }
    public static long ceil(long a) { long l = ((a%LONGPREC)+LONGPREC)%LONGPREC; return(l > 0 ? a-l+LONGPREC : a); }
    public static long floor(long a) { long l = ((a%LONGPREC)+LONGPREC)%LONGPREC; return(a-l); }
}
