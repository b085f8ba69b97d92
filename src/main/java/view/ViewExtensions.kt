package view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.descendants

private val holderTagKey = ViewTagIds.holder

private val flagTagKey = ViewTagIds.flag

/**
 * Walks the [View] hierarchy of the receiver and disposes the [ViewHolder]
 * stored in the tag of each view, creating one where missing.
 */
fun View.disposeViewTree() {
    // allViews includes the receiver itself.
    this.allViews.forEach { view ->
        view.getOrCreateHolder().apply { dispose() }
    }
}

fun ViewGroup.disposeGroupTree() {
    // descendants excludes the receiver group itself.
    this.descendants.forEach {
        it.getOrCreateHolder().dispose()
    }
}

private fun View.getOrCreateHolder(): ViewHolder {
    // A tag of another type under this key throws ClassCastException.
    var holder = getTag(holderTagKey) as ViewHolder?
    if (holder == null) {
        // The new holder is stored so later lookups return the same instance, even one that was
        // only disposed.
        holder = ViewHolder()
        setTag(holderTagKey, holder)
    }
    return holder
}

/**
 * Stores a boolean flag in the tag of the receiver.
 */
fun View.setFlagT(value: Boolean) {
    setTag(flagTagKey, value)
}
