/*
 * Presents a notification-settings dialog with nine toggle buttons and a close button. It reports
 * each toggle change to a caller-supplied callback as a key string and a 1 or 0 flag. Callers
 * build it from a Context or a Fragment, and both constructors wire the same listeners. They then
 * call show with an AlarmModel, which loads the toggles, installs the callback and displays the
 * dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.ToggleButton

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.AlarmModel

class NotiSettingDialog : AppDialog {
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * Receives the key and 1 if checked or 0 if not for each toggle change. It stays null until
     * show assigns it, and while it is null the safe call drops every toggle change.
     */
    var onItemClickListener: ((String, Int) -> Unit)? = null

    /**
     * Both constructors inflate the same layout and attach identical listeners, so a change to a
     * toggle's key or view id must be made in both.
     */
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_noti_settings)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        // Fires on any change of checked state, whether made by the user or by code. For example,
        // switching this on sends ("mala_Follow", 1), and switching it off sends ("mala_Follow",
        // 0).
        findViewById<ToggleButton>(R.id.tbFollow).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Follow", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbComment).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Comment", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbUserReview).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Review", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbPointAccumulation).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Pointuse", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbEvent).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Event", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbBeautyContent).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Be_contents", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbContactAnswer).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Inq_reply", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbAppAlerts).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_App_notice", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbProductRecommendation).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Recommend", if (isChecked) 1 else 0)
        }
    }

    /**
     * Same wiring as the Context constructor, except that the Fragment is passed to the AppDialog
     * constructor.
     */
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_noti_settings)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        findViewById<ToggleButton>(R.id.tbFollow).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Follow", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbComment).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Comment", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbUserReview).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Review", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbPointAccumulation).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Pointuse", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbEvent).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Event", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbBeautyContent).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Be_contents", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbContactAnswer).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Inq_reply", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbAppAlerts).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_App_notice", if (isChecked) 1 else 0)
        }

        findViewById<ToggleButton>(R.id.tbProductRecommendation).setOnCheckedChangeListener { _, isChecked ->
            onItemClickListener?.invoke("mala_Recommend", if (isChecked) 1 else 0)
        }
    }

    /**
     * Loads the model into the toggles, then installs function, then displays the dialog. Here the
     * parameter named it is the AlarmModel, not an implicit lambda parameter.
     */
    fun show(it: AlarmModel, function: (String, Int) -> Unit) {
        //show alarm settings
        findViewById<ToggleButton>(R.id.tbFollow).isChecked = (it.follow == 1)
        // Every field is compared with exactly 1. A value of 1 checks the toggle, while 0 or any
        // other number, such as 2, leaves it unchecked.
        findViewById<ToggleButton>(R.id.tbComment).isChecked = (it.comment == 1)
        findViewById<ToggleButton>(R.id.tbUserReview).isChecked = (it.review == 1)
        findViewById<ToggleButton>(R.id.tbPointAccumulation).isChecked = (it.pointUse == 1)
        findViewById<ToggleButton>(R.id.tbEvent).isChecked = (it.event == 1)
        findViewById<ToggleButton>(R.id.tbBeautyContent).isChecked = (it.beContents == 1)
        findViewById<ToggleButton>(R.id.tbContactAnswer).isChecked = (it.inqReply == 1)
        findViewById<ToggleButton>(R.id.tbAppAlerts).isChecked = (it.appNotice == 1)
        findViewById<ToggleButton>(R.id.tbProductRecommendation).isChecked = (it.recommend == 1)

        // Assigned only after the toggles are set, so the checked-change events raised while
        // loading the model do not reach function. On a first show the listener is still null and
        // those events are dropped. On a repeat show, the previously assigned function receives
        // them.
        onItemClickListener = function

        // Calls the base show directly, because this class's show takes arguments and is a
        // different overload.
        super.show()
    }
}
