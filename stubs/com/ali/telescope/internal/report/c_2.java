// Stand-in for the Telescope monitoring host's report type codes (not served); each report kind has its own code.
package com.ali.telescope.internal.report;

public final class c_2 {
    public static final short c = 1;
    public static final short d = 2;
    public static final short g = 3;
    public static final short h = 4;
    public static final short i = 5;
    public static final short j = 6;
    public static final short k = 7;
    public static final short l = 8;
    public static final short A = 9;
    public static final short F = 10;
    public static final short G = 11;
    public static final short H = 12;
    public static final short J = 13;
}
