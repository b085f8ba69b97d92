package view

import gk.mokerlib.R

/**
 * The view tag keys the view-tree extensions use.
 */
object ViewTagIds {
    val holder: Int = R.id.view_holder_tag
    val flag: Int = R.id.view_flag_tag
}
