/*
 * Holds two string constants, each built once when the class is initialised rather than written as
 * a literal. Each value comes from an anonymous object whose toString fills a byte array from
 * shifted integers. The result is kept in a static final field, so the computation never runs
 * again.
 */
package com.brirozo.riyazussalihin;

public final class Constants {

    /**
     * Each byte is an int shifted right without sign and cast to byte, so only the low eight bits
     * of the shifted value remain. The eleven bytes become a String in the platform default
     * charset.
     */
    public static final String firstString = new Object() {
        // The field t only carries one integer at a time between the paired assignments; it keeps
        // nothing after toString returns.
        int t;

        @Override
        public String toString() {
            byte[] buf = new byte[11];
            t = 1188774554;
            buf[0] = (byte) (t >>> 17);
            t = 1917086475;
            buf[1] = (byte) (t >>> 8);
            t = 635341492;
            buf[2] = (byte) (t >>> 21);
            t = 339945269;
            buf[3] = (byte) (t >>> 12);
            t = -1366106929;
            buf[4] = (byte) (t >>> 2);
            t = -2011833398;
            buf[5] = (byte) (t >>> 10);
            t = -1235950581;
            buf[6] = (byte) (t >>> 20);
            t = 2023287706;
            buf[7] = (byte) (t >>> 14);
            t = -816968797;
            buf[8] = (byte) (t >>> 3);
            t = 1406670577;
            buf[9] = (byte) (t >>> 4);
            t = 359545203;
            buf[10] = (byte) (t >>> 7);
            return new String(buf);
        }
    }.toString();

    /**
     * Built the same way as firstString, but from nine bytes.
     */
    public static final String secondString = new Object() {
        int t;

        @Override
        public String toString() {
            byte[] buf = new byte[9];
            t = 427566517;
            buf[0] = (byte) (t >>> 2);
            t = -373925028;
            buf[1] = (byte) (t >>> 3);
            t = 986419876;
            buf[2] = (byte) (t >>> 14);
            t = 275878832;
            buf[3] = (byte) (t >>> 11);
            t = -657651541;
            buf[4] = (byte) (t >>> 18);
            t = 1677404563;
            buf[5] = (byte) (t >>> 2);
            t = 1635592303;
            buf[6] = (byte) (t >>> 24);
            t = -1169871813;
            buf[7] = (byte) (t >>> 23);
            t = -1789339582;
            buf[8] = (byte) (t >>> 6);
            return new String(buf);
        }
    }.toString();
}
