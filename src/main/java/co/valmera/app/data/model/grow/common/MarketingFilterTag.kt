/*
 * Filter tag models; isSelected is mutable view state that FilterTagsAdapter sets on taps.
 */
package co.valmera.app.data.model.grow.common

class MarketingFilterTag(val id: Int = 0, val name: String? = null, var isSelected: Boolean = false)

class PosterFilterTagsResponseModel(val marketingFilterTags: List<MarketingFilterTag>? = null)
