package app.interactor

import net.ixmedor.bitcoin.data.model.response.ZndResponse

internal object RedirectUrlMapper : (ZndResponse) -> String {
    // Falls back to an empty string when the response carries no redirect URL
    override fun invoke(zndResponse: ZndResponse): String {
        return zndResponse.zndData?.redirectUrl ?: ""
    }
}
