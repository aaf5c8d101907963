package com.garravan.util;

/**
 * A decimal number of any precision, as java.math.BigDecimal, whose operations used here give
 * this type again.
 */
public class BigDecimal extends java.math.BigDecimal
{
  public BigDecimal( String value )
  {
    super( value );
  }

  private BigDecimal( java.math.BigDecimal value )
  {
    super( value.unscaledValue(), value.scale() );
  }

  /**
   * Returns this number with the given number of fraction digits.
   *
   * @param roundingMode one of the ROUND_ constants
   */
  public BigDecimal setScale( int scale, int roundingMode )
  {
    return new BigDecimal( super.setScale( scale, roundingMode ) );
  }
}
