/*
 * Base for response bodies; Resource's fetch also reads its message from error bodies.
 */
package co.valmera.app.data.model.base

open class BaseResponseModel(val message: String? = null)
