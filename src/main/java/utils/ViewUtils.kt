/*
 * Small view and value checks; null counts as false in isTrue and isGreaterThan.
 */
package utils

import android.util.Patterns
import android.view.View

object ViewUtils {

    fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isInputValid(input: String) = input.isNotBlank()

    fun isTrue(value: Boolean?) = value == true

    /**
     * A blank but non-empty string such as a single space passes.
     */
    fun isNotNullOrEmpty(value: String?) = !value.isNullOrEmpty()

    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * isGreaterThan(3, 3) is false.
     */
    fun isGreaterThan(value: Int?, other: Int) = value != null && value > other

    fun toVisibility(isVisible: Boolean) = if (isVisible) View.VISIBLE else View.GONE
}
