// Billing stand-in (no store here): always answers unpaid; only a test's own call may set it.
package allen.town.core.service

class BillingPayService : PayService {
    private var purchased = false

    override fun isPurchased(): Boolean = purchased

    fun setPurchasedForTest(purchased: Boolean) {
        this.purchased = purchased
    }
}
