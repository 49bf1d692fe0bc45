/*
 * Registration step that collects one skin type and one or more skin troubles, then submits the
 * sign-up. initView loads the fonts and builds the skin type radio buttons, loadData requests the
 * trouble list, and observeData turns it into checkboxes. Both input groups write into skinType
 * and mSkinTroubleList, and each change re-checks whether Next may be enabled. Next submits the
 * form carried in from the earlier step plus these choices. The success observers then chain:
 * registration logs a stat event and saves the user channel, and a saved channel opens
 * MainActivity.
 */
package com.app.youzhuang.views.fragment.register

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.SkinTypeModel
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.PredicateLayout
import com.baidu.mobstat.StatService
import com.google.gson.Gson

@LayoutId(R.layout.fragment_info_skin)
@ActionBarOptions(title = R.string.text_sign_up, visible = true, visibleHome = false)

class InfoSkinFragment : AppFragment<AuthorViewModel>() {
    companion object {
        fun show(nav: Navigable, form: RegisterForm) {
            // The bundle becomes this fragment's arguments, which the lazy form property reads
            // back later.
            nav.animNavigate(R.id.infoSkinFragment, form.toBundle())
        }
    }

    /**
     * Set in initView. Every check-change listener below reads them, so they must be loaded before
     * any button can change state.
     */
    private lateinit var typefaceBold: Typeface
    private lateinit var typefaceRegular: Typeface

    /**
     * Holds the ids of the checked troubles, in the order they were checked. An empty list keeps
     * Next disabled.
     */
    var mSkinTroubleList: ArrayList<Int> = arrayListOf()
    /**
     * Looks the form up under its class name. If arguments are null, the cast throws on first
     * access.
     */
    private val form by lazy {
        arguments?.get(RegisterForm::class.java.name) as RegisterForm
    }

    /**
     * Stays 0 until a radio button is checked. It then holds that button's view id, which
     * displaySkinType sets to the model id.
     */
    var skinType: Int = 0

    override fun initView() {
        super.initView()
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)!!
        typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)!!
        displaySkinType()
    }

    /**
     * 피부고민 목록을 요청합니다.
     */
    override fun loadData() {
        super.loadData()
        viewModel.skinTrouble.call()
    }

    override fun observeData() {
        super.observeData()
        // The !! throws if the success value arrives as null.
        viewModel.skinTroubleSuccess.observe(this) { showSkinTroubleList(it!!) }

        viewModel.registerSuccess.observe(this) {
            StatService.onEvent(getContext(), 10020.toString(),"yyb", 1)
            // Passes the registering phone number. Only after this save succeeds does the next
            // observer move to MainActivity.
            viewModel.saveUserChannel.value=Triple("register",10020.toString(),form.phone)
        }
        viewModel.saveUserChannelSuccess.observe(this) {
            MainActivity.showClearTopWithCancelOpenDialog(this)
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<RadioGroup>(R.id.skinTypeLayout).setOnCheckedChangeListener { radioGroup, i ->
            skinType = i
            requireView().findViewById<Button>(R.id.btNext).run {
                // The checkbox listener repeats this check, so the user can pick type and troubles
                // in either order.
                isEnabled =  skinType != 0 && mSkinTroubleList.isNotEmpty()
            }
        }

        requireView().findViewById<TextView>(R.id.tvLoginHelp).setOnClickListener {
            WebviewFragment.show(
                this,
                Triple(
                    getString(R.string.text_faq),
                    "https://api.skincare.example/mypage/faq",
                    false
                )
            )
        }

        requireView().findViewById<Button>(R.id.btNext).setOnClickListener {
            viewModel.registerForm.submit {
                mem_Nick = form.mem_Nick
                mem_Pw = form.mem_Pw
                mem_KidFl = form.mem_KidFl
                mem_Skintype =skinType.toString()
                // Gson writes the id list as a JSON array and the bracket replaces strip it, e.g.
                // [3, 7] becomes "3,7".
                mem_Skinpu = Gson().toJson(mSkinTroubleList).replace("[","").replace("]","")
                mem_Sex = form.mem_Sex
                mem_Year = form.mem_Year
            }
        }
    }

    /**
     * Displays skin type
     */

    private fun displaySkinType() {
        // The types come from SkinTypeModel.mocks(), not from the view model.
        val skinTypes = SkinTypeModel.mocks()
        val radioBtnMargin = resources.getDimension(R.dimen.size_5)
        skinTypes.forEachIndexed { _, skinType ->
            val radioBtn =
                LayoutInflater.from(context).inflate(R.layout.layout_skin_type, null) as RadioButton
            radioBtn.run {
                text = skinType.name
                tag = skinType
                // The view id equals the model id, so the RadioGroup listener receives the model
                // id directly.
                id = skinType.id
                // 선택할때 폰트 변경하기 위한 설정
                setOnCheckedChangeListener { compoundButton, isChecked ->
                    // 선택이 되면 폰트를 볼드체로 변경
                    if (isChecked) {
                        compoundButton.typeface = typefaceBold
                    } else {
                        // 선택이 해제되면 폰트를 노말로 변경
                        compoundButton.typeface = typefaceRegular

                    }
                }
                // RadioGroup supplies layoutParams only once the button is added, so the margin is
                // set after addView.
                requireView().findViewById<RadioGroup>(R.id.skinTypeLayout).addView(radioBtn)
                val params = radioBtn.layoutParams as RadioGroup.LayoutParams
                params.rightMargin = radioBtnMargin.toInt()
            }
        }
    }


    private fun showSkinTroubleList(skinTroubleList: List<SkinTrouble>) {
        // Clears old checkboxes so a repeated success emission replaces the list instead of
        // appending to it.
        requireView().findViewById<PredicateLayout>(R.id.skinTroubleLayout).removeAllViews()
        val textMargin = resources.getDimension(R.dimen.size_8).toInt()
        val radioBtnRightMargin = resources.getDimension(R.dimen.size_5)
        val radioBtnPadding = resources.getDimension(R.dimen.size_12).toInt()
        val radioBtnHeight = resources.getDimension(R.dimen.size_12).toInt()
        skinTroubleList.forEachIndexed { _, skinTrouble ->
            val checkBox = CheckBox(context)
            checkBox.run {
                text = skinTrouble.name
                // The listener casts this tag to Int, so each trouble id must be an Int or the
                // cast throws.
                tag = skinTrouble.id
                setSingleLine(true)
                setBackgroundResource(R.drawable.custom_radio_button)
                setButtonDrawable(null)
                setTextColor(resources.getColorStateList(R.color.text_radiobuton_state))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.text_size_12)
                )
                setIncludeFontPadding(false)
                typeface = typefaceRegular
                setPadding(radioBtnPadding, textMargin, radioBtnPadding, textMargin)
                requireView().findViewById<PredicateLayout>(R.id.skinTroubleLayout)
                    .addView(checkBox, ViewGroup.LayoutParams(radioBtnRightMargin.toInt(), radioBtnHeight))
                /**
                 * 체크박스 체크상태 변화 이벤트 설정
                 */
                setOnCheckedChangeListener { compoundButton, isChecked ->
                    // 체크가 되면 폰트를 볼드체로 변경
                    if (isChecked) {
                        compoundButton.typeface = typefaceBold
                        mSkinTroubleList.add(compoundButton.tag as Int)
                    } else {
                        // 체크가 해제되면 폰트를 노말로 변경
                        compoundButton.typeface = typefaceRegular
                        // With an Int argument, Kotlin's remove deletes that id value, not the
                        // element at that index.
                        mSkinTroubleList.remove(compoundButton.tag as Int)

                    }
                    requireView().findViewById<Button>(R.id.btNext).run {
                        isEnabled =  skinType != 0 && mSkinTroubleList.isNotEmpty()
                    }
                }
            }
        }
    }
}
