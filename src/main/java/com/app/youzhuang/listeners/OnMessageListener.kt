/*
 * Callbacks for one message index added or changed, or an inserted range.
 */
package com.app.youzhuang.listeners

interface OnMessageListener {
    fun onNewMessage(index: Int)
    fun onNotifyMessages(index: Int)
    fun onMoreMessages(from: Int, size: Int)
}
