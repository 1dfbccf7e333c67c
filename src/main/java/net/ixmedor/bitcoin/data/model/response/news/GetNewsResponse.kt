/*
 * Gson sets the private fields directly, and the getters only read them. getItems turns a missing
 * or null items list into an empty one, so callers need no null check.
 */
package net.ixmedor.bitcoin.data.model.response.news

import com.google.gson.annotations.SerializedName

/**
 * One page of news articles; a body without items reads as an empty page.
 */
class GetNewsResponse(
    @SerializedName("items") private val items: List<NewsDTO>? = null
) {
    fun getItems(): List<NewsDTO> = items.orEmpty()
}

/**
 * One article as the news service sends it; the publication time is in epoch milliseconds.
 */
class NewsDTO(
    @SerializedName("id") private val id: String = "",
    @SerializedName("title") private val title: String? = null,
    @SerializedName("url") private val url: String? = null,
    @SerializedName("datePublishedTimestamp") private val datePublishedTimestamp: Long = 0
) {
    fun getId(): String = id
    fun getTitle(): String? = title
    fun getUrl(): String? = url
    fun getDatePublishedTimestamp(): Long = datePublishedTimestamp
}
