package com.brarerix.coins.mett.utility;

/**
 * Very generic utility class.
 */
public class MettUtil {

        /**
         * Checks if an object is null or empty.
         * The string can be a normal String or a String wrapped in an Object
         * NOT IMPLEMENTED: The object can also be a Iterator or a Number instance
         *
         * @param obj the object that wraps the String
         * @return whether or not the String is empty
         */
        public static boolean isNullOrEmpty(Object obj) {

            boolean rc = false;
            if (obj != null) {
                // Non-String objects always count as non-empty; only null or a zero-length String
                // returns true.
                if (obj instanceof String) {
                    rc = (((String) obj).length() == 0);
                }
            } else {
                rc = true;
            }
            return rc;
        }

        /**
         * Returns true if the inputparameter can be parsed as an int
         * otherwise returns false
         *
         * @param value is a string
         * @return true or false
         */
        public static boolean isNumeric(String value) {

            boolean rc = false;

            try {
                // Null returns false, because parseInt throws NumberFormatException for it. So do
                // values outside the int range, such as "3000000000".
                Integer.parseInt(value);
                rc = true;
            } catch (NumberFormatException nfe) {
                rc = false;
            }
            return rc;
        }
}
