/*
 * Wraps the error layout's root view; PostersBinding builds it from layout_error.
 */
package databinding

import android.view.View

class LayoutErrorBinding(val root: View)
