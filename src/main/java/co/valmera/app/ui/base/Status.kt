/*
 * States a Resource can be in; view models set LOADING before each request.
 */
package co.valmera.app.ui.base

enum class Status {
    SUCCESS,
    LOADING,
    ERROR
}
