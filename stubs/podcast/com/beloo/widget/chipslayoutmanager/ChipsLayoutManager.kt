// Replacement for com.beloo's ChipsLayoutManager (not served): hands on to Flexbox's FlexboxLayoutManager,
// which lays the items out left to right in wrapping rows.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager

class ChipsLayoutManager private constructor(context: Context) : FlexboxLayoutManager(context) {
    class Builder(private val context: Context) {
        fun build() = ChipsLayoutManager(context)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context?) = Builder(context!!)
    }
}
