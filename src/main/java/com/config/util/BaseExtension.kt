/*
 * Splits a comma-separated string into ints, dropping empty pieces and pieces that fail to parse,
 * so "1,,x,3" gives [1, 3] and " 2" is dropped because nothing trims it.
 */
package com.config.util

class BaseExtension {
    companion object {
        fun String.toIntList(): List<Int> {
            return this.split(",").filter {
                it.isNotEmpty()
            }.mapNotNull {
                try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    null
                }
            }
        }

        /** The same split, called as BaseExtension.toIntList(ids). */
        @JvmName("toIntListOf")
        fun toIntList(ids: String): List<Int> = ids.toIntList()
    }
}
