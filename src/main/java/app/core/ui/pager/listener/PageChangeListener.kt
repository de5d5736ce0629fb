package app.core.ui.pager.listener

/**
 * ViewPagerLayoutManager 的翻页监听；回调由 PageChangeAdapter 实现
 */
interface PageChangeListener
