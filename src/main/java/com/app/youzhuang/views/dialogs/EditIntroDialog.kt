/*
 * Edits a short text in a sliding dialog. show(intro, function) fills the text field with the
 * current value and stores the callback. The positive button passes the field's raw text to that
 * callback, then dismisses. A text watcher enables the positive button once the edited text
 * differs from the filled-in value. Touches that reach the dialog while a view has focus hide the
 * soft keyboard.
 */
package com.app.youzhuang.views.dialogs

import android.app.Activity
import android.content.Context
import android.support.core.extensions.getActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

import kotlinx.android.synthetic.main.dialog_edit_intro.*

class EditIntroDialog : AppDialog {
    private var mIntro : String = ""
    var onItemClickListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_edit_intro)
        setSlideShow(true)

        ibClose.setOnClickListener {
            dismiss()
        }

        btNegative.setOnClickListener {
            dismiss()
        }

        btPositive.setOnClickListener {
            onItemClickListener?.invoke(etContent.text.toString())
            dismiss()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The trimmed text must be non-empty, but the untrimmed text is what gets
                // compared, so with intro "Hi", typing "Hi " still enables the button.
                if(s.toString().trim().isNotEmpty() && s.toString() != mIntro){
                    btPositive.isEnabled = true
                }
            }
        })

    }

    // Wires the same listeners as the Context constructor, so any change to one must be copied to
    // the other.
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_edit_intro)
        setSlideShow(true)

        ibClose.setOnClickListener {
            dismiss()
        }

        btNegative.setOnClickListener {
            dismiss()
        }

        btPositive.setOnClickListener {
            onItemClickListener?.invoke(etContent.text.toString())
            dismiss()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if(s.toString().trim().isNotEmpty() && s.toString() != mIntro){
                    btPositive.isEnabled = true
                }
            }
        })
    }

    // The cast throws if the hosting activity is not an AppActivity.
    private fun getMActivity(): AppActivity<*> {
        return context.getActivity() as AppActivity<*>
    }

    // Returns whatever hideSoftInputFromWindow returns, which is true only if a keyboard was
    // actually hidden, and skips super in that case.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (currentFocus != null) {
            val inputMethodManager = getMActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            return inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
        return super.onTouchEvent(event)
    }

    fun show(intro: String, function: (String) -> Unit) {
        // Set before setText because setText runs the watcher, and an unchanged intro must then
        // compare equal and leave the button alone.
        mIntro = intro
        etContent.setText(intro)
        onItemClickListener = function
        super.show()
    }
}
