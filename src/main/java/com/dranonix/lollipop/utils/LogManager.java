package com.dranonix.lollipop.utils;

import android.util.Log;

/**
 * Logging class; turns on and off logging across
 * the entire application.  Easy to control log info and set fail safes.
 */
public class LogManager {

    /** Turns all logs on or off */
    public static boolean SHOW_LOG = true;


    /** The tag which appears in the LogCat before showing errors */
    private static String TITLE_ERROR = "ERROR ";

    /** Should show errors; defaults to true */
    public static boolean ERROR = true;


    /** The tag which appears in the LogCat before showing debugger messages */
    private static String TITLE_DEBUG = "DEBUG ";

    /** Should show debugging messages; defaults to true */
    public static boolean DEBUG = true;


    /** The tag which appears in the LogCat before showing verbose messages */
    private static String TITLE_VERBOSE = "VERBOSE ";

    /** Should show verbose messages; defaults to true */
    public static boolean VERBOSE = true;


    /** The tag which appears in the LogCat before showing info messages */
    private static String TITLE_INFO = "INFO ";

    /** Should show info messages; defaults to true*/
    public static boolean INFO = true;




    /**
     * Prints out debugger messages with a set tag into the Log during run time
     */
    public static void d(final String tag, final String msg) {
        // Both the per-level flag and SHOW_LOG must be true for anything to print.
        if (DEBUG && SHOW_LOG) {
            // Prefixing "" turns a null message into the text "null" rather than failing.
            Log.d(TITLE_DEBUG + tag, "" + msg);
        }
    }




    /**
     * Prints out info messages with a set tag into the Log during run time
     */
    public static void i(final String tag, final String msg) {

        if (INFO && SHOW_LOG) {
            Log.i(TITLE_INFO + tag, "" + msg);
        }
    }





    /**
     * Prints out verbose messages with a set tag into the Log during run time
     */
    public static void v(final String tag, final String msg) {
        if (VERBOSE && SHOW_LOG) {
            // Verbose output goes through Log.d, so it appears at debug priority.
            Log.d(TITLE_VERBOSE + tag, "" + msg);
        }
    }




    /**
     * Prints out error messages with a set tag into the Log during run time
     */
    public static void e(final String tag, final String msg) {

        if (ERROR && SHOW_LOG) {
            Log.e(TITLE_ERROR + tag, "" + msg);
        }
    }


}
