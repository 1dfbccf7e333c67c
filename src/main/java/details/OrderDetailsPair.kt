package details

/**
 * The order details of both sides of the pair; either side may be missing.
 */
data class OrderDetailsPair(
    val buy: OrderDetails?,
    val sell: OrderDetails?
)
