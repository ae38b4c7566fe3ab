/*
 * One page of posters; PostersViewModel sets toClear to make PostersAdapter start over.
 */
package co.valmera.app.data.model.grow.posters

class PostersModel(
    val data: List<PosterModel>? = null,
    val hasMore: Boolean = false,
    var toClear: Boolean = false
)

class PosterModel(val id: Int = 0, val title: String? = null)
