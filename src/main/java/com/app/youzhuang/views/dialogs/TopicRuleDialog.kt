/*
 * Shows a topic's rules in a dialog with a transparent window background, closed by either of two
 * views. setData picks one of two texts: a formatted default built from the topic's reward and
 * time fields, or a numbered list of the topic's own rule entries.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import com.app.youzhuang.R
import com.app.youzhuang.models.Topic
import kotlinx.android.synthetic.main.dialog_topic_rule.*

/**
 * 话题规则对话框
 */
class TopicRuleDialog(context: Context) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_topic_rule)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvButton.setOnClickListener { dismiss() }

        tvClose.setOnClickListener { dismiss() }
    }

    fun setData(topic: Topic?) {
        // A null topic still formats the default string, passing null for each of the four values.
        if (topic == null || topic.rule.isNullOrEmpty()) {
            tvRule?.text = String.format(
                context.getString(R.string.text_topic_rule),
                topic?.win_integral,
                topic?.integral,
                topic?.end_time,
                topic?.close_time
            )
            return
        }

        val builder = StringBuilder()
        // Two entries "a" and "b" yield "1. a" and "2. b", each followed by a carriage return and
        // two line feeds.
        topic.rule?.forEachIndexed { index, value ->
            builder.append("${index + 1}. $value").append("\r\n\n")
        }
        tvRule.text = builder.toString()
    }

}
