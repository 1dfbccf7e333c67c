/*
 * Data-free result state; the result screen recognises it by equality with this singleton.
 */
package net.ixmedor.bitcoin.cantor.model.result

import androidx.annotation.Keep

@Keep
 object ServerErrorViewData : ResultViewDisplayData
