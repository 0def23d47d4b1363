/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the local licence check. No password is ever decoded here.
 */
package com.ellelia.ptest.lic.client.validator;

import java.util.Date;

import com.ellelia.ptest.application.api.tool.IApplicationTool;

public class LocalLicenseValidator {
    public static DecodedPassword getLastDecodedPassword(IApplicationTool tool) {
        return null;
    }

    public static Date toDate(String endDate) {
        return null;
    }
}
