/*
 * Shows a sheet with three avatar actions as radio buttons and reports the chosen one as an
 * integer when the positive button is pressed. The radio group writes the selection into the
 * private type field. show(function) assigns the callback, whose setter wires the positive button,
 * and then displays the dialog. Cancel and close only dismiss. type starts at 0, so confirming
 * without touching the radios reports 0.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class ChooseAvatarDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_change_avatar)
        setSlideShow(true)

        findViewById<Button>(R.id.btNegative).setOnClickListener {
            dismiss()
        }

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        // Maps album to 0, camera to 1 and delete to 2. Any other checked id leaves type
        // unchanged.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAlbum -> {
                    type = 0
                }
                R.id.rbCamera -> {
                    type = 1
                }
                R.id.rbDelete -> {
                    type = 2
                }
            }
        }
    }

    /**
     * Repeats the Context constructor's setup exactly, so any change to the wiring has to be made
     * in both.
     */
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_change_avatar)
        setSlideShow(true)

        findViewById<Button>(R.id.btNegative).setOnClickListener {
            dismiss()
        }

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAlbum -> {
                    type = 0
                }
                R.id.rbCamera -> {
                    type = 1
                }
                R.id.rbDelete -> {
                    type = 2
                }
            }
        }
    }

    private val mActivity
        get(): AppActivity<*> {
            return context.getActivity() as AppActivity<*>
        }

    /**
     * Kept for the dialog's lifetime, so reopening the same instance reports the last selection
     * rather than resetting to 0.
     */
    private var type = 0

    // Assigning a listener also wires the positive button to report the chosen type
    var onItemClickListener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            findViewById<Button>(R.id.btPositive).setOnClickListener {
                // Reads type when the click happens, not when the handler is attached, so the
                // latest radio choice is sent.
                onItemClickListener?.invoke(type)
                dismiss()
            }
        }

    fun show(function: (type: Int) -> Unit) {
        // Assigning the callback before show() means the positive button already has its handler
        // when the dialog appears.
        onItemClickListener = function
        show()
    }
}
