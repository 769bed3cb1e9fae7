/* SKELETON: stand-in for the maker's framework graph adapter base; filled in by the charts work. */
package org.renbenex.medtracker.adapter;

public abstract class MTChartGraphAdapter {
}
