/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written.
 */
package com.approximatrix.charting.event;

/** Listens for changes to the data of a chart model. */
public interface ChartDataModelListener {
    void chartDataChanged(ChartDataModelEvent evt);
}
