package details

/**
 * The details of an order for one side of the pair, as the order form hands them to its layouts.
 * An empty instance stands for "nothing known" so that the layouts never see null.
 */
class OrderDetails
