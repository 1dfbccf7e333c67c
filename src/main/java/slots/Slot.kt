/*
 * An empty abstract generic base type, used as SlotTable's element bound.
 */
package slots

abstract class Slot<F>
