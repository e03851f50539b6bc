/*
 * An event naming a page to refresh; the save flow in the tests posts both values.
 */
package rs.dhb.manager.business.common.model.event

class PageRefreshEvent(val page: Page) {
    enum class Page { OutStockList, OutStockDetail }
}
