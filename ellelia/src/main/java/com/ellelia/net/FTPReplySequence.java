/*
 * Follows the replies to one FTP command as a small state machine: each code given to find moves
 * it from INITIAL to PRELIMINARY, POSITIVE, NEGATIVE or UNEXPECTED according to the code arrays
 * set at construction. isPending and success report the current state. reset must be called before
 * reusing an instance, since the end states accept no further code. Codes not listed are logged,
 * though any 2xx is still taken as positive.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;

/**
 *  simple monitor of a sequence of FTP responses
 */
class FTPReplySequence {
    String name;
    /**
     * Intermediate codes that move INITIAL to PRELIMINARY; the success and failure arrays below
     * are consulted only in that state.
     */
    int [] preliminaryCodes;
    int [] preliminarySuccess;
    int [] preliminaryFailure;
    int [] positiveCodes;
    int [] negativeCodes;
    /**
     * Codes that may repeat while PRELIMINARY without changing state; null until setOptional is
     * called.
     */
    int [] optionalCodes;
    static final int INITIAL = 0;
    static final int PRELIMINARY = 1;
    static final int POSITIVE = 102;
    static final int NEGATIVE = 103;
    static final int UNEXPECTED = 200;
    int state;
    int nOptional;
    int last;

    FTPReplySequence (String name, int [] positive, int [] negative) {
        this (name, null, null, null, positive, negative);
    }

    FTPReplySequence (String name, int [] preliminary, int[]preliminarySuccess,
                                   int[]preliminaryFailure,
                                   int [] positive, int [] negative) {
        this.name = name;
        this.preliminaryCodes = preliminary;
        this.preliminarySuccess = preliminarySuccess;
        this.preliminaryFailure = preliminaryFailure;
        this.positiveCodes = positive;
        this.negativeCodes = negative;
        optionalCodes = null;
    }

    void setOptional (int [] optionalCodes) {
        this.optionalCodes = optionalCodes;
    }

    void reset () {
        state = INITIAL;
        nOptional = 0;
    }

    /**
     * A null array matches nothing, so an absent code group never matches.
     */
    private boolean search (int code, int [] codes) {
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                if (codes [i] == code) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     *  get the last code recorded
     */
    int getLast () {
        return last;
    }

    /**
     * Records the code and makes one transition; it returns false only for an optional code seen
     * while PRELIMINARY, and true on every other path, even for an unexpected code.
     */
    boolean find (int code) {
        last = code;

        switch (state) {
        case INITIAL:
            if (search (code, preliminaryCodes)) {
                state = PRELIMINARY;
                return true;
            } else
            if (search (code, positiveCodes)) {
                state = POSITIVE;
                return true;
            }
            if (search (code, negativeCodes)) {
                state = NEGATIVE;
                return true;
            }
            // Example: with positive {250} and negative {550} and no preliminary codes, a 226 is
            // logged here and still becomes POSITIVE below, while 421 becomes UNEXPECTED.
            AppLogger.firewall (NetConstants.get ("unexpected.ftp.transition")
                             + " " + name + ": " + state + " -> " + code);
            if ((200 <= code) && (code < 300)) {
                state = POSITIVE;
                return true;
            }
            state = UNEXPECTED;
            return true;
        case PRELIMINARY:
            if (search (code, preliminarySuccess)) {
                state = POSITIVE;
                return true;
            }
            if (search (code, preliminaryFailure)) {
                state = NEGATIVE;
                return true;
            }
            if (search (code, optionalCodes)) {
                nOptional++;
                return false;
            }
            AppLogger.firewall (NetConstants.get ("unexpected.ftp.transition")
                             + " " + name + ": " + state + " -> " + code);
            if ((200 <= code) && (code < 300)) {
                state = POSITIVE;
                return true;
            }
            state = UNEXPECTED;
            return true;
        // POSITIVE, NEGATIVE and UNEXPECTED are end states: any further code is logged and leaves
        // the sequence UNEXPECTED until reset.
        default:
            AppLogger.firewall (NetConstants.get ("unexpected.ftp.transition")
                             + " " + state + ":" + code);
            state = UNEXPECTED;
            return true;
        }
    }

    boolean isPending () {
        if (state == PRELIMINARY) {
            return true;
        };
        return false;
    }

    boolean success () {
        if (state == POSITIVE) {
            return true;
        };
        return false;
    }

}
