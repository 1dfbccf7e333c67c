/*
 * An abstract holder of a slot array and count, both writable only inside SlotTable.
 */
package slots

abstract class SlotTable<S : Slot<*>> {
    protected var size = 0
        private set

    protected var slots: Array<S>? = null
        private set
}
