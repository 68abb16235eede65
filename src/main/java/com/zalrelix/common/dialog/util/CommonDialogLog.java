/*
 * Reads the commondialogs debug property file once, when the class loads, into five fixed flags.
 * It also offers console logging gated by those flags, plus a class-name shortener. Info goes to
 * standard out and warnings and errors to standard error, each prefixed with "CD: ". Errors and
 * their stack traces print whatever the flags say.
 */
package com.zalrelix.common.dialog.util;

import qnext.services.api.DebugPropertyFile;

public class CommonDialogLog {

    /**
     * Each trace flag is true only when its property reads "true" in any case; a missing key gives
     * false through Boolean.parseBoolean.
     */
    public static final boolean traceInfo;
    public static final boolean traceWarn;
    public static final boolean traceRegistered;
    /**
     * This flag and useLinks default to true and are turned off only by a value of "false",
     * ignoring case.
     */
    public static final boolean useSystemIconOS;
    public static final boolean useLinks;

    private static final String propertyFileName = "commondialogs";

    static {
        boolean cdTraceInfo = false;
        boolean cdTraceWarn = false;
        boolean cdTraceRegistered = false;
        boolean cdUseSystemIconOS = true;
        boolean cdUseLinks = true;
        DebugPropertyFile props = null;
        // Any Throwable from opening or reading the file is swallowed, so flags read before the
        // failure keep their parsed values and the rest keep their defaults.
        try {
            props = new DebugPropertyFile(propertyFileName);
            String property_traceInfo = props.getProperty("CDTraceInfo");
            cdTraceInfo = Boolean.parseBoolean(property_traceInfo);

            String property_traceWarn = props.getProperty("CDTraceWarn");
            cdTraceWarn = Boolean.parseBoolean(property_traceWarn);

            String property_traceRegistered = props.getProperty("CDTraceRegistered");
            cdTraceRegistered = Boolean.parseBoolean(property_traceRegistered);

            String property_useSystemIconOS = props.getProperty("CDUseSystemIconOS");
            if (null != property_useSystemIconOS && "false".equalsIgnoreCase(property_useSystemIconOS)) {
                cdUseSystemIconOS = false;
            }

            String property_useLinks = props.getProperty("CDUseLinks");
            if (null != property_useLinks && "false".equalsIgnoreCase(property_useLinks)) {
                cdUseLinks = false;
            }
        } catch (Throwable e) {
            // nop
        }

        // The final fields are assigned here, outside the try, so each is set exactly once even
        // when loading fails.
        traceInfo = cdTraceInfo;
        traceWarn = cdTraceWarn;
        traceRegistered = cdTraceRegistered;
        useSystemIconOS = cdUseSystemIconOS;
        useLinks = cdUseLinks;
    }

    public static final void info(final String text) {
        if (traceInfo) {
            System.out.println("CD: " + text);
        }
    }

    public static final void warn(final String text) {
        if (traceWarn) {
            System.err.println("CD: " + text);
        }
    }

    public static final void warnTrace(final Throwable t) {
        if (traceWarn) {
            t.printStackTrace();
        }
    }

    public static final void error(final String text) {
        System.err.println("CD: " + text);
    }

    public static final void errorTrace(final Throwable t) {
        t.printStackTrace();
    }

    /**
     * Keeps the last lastTags dot-separated segments of the class name; for com.a.B with 2, the
     * loop finds the dot at 5 and then at 3, giving "a.B".
     */
    public static String shortName(Class type, int lastTags) {
        if (null == type) {
            return "null";
        }
        String outText = type.getName();
        String tmp = outText;
        int index = -1;
        for (int i = 0; i < lastTags; i++) {
            index = tmp.lastIndexOf('.');
            if (index > 0 && index < tmp.length()) {
                tmp = tmp.substring(0, index);
            } else {
                break;
            }
        }
        // index stays -1 when lastTags is zero or less, or the name runs out of dots, and then the
        // full name is returned.
        if (index >= 0 && index < outText.length() - 1) {
            outText = outText.substring(index + 1);
        }
        return outText;
    }

}
