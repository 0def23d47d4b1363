/*
 * Produces random ASCII letters, upper, lower or mixed, from a Random that can be seeded for
 * repeatable sequences.
 */
package com.ellelia.util;

import java.util.Random;

public class RandomLetter
{
  private static final int MAXLETTERS = 26;
  private Random myRand = null;

  public RandomLetter()
  {
    myRand = new Random();
  }

  public RandomLetter(long seed)
  {
    myRand = new Random(seed);
  }

  public char nextLetter()
  {
    // Draws 0 to 51 above A; values past Z skip the six characters between Z and a, so 26 maps to
    // a and 51 to z.
    int rnum = myRand.nextInt(MAXLETTERS * 2) + 'A';
    if (rnum > 'Z')
    {
      rnum = rnum + 6;
    }
    return (char)rnum;
  }

  public char nextUpper()
  {
    int rnum = myRand.nextInt(MAXLETTERS) + 'A';
    return (char)rnum;
  }

  public char nextLower()
  {
    int rnum = myRand.nextInt(MAXLETTERS) + 'a';
    return (char)rnum;
  }
}
