/*
 * Shows a closable dialog that lists numbered rules in a scrolling TextView. setData either
 * numbers the caller's HTML strings or falls back to the built-in rules from getRule. show() adds
 * the built-in rules when the view is still empty, so showing the dialog without calling setData
 * still displays them.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.ImageButton
import android.widget.TextView
import com.app.youzhuang.R

class CommentLogRuleDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_comment_log_rule)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageButton>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
    }

    fun setData(arrayList: ArrayList<String>) {
        // Clearing first means repeated setData calls replace the list instead of adding to it.
        findViewById<TextView>(R.id.tvRule).text = ""
        if (arrayList.isEmpty()) {
            getRule()
        } else {
            // Each entry is parsed as HTML so inline markup renders styled; for example, ["a",
            // "b"] gives "1. a", a line break, then "2. b" and a line break.
            arrayList.forEachIndexed { index, s ->
                findViewById<TextView>(R.id.tvRule).append(Html.fromHtml("${index + 1}. $s"))
                findViewById<TextView>(R.id.tvRule).append("\r\n")
            }
        }
    }


    override fun show() {
        // After setData with a non-empty list the text is non-empty, so the defaults are skipped.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvRule).text.toString())) {
            getRule()
        }
        // Lets text longer than the view scroll inside it.
        findViewById<TextView>(R.id.tvRule)!!.movementMethod = ScrollingMovementMethod.getInstance()
        super.show()
    }

    /**
     * Appends five fixed numbered rules with some phrases highlighted through font color markup;
     * unlike setData, the last rule gets no trailing line break.
     */
    private fun getRule() {
        findViewById<TextView>(R.id.tvRule)?.append(Html.fromHtml("1. 任务清单中可任意选择<font color='#ff638e'>其中一个</font>进行参加"))
        findViewById<TextView>(R.id.tvRule).append("\r\n")

        findViewById<TextView>(R.id.tvRule)?.append(Html.fromHtml("2. 打卡期间确保发表的产品点评是有效评论<font color='#ff638e'>（不少于二十字）</font>"))
        findViewById<TextView>(R.id.tvRule).append("\r\n")

        findViewById<TextView>(R.id.tvRule)?.append(Html.fromHtml("3. 已经选择过任务其他任务<font color='#ff638e'>不能重复选择</font>"))
        findViewById<TextView>(R.id.tvRule).append("\r\n")

        findViewById<TextView>(R.id.tvRule)?.append(Html.fromHtml("4. 选择的任务一定要坚持不懈努力哦!才会得到额外的奖励!"))
        findViewById<TextView>(R.id.tvRule).append("\r\n")

        findViewById<TextView>(R.id.tvRule)?.append(Html.fromHtml("5. 任务结束奖励相应任务积分,可在积分商城兑换心仪的产品"))
    }
}
