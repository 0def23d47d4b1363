package com.ellelia.textparser.programming;

/**
 * Class whose instances represent precedence and associativity of programming operators.
 */
public class Precedence
{
    /**
     * Construct a Precedence.
     *
     * @param value  Precedence number.
     * @param leftmostWins  Leftmost wins.
     */
    public
    Precedence(int value, boolean leftmostWins)
    {
        this.value = value;
        this.leftmostWins = leftmostWins;
    }

    /**
     * Check whether this is higher precedence.
     *
     * @param p  Other precedence.
     * @return Whether this is higher.
     */
    public boolean
    isHigher(Precedence p)
    {
        // A null argument never ranks above this one; the result is false.
        if (p == null) {
            return false;
        } else if (p.value > value) {
            return true;
        } else if (p.value == value){
            // On equal values, only this instance's leftmostWins decides the result; the other
            // instance's flag is not read.
            return !leftmostWins;
        } else {
            return false;
        }
    }

    protected int value;
    protected boolean leftmostWins;
}
