package app.league.listeners

import com.beldanex.league.main.frament.HomeData

/**
 * Predicate used to filter out items by data type.
 */
object HomeDataFilter : Function1<HomeData, Boolean> {

    override fun invoke(homeData: HomeData): Boolean {
        // True for every item not of filteredType, so removeAll(HomeDataFilter) drops those rows.
        return homeData.type != HomeData.filteredType()
    }
}
