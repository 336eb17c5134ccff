// Stands in for the maker's core library (not served): the purchase service that the splash looks up.
package allen.town.core.service

interface PayService {
    fun isPurchased(): Boolean
}
