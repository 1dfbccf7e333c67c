/*
 * Common type of result screen states; Serializable lets instances be stored in a Bundle.
 */
package net.ixmedor.bitcoin.cantor.model.result

import androidx.annotation.Keep

import java.io.Serializable

@Keep
interface ResultViewDisplayData : Serializable
