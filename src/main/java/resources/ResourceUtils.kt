/*
 * Looks up a drawable, returning null instead of throwing when context is null.
 */
package resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ResourceUtils {

    fun getDrawable(id: Int, context: Context?): Drawable? = context?.let { ContextCompat.getDrawable(it, id) }
}
