/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written.
 */
package com.approximatrix.charting;

/** Names the kind of chart; the stand-in draws linear X and Y axes only. */
public class DefaultChart {
    public static final int LINEAR_X_LINEAR_Y = 0;
}
