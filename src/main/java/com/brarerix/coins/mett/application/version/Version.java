package com.brarerix.coins.mett.application.version;

/**
 * Holds the version and build information.
 */
public class Version {

    /**
     * The product name.
     */
    public static final String PRODUCTNAME = "mett";

    /**
     * The product id.
     */
    public static final String PRODUCTID = "METT";

    /**
     * The major version number.
     */
    public static final String MAJORNUMBER = "1";

    /**
     * The minor version number.
     */
    public static final String MINORNUMBER = "0";

    /**
     * The patch version number.
     */
    public static final String PATCHNUMBER = "0";

    /**
     * The post fix.
     */
    public static final String POSTFIX = "";

    /**
     * The buildDate.
     */
    public static final String BUILDDATE = "20050323:1707";

    /**
     * The buildNumber.
     */
    public static final String BUILDNUMBER = "14";

    /**
     * The buildBy.
     */
    public static final String BUILDBY = "builder01";

    /**
     * The Dimensions workSet.
     */
    public static final String DIM_WORKSETID = "W_MAIN";

    /**
     * The Dimensions productId.
     */
    public static final String DIM_PRODUCTID = "METT";

    /**
     * The Dimensions changeId.
     */
    public static final String DIM_CHANGEID = "METT_CREATE_RBL_1";

    /**
     * The full version number.
     */
    private static final String FULLVERSION =
            MAJORNUMBER + "." +
                    MINORNUMBER + "." +
                    PATCHNUMBER + " " +
                    "(" + BUILDNUMBER + ")";

    /**
     * The full build string.
     */
    private static final String FULLBUILD = "Build : " + BUILDNUMBER + " Date: " + BUILDDATE + " by " + BUILDBY;

    /**
     * Suppresses default constructor, ensuring non-instantiability.
     */
    private Version() {
    }

    /**
     * This method returns the Dimensions details.
     *
     * @return the Dimensions details string.
     */
    public static String getDimensionsDetails() {

        // Three lines with no trailing newline, unlike getFullProduct, where every line ends with
        // one.
        StringBuffer sb = new StringBuffer();
        sb.append("Dim.ProductId : ");
        sb.append(DIM_PRODUCTID);
        sb.append("\n");

        sb.append("Dim.WorksetId : ");
        sb.append(DIM_WORKSETID);
        sb.append("\n");

        sb.append("Dim.ChangeId  : ");
        sb.append(DIM_CHANGEID);
        return sb.toString();
    }

    /**
     * This method returns the full build.
     *
     * @return the full build string.
     */
    public static String getFullBuild() {
        // Built once at class load from the build constants, in the form "Build : 14 Date:
        // <BUILDDATE> by <BUILDBY>".
        return FULLBUILD;
    }

    /**
     * This method returns the full product information.
     *
     * @return the full product string.
     */
    public static String getFullProduct() {

        // Each entry ends with a newline, so printing this with println leaves a blank line after
        // it.
        StringBuffer sb = new StringBuffer();
        sb.append("ProductName : ");
        sb.append(PRODUCTNAME);
        sb.append("\n");

        sb.append("ProductId   : ");
        sb.append(PRODUCTID);
        sb.append("\n");

        return sb.toString();
    }

    /**
     * This method returns the full version information.
     *
     * @return the full version string.
     */
    public static String getFullVersion() {

        StringBuffer sb = new StringBuffer();
        sb.append("Version : ");
        sb.append(FULLVERSION);
        // The postfix is appended only when it is non-null and non-empty; with POSTFIX empty the
        // result is "Version : 1.0.0 (14)".
        if (!(POSTFIX == null || "".equals(POSTFIX))) {
            sb.append(" ");
            sb.append(POSTFIX);
        }
        return sb.toString();
    }

    /**
     * The main method.
     *
     * @param pArgs the args
     */
    public static void main(String[] pArgs) {

        // Prints the product, version, build and Dimensions blocks in that order.
        System.out.println(Version.getFullProduct());
        System.out.println(Version.getFullVersion());
        System.out.println(Version.getFullBuild());
        System.out.println(Version.getDimensionsDetails());
    }
}
