/*
 * Every value() asks random() afresh and returns nextInt(), so negative values occur too.
 */
package app.rng

import java.util.Random

/**
 * A Provider whose values come from a java.util.Random that the subclass supplies.
 */
abstract class RandomProvider : Provider() {
    abstract fun random(): Random

    override fun value(): Int = random().nextInt()
}
