/*
 * Declares only the three calls. The host drives each page through them, and each implementation
 * decides what they do.
 */
package chart

/**
 * A page of the pair's chart screen pager (orderbook, chart, last transactions): it starts showing
 * live data when its tab is shown, stops when the tab is left, and drops what it has loaded when
 * the screen is covered by an overlay.
 */
interface ChartPage {
    fun refreshChart()

    fun stopLoadingCheck()

    fun resetChartState()
}
