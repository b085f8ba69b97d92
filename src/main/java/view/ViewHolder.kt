package view

/**
 * Kept in a view's tag; disposed when the view tree is released.
 */
class ViewHolder {
    var isDisposed: Boolean = false
        private set

    fun dispose() {
        isDisposed = true
    }
}
