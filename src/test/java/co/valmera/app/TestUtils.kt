/*
 * Shared test helpers that drive the main looper until an async condition holds or until a
 * scrolled-to row is bound.
 */
package co.valmera.app

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until the condition holds; replies from the stand-in arrive meanwhile. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // The real sleep gives other threads time to act, while idleFor moves the looper's clock
        // forward.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

fun RecyclerView.textAt(position: Int): String {
    // The scroll followed by an idle binds the row so that the lookup below finds it.
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return (findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
}
