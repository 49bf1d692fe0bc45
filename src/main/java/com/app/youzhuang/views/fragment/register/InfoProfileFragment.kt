/*
 * Collects a registering user's sex, whether they have children and birth year, then passes them
 * to the next sign-up step. Listeners set in setListener keep the sex and haveChild fields current
 * as the user taps. The year dialog fills the age field and enables Next. Next copies all three
 * values into the RegisterForm taken from the fragment arguments and navigates on to
 * InfoSkinFragment.
 */
package com.app.youzhuang.views.fragment.register

import android.support.core.annotations.LayoutId
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.ChooseYearDialog
import com.app.youzhuang.views.fragment.webview.WebviewFragment

@LayoutId(R.layout.fragment_info_profile)
@ActionBarOptions(
    title = R.string.text_sign_up,
    visible = true,
    visibleHome = false
)
class InfoProfileFragment : AppFragment<AuthorViewModel>() {

    internal val chooseYearDialog: ChooseYearDialog by lazy { ChooseYearDialog(context!!) }

    /**
     * Starts at "w" and haveChild at "n", so these are the values sent if the user never touches
     * the radio group or checkbox.
     */
    private var sex: String = "w"

    private var haveChild: String = "n"

    private val form: RegisterForm by lazy {
        // The fragment must be opened with a RegisterForm stored under this class-name key. A
        // missing entry makes the non-null cast throw on first access.
        arguments?.get(RegisterForm::class.java.name) as RegisterForm
    }


    override fun setListener() {
        super.setListener()
        view!!.findViewById<Button>(R.id.btNext).setOnClickListener {
            form.mem_Sex = sex
            form.mem_KidFl = haveChild
            val text = view!!.findViewById<EditText>(R.id.etAge)
            // The year is sent as the raw text of the age field, which only the year dialog fills
            // in this code.
            form.mem_Year = text.text.toString()
            InfoSkinFragment.show(this@InfoProfileFragment, form)
        }

        val typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)
        val typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)
        // The checked button gets the bold typeface and the other the regular one. Any other
        // checked id leaves sex unchanged.
        view!!.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rbFemale -> {
                    view!!.findViewById<RadioButton>(R.id.rbFemale).typeface = typefaceBold
                    view!!.findViewById<RadioButton>(R.id.rbMale).typeface = typefaceRegular
                    sex = "w"
                }
                R.id.rbMale -> {
                    view!!.findViewById<RadioButton>(R.id.rbFemale).typeface = typefaceRegular
                    view!!.findViewById<RadioButton>(R.id.rbMale).typeface = typefaceBold
                    sex = "m"
                }
            }
        }

        view!!.findViewById<CheckBox>(R.id.cbHaveChildren).setOnCheckedChangeListener { buttonView, isChecked ->
            haveChild = if (isChecked) "y" else "n"
        }

        view!!.findViewById<EditText>(R.id.etAge).setOnClickListener {
            // Picking a year writes it into the age field and enables Next.
            chooseYearDialog.show {
                view!!.findViewById<EditText>(R.id.etAge).setText(it.toString())
                view!!.findViewById<Button>(R.id.btNext).isEnabled = true
            }
        }
        // Opens the FAQ page in WebviewFragment, titled with the FAQ string.
        view!!.findViewById<TextView>(R.id.tvLoginHelp).setOnClickListener {
            WebviewFragment.show(
                this,
                Triple(
                    getString(R.string.text_faq),
                    "https://api.app.example/mypage/faq",
                    false
                )
            )
        }
    }

    companion object {
        /**
         * Packs the form into a bundle and navigates to this screen with animNavigate.
         */
        fun show(nav: Navigable, form: RegisterForm) {
            nav.animNavigate(R.id.infoProfileFragment, form.toBundle())
        }
    }

}
