/*
 * Chooses which value a stop offer row shows in its shared detail column.
 */
package offers.stop

enum class ListMode {
    DATE,
    VALUE,
    RATE,
    OFFER_TYPE
}
