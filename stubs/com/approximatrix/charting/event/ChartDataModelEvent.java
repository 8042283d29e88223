/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written.
 */
package com.approximatrix.charting.event;

/** Tells a listener that the data of a chart model changed. */
public class ChartDataModelEvent {
}
