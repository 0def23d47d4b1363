/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a decoded local password; never created.
 */
package com.ellelia.ptest.lic.client.validator;

public class DecodedPassword {
    private String _endDate;

    private DecodedPassword() {
    }

    public String getEndDate() {
        return _endDate;
    }
}
