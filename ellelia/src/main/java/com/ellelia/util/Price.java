/*
 * Converts between integer cent amounts and decimal price strings with exactly two fraction
 * digits. toString formats cents, and parsePrice reads such text back into cents, rejecting
 * malformed input with a NumberFormatException whose message comes from UtilConstants.
 */
package com.ellelia.util;

public class Price {

    public static String toString(int price) {
        String sign = price < 0 ? "-" : "";
        // Zero formats as an empty string, not as 0.00.
        if (price == 0) {
            return "";
        }
        price = Math.abs(price);
        // Example: -1205 keeps the sign, becomes 1205, gives cents 5, so the result is -12.05.
        int cents = price % 100;
        if (cents == 0) {
            return sign + Integer.toString(price / 100) + ".00";
        } else if (cents < 10) {
            return sign + Integer.toString(price / 100) + ".0" + Integer.toString(cents);
        } else {
            return sign + Integer.toString(price / 100) + "." + Integer.toString(cents);
        }
    }

    public static int parsePrice(String price) throws NumberFormatException {
        if ((price == null) || (price.length() == 0)) {
            throw new NumberFormatException(UtilConstants.get("price.is.invalid"));
        }
        int cost = 0;
        int off = 0;
        int c = 0;
        int sign = 1;
        boolean before = true;
        // A leading minus is stripped and remembered as the sign; a lone minus is rejected.
        if (price.charAt(c) == '-') {
            if (price.length() == 1) {
                throw new NumberFormatException(UtilConstants.get("price.is.invalid"));
            }
            sign = -1;
            price = price.substring(1);
        }
        while (c < price.length()) {
            if (price.charAt(c) == '.') {
                if (!before) {
                    throw new NumberFormatException(UtilConstants.get("price.is.invalid"));
                }
                // off marks where the fraction digits start; a second dot is rejected because
                // before is already false.
                off = c + 1;
                before = false;
                // The whole part is parsed only when present, so .50 gives 50 cents.
                if (c > 0) {
                    cost = Integer.parseInt(price.substring(0, c)) * 100;
                }
            }
            else if (!Character.isDigit(price.charAt(c))) {
                throw new NumberFormatException(UtilConstants.get("price.is.invalid"));
            }
            c++;
        }
        if (before) {
            cost = Integer.parseInt(price) * 100;
        }
        else {
            price = price.substring(off);
            // The fraction must be empty or exactly two digits: 3. gives 300, 3.50 gives 350, and
            // 3.5 throws.
            switch (price.length()) {
            case 0:
                break;
            case 2:
                cost += Integer.parseInt(price);
                break;
            default:
                throw new NumberFormatException(UtilConstants.get("price.is.invalid"));
            }
        }
        return cost * sign;
    }
}
