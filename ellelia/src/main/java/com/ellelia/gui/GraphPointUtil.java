package com.ellelia.gui;

/**
   Utility class for graph point operations/calculations.
*/
public class GraphPointUtil
{
   /**
      Determines if the two floating point numbers are mathematically 
      equivalent.
      @param a the first number
      @param b the second number
      @return true if the numbers are equivalent, false otherwise
   */
   public static boolean equal(double a, double b)
   {
      // ugliness to handle the small intervals for floating point numbers
      if ((a - b < Double.MIN_VALUE) && (b - a < Double.MIN_VALUE)) {
         // Double.MIN_VALUE is the smallest positive double, so this passes only when both
         // differences are zero. NaN, or two equal infinities, give NaN differences and fail.
         return true;
      }
      return false;
   }
}
