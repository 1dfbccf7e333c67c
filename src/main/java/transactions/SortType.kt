/*
 * Declares four sort keys, DATE, VALUE, PROFIT and COMISSION, carrying no data.
 */
package transactions

enum class SortType {
    DATE,
    VALUE,
    PROFIT,
    COMISSION
}
