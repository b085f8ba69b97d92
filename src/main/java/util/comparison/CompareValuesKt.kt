/*
 * Compares two values key by key: each selector's results are compared in turn, and the first
 * non-zero result wins. Nulls sort first, so null against 5 gives -1. naturalOrder casts the
 * shared NaturalOrderComparator.
 */
package util.comparison

infix fun <T : Comparable<*>> T?.compareNullable(other: T?): Int {
    if (this === other) return 0
    if (this == null) return -1
    if (other == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (this as Comparable<Any>).compareTo(other)
}

fun <T> compareValuesBy(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int {
    require(selectors.size > 0)

    return compareBySelectors(a, b, selectors)
}

private fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    selectors.forEach { fn ->
        val v1 = fn(a)
        val v2 = fn(b)
        val diff: Int = v1.compareNullable(v2)
        if (diff != 0) return diff
    }
    return 0
}

fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
