/*
 * Maps a Boolean flag to a resolved color int: gray or black for last-message text, primary or
 * gray for a selected state.
 */
package com.app.youzhuang.extensions

import android.content.Context

import androidx.core.content.ContextCompat

import com.app.youzhuang.R

fun Boolean.lastMessageColor(context: Context) :Int {
    return if (this){
        ContextCompat.getColor(context, R.color.gray)
    }else {
        ContextCompat.getColor(context, R.color.black)
    }
}


fun Boolean.getColorSelected(context: Context): Int  {
    return if (this){
        ContextCompat.getColor(context, R.color.colorPrimary)
    }else {
        ContextCompat.getColor(context, R.color.gray)
    }
}
