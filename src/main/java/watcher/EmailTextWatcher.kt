/*
 * Calls onChange after every edit without looking at the text; the other two callbacks do nothing.
 */
package watcher

import android.text.Editable
import android.text.TextWatcher

class EmailTextWatcher(private val onChange: () -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = onChange()
}
