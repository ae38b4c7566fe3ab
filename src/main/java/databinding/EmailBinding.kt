/*
 * Hand-written view holder for the email layout, looking up each of its views once at
 * construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.R

class EmailBinding(val root: LinearLayout) {
    /**
     * The same object as root.
     */
    val emailLayout: LinearLayout = root
    val txtTitle: TextView = root.findViewById(R.id.txt_title)
    val txtTypeOnce: TextView = root.findViewById(R.id.txt_type_once)
    val etEmail: EditText = root.findViewById(R.id.et_email)
    val ivClose: View = root.findViewById(R.id.iv_close)
    val btnClose: Button = root.findViewById(R.id.btn_close)
    val btnContinue: Button = root.findViewById(R.id.btn_continue)

    companion object {
        // Inflates without attaching, then adds the root itself when asked; a null parent with
        // attachToParent true adds nothing, and a layout whose root is not a LinearLayout fails
        // the cast.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            EmailBinding(inflater.inflate(R.layout.email, parent, false) as LinearLayout)
                .also { if (attachToParent) parent?.addView(it.root) }
    }
}
