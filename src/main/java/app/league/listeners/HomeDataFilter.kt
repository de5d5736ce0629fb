package app.league.listeners

import com.beldanex.league.main.frament.HomeData

/**
 * Predicate used to filter out items by data type.
 */
object HomeDataFilter : Function1<HomeData, Boolean> {

    override fun invoke(homeData: HomeData): Boolean {
        // True keeps the item; items of filteredType are dropped.
        return homeData.type != HomeData.filteredType()
    }
}
