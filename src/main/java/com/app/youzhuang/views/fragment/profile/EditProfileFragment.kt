/*
 * Shows and edits the signed-in user's profile: a fetch starts in loadData, its result fills the
 * form in observeData, and Save sends the current field values through updateProfileForm.submit.
 * The fragment keeps the gender and children choices in its own fields (sex, haveChild), which the
 * radio listeners update and the save reads, instead of reading the radio groups when Save is
 * tapped. A nickname check runs only on a quick double tap and answers through the
 * checkNickNameSuccess observer. The avatar can be replaced from the gallery or deleted once
 * camera and storage permission are granted. Skin type and skin trouble selectors are built at run
 * time by showSkinType and showSkinTroubleList, and each change re-evaluates whether Save is
 * enabled through checkCondition.
 */
package com.app.youzhuang.views.fragment.profile

import android.graphics.Typeface
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.SkinTypeModel
import com.app.youzhuang.models.User
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.BirthDatePickerDialog
import com.app.youzhuang.views.dialogs.ChooseAvatarDialog
import com.app.youzhuang.views.dialogs.ChooseYearDialog
import com.app.youzhuang.widgets.PredicateLayout
import de.hdodenhof.circleimageview.CircleImageView

@LayoutId(R.layout.fragment_edit_profile)
@ActionBarOptions(back = true, title = R.string.text_edit_my_info, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class EditProfileFragment : AppFragment<AuthorViewModel>() {
    /**
     * Holds the checked id reported by skinTypeLayout; each button's view id is set to its
     * SkinTypeModel id, so this is a model id.
     */
    private var skinType = 0

    /**
     * Assigned in initView; the radio and checkbox listeners read both fonts, and because they are
     * lateinit, reading them before initView runs throws.
     */
    private lateinit var typefaceBold: Typeface
    private lateinit var typefaceRegular: Typeface

    /**
     * Set only by the getProfileUpdateSuccess observer; checkCondition reads it directly, so it
     * may run only after a profile has loaded.
     */
    internal lateinit var userModel: User
    /**
     * Sent as mem_Sex on save and changed only by the rgGender listener; the default matches the
     * value the rbMale branch sets.
     */
    internal var sex = "男"
    /**
     * Sent as mem_KidFl and uses the same "y"/"n" values that the loaded user.haveKid is compared
     * against.
     */
    private var haveChild = "n"
    private val skinTroubleParent = hashSetOf<Int>()
    /**
     * Ids of the checked trouble boxes; showSkinTroubleList pre-checks boxes from it and their
     * listeners add or remove ids, and as a set it ignores a repeated add.
     */
    private var skinTrouble = hashSetOf<Int>()

    /**
     * Created on first use with context!!, so first use while the fragment is detached throws.
     */
    internal val chooseAvatarDialog: ChooseAvatarDialog by lazy {
        ChooseAvatarDialog(context!!)
    }

    private val chooseYearDialog: ChooseYearDialog by lazy {
        ChooseYearDialog(context!!)
    }

    /**
     * Built on appActivity, unlike the two dialogs above, which use the fragment's context.
     */
    private val datePickerDialog: BirthDatePickerDialog by lazy {
        BirthDatePickerDialog(appActivity)
    }

    override fun initView() {
        super.initView()
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)!!
        typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)!!
        // Links the picker to etAge, the same field that the save reads as birth.
        datePickerDialog.setupClickWithView(requireView().findViewById(R.id.etAge) as EditText)
    }

    override fun loadData() {
        super.loadData()
        // Only starts the fetch; the result comes back through getProfileUpdateSuccess, registered
        // in observeData.
        viewModel.getProfileUpdate.call()
    }

    override fun observeData() {
        super.observeData()
        // The user fields are filled only when both the result and its info are non-null; until
        // then userModel stays uninitialised, and the nickname check tests that before reading it.
        viewModel.getProfileUpdateSuccess.observe(this) {
            it?.let { result ->
                result.info?.let { user ->
                    userModel = user
                    requireView().findViewById<EditText>(R.id.etAge).setText(user.birth)
                    requireView().findViewById<TextView>(R.id.tvEmail).text = user.email
                    requireView().findViewById<EditText>(R.id.etNickName).setText(user.nickname)

                    // Any sex value other than the rbFemale string, null included, selects rbMale;
                    // when the checked id changes, check() fires the rgGender listener if it is
                    // already set, so sex and the fonts follow the loaded profile.
                    if (user.sex == "女") {
                        requireView().findViewById<RadioGroup>(R.id.rgGender).check(R.id.rbFemale)
                    } else {
                        requireView().findViewById<RadioGroup>(R.id.rgGender).check(R.id.rbMale)
                    }

                    // Only "y" selects rbHasExist; any other value, null included, selects rbNone.
                    if (user.haveKid == "y") {
                        requireView().findViewById<RadioGroup>(R.id.rgHaveChildren).check(R.id.rbHasExist)
                    } else {
                        requireView().findViewById<RadioGroup>(R.id.rgHaveChildren).check(R.id.rbNone)
                    }

                    requireView().findViewById<EditText>(R.id.etIntro).setText(user.profile)

                    // The path and file name are joined with no separator added between them.
                    val headIMG = "https://api.service.example${user.headimg_path}${user.headimg_file}"
                    requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(headIMG)
                }
            }
        }

        // Clears loading, raises refreshProfile so listeners elsewhere can reload, then leaves
        // this screen; the toast is shown before leaving.
        viewModel.updateProfileSuccess.observe(this) {
            toast(R.string.text_update_success)
            viewModel.loading.value = false
            appEvent.refreshProfile.call()
            navigateUp()
        }

        // A null result only makes the label visible and leaves its text and colours unchanged.
        viewModel.checkNickNameSuccess.observe(this) { user ->
            val tvStateNickName = requireView().findViewById<TextView>(R.id.tvStateNickName)
            tvStateNickName.visibility = View.VISIBLE
            user?.let {
                // Status 1 marks the name as taken; any other status puts the typed nickname into
                // updateProfileForm.mem_Nick and paints the field and label green.
                if (it.nicknameStatus == 1) {
                    requireView().findViewById<TextView>(R.id.tvStateNickName).text = getString(R.string.text_unavailable_nickname)
                    requireView().findViewById<TextView>(R.id.tvStateNickName).setTextColor(ContextCompat.getColor(context!!, R.color.sunsetOrange))

                    requireView().findViewById<EditText>(R.id.etNickName).setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                } else {
                    viewModel.updateProfileForm.mem_Nick = requireView().findViewById<EditText>(R.id.etNickName).text.toString()

                    requireView().findViewById<EditText>(R.id.etNickName).setBackgroundResource(R.drawable.bg_edittext_line_jungle_green)
                    requireView().findViewById<TextView>(R.id.tvStateNickName).text = getString(R.string.text_available_nickname)
                    requireView().findViewById<TextView>(R.id.tvStateNickName).setTextColor(ContextCompat.getColor(context!!, R.color.jungleGreen))
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        // Each branch bolds the chosen button, resets the other to regular and stores the matching
        // value in sex.
        requireView().findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbMale -> {
                    requireView().findViewById<RadioButton>(R.id.rbFemale).typeface = typefaceRegular
                    requireView().findViewById<RadioButton>(R.id.rbMale).typeface = typefaceBold
                    sex = "男"
                }

                R.id.rbFemale -> {
                    requireView().findViewById<RadioButton>(R.id.rbFemale).typeface = typefaceBold
                    requireView().findViewById<RadioButton>(R.id.rbMale).typeface = typefaceRegular
                    sex = "女"
                }
            }
        }

        // Same pattern as the gender group, storing "y" or "n" in haveChild.
        requireView().findViewById<RadioGroup>(R.id.rgHaveChildren).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbHasExist -> {
                    requireView().findViewById<RadioButton>(R.id.rbHasExist).typeface = typefaceBold
                    requireView().findViewById<RadioButton>(R.id.rbNone).typeface = typefaceRegular
                    haveChild = "y"
                }

                R.id.rbNone -> {
                    requireView().findViewById<RadioButton>(R.id.rbHasExist).typeface = typefaceRegular
                    requireView().findViewById<RadioButton>(R.id.rbNone).typeface = typefaceBold
                    haveChild = "n"
                }
            }
        }

        requireView().findViewById<Button>(R.id.btSave).setOnClickListener {
            // The saved fields come straight from the views at tap time, with the gender and
            // children choices kept in sex and haveChild.
            viewModel.updateProfileForm.submit {
                mem_Nick = requireView().findViewById<EditText>(R.id.etNickName).text.toString()
                mem_Sex = sex
                mem_KidFl = haveChild
                birth = requireView().findViewById<EditText>(R.id.etAge).text.toString()
                mem_Profile = requireView().findViewById<EditText>(R.id.etIntro).text.toString()
            }
        }

        requireView().findViewById<TextView>(R.id.tvCheckNickName).setOnClickListener {
            viewModel.checkNickName.value = requireView().findViewById<EditText>(R.id.etNickName).text.toString()
        }

        // A second tap within 250 ms checks the nickname
        var clickCount = 0
        // Each tap makes a new Handler; the first tap schedules a reset 250 ms later. Example: a
        // tap at 0 ms sets the count to 1, a tap at 100 ms reaches 2 and runs the check, and the
        // reset at 250 ms sets an already-zero count again.
        requireView().findViewById<TextView>(R.id.tvCheckNickName).setOnClickListener {
            clickCount++
            val handle = Handler()
            val runnable = Runnable {
                clickCount = 0
            }

            if (clickCount == 1) {
                handle.postDelayed(runnable, 250)
            } else if (clickCount == 2) {
                clickCount = 0
                // Nothing happens unless the nickname has at least 3 characters; this limit
                // differs from the 2 to 12 range that checkCondition applies.
                if (requireView().findViewById<EditText>(R.id.etNickName).text.toString().isNotEmpty()) {
                    if (requireView().findViewById<EditText>(R.id.etNickName).text.toString().length > 2) {
                        // A name equal to the loaded username is marked available here without a
                        // server call; the isInitialized test keeps this from throwing before the
                        // profile loads.
                        if (::userModel.isInitialized && requireView().findViewById<EditText>(R.id.etNickName).text.toString() == userModel.username) {
                            requireView().findViewById<EditText>(R.id.etNickName).setBackgroundResource(R.drawable.bg_edittext_line_jungle_green)
                            requireView().findViewById<TextView>(R.id.tvStateNickName).text = getString(R.string.text_available_nickname)
                            requireView().findViewById<TextView>(R.id.tvStateNickName).setTextColor(ContextCompat.getColor(context!!, R.color.jungleGreen))
                            requireView().findViewById<TextView>(R.id.tvStateNickName).visibility = View.VISIBLE
                        } else {
                            // The server's answer arrives in the checkNickNameSuccess observer.
                            viewModel.checkNickName.value = requireView().findViewById<EditText>(R.id.etNickName).text.toString()
                        }
                    }
                }
            }
        }

        requireView().findViewById<ImageButton>(R.id.ibCamera).setOnClickListener {
            // The storage request is made only after camera access is granted, and the dialog
            // opens only after both are granted.
            appPermission.accessCamera {
                appPermission.accessStorage {
                    chooseAvatarDialog.show {
                        when (it) {
                            0 -> {
                                appSettings.openGalleryForSingle { uri ->
                                    if (uri != null) {
                                        // A null uri leaves both the avatar and the form
                                        // unchanged; otherwise the preview updates at once and the
                                        // uri is stored on the form.
                                        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setImageURI(uri)
                                        viewModel.updateProfileForm.image = uri
                                    }
                                }
                            }
                            1 -> {
                                appSettings.openGalleryForSingle { uri ->
                                    if (uri != null) {
                                        requireView().findViewById<CircleImageView>(R.id.ivAvatar).setImageURI(uri)
                                        viewModel.updateProfileForm.image = uri
                                    }
                                }
                            }
                            2 -> {
                                // The avatar view is not changed here.
                                viewModel.deleteImageProfile.call()
                            }
                        }
                        // Makes Unit the lambda's result, whatever the when expression yields.
                        Unit
                    }
                }
            }
        }

    }

    /**
     * Clears skinTypeLayout first, so repeated calls rebuild the buttons rather than adding to
     * them.
     */
    fun showSkinType(skinTypeId: Int) {
        requireView().findViewById<RadioGroup>(R.id.skinTypeLayout).removeAllViews()
        val dataList = SkinTypeModel.mocks()

        // The group listener is set before any button is added, so adding a pre-checked button
        // makes the group report it: skinType becomes skinTypeId when it matches a model, and Save
        // is re-evaluated.
        requireView().findViewById<RadioGroup>(R.id.skinTypeLayout).setOnCheckedChangeListener { radioGroup, i ->
            skinType = i
            requireView().findViewById<Button>(R.id.btSave).isEnabled = checkCondition()
        }

        val rightMargin = resources.getDimension(R.dimen.size_5)
        dataList.forEachIndexed { index, data ->
            val rootView = LayoutInflater.from(context).inflate(R.layout.layout_skin_type, null) as RadioButton
            rootView.text = data.name
            rootView.tag = data
            rootView.id = data.id

            if (data.id == skinTypeId) {
                // The button's own listener is attached after this, so it does not fire here; that
                // is why the bold font is set by hand.
                rootView.isChecked = true
                rootView.typeface = typefaceBold
            }

            rootView.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    compoundButton.typeface = typefaceBold
                } else {
                    compoundButton.typeface = typefaceRegular
                }
            }

            requireView().findViewById<RadioGroup>(R.id.skinTypeLayout).addView(rootView)
            // The group assigns these params during addView, so they exist only after the button
            // has been added.
            val layoutParams = rootView.layoutParams as RadioGroup.LayoutParams
            layoutParams.rightMargin = rightMargin.toInt()
        }
    }

    /**
     * Each box's tag holds its SkinTrouble id, which the listener reads back to update
     * skinTrouble.
     */
    fun showSkinTroubleList(skinTroubleList: ArrayList<SkinTrouble>) {
        requireView().findViewById<PredicateLayout>(R.id.skinTroubleLayout).removeAllViews()
        val vSpace = resources.getDimension(R.dimen.size_8).toInt()
        val hSpaceLine = resources.getDimension(R.dimen.size_5)
        val hSpace = resources.getDimension(R.dimen.size_12).toInt()
        val height = resources.getDimension(R.dimen.size_12).toInt()

        for (index in skinTroubleList.indices) {
            val checkBox = CheckBox(context)
            checkBox.text = skinTroubleList[index].name
            checkBox.tag = skinTroubleList[index].id
            checkBox.isSingleLine = true
            checkBox.setBackgroundResource(R.drawable.custom_radio_button)
            checkBox.buttonDrawable = null
            checkBox.setTextColor(resources.getColorStateList(R.color.text_radiobuton_state))
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_12))
            checkBox.includeFontPadding = false
            checkBox.typeface = typefaceRegular

            // The box is checked before its listener is attached, so this step does not add the id
            // to skinTrouble a second time.
            if (skinTrouble.contains(skinTroubleList[index].id)) {
                checkBox.isChecked = true
                checkBox.typeface = typefaceBold
            }

            val paddingStartEnd = hSpace
            checkBox.setPadding(paddingStartEnd, vSpace, paddingStartEnd, vSpace)
            // PredicateLayout reads these params as the gaps after each box (right and below);
            // the box itself keeps its wrap size.
            requireView().findViewById<PredicateLayout>(R.id.skinTroubleLayout).addView(checkBox, ViewGroup.LayoutParams(hSpaceLine.toInt(), height))

            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    buttonView.typeface = typefaceBold
                    // The tag is cast to Int because it was set from the SkinTrouble id above.
                    skinTrouble.add(buttonView.tag as Int)
                } else {
                    buttonView.typeface = typefaceRegular
                    skinTrouble.remove(buttonView.tag as Int)
                }
                requireView().findViewById<Button>(R.id.btSave).isEnabled = checkCondition()
            }
        }
    }

    /**
     * True when the nickname differs from userModel.username and has 2 to 12 characters, or when
     * etAge differs from userModel.year. Example: username "abc" with "ab" typed gives true, while
     * "abc" typed gives false unless the age text changed.
     */
    fun checkCondition(): Boolean {
        return (requireView().findViewById<EditText>(R.id.etNickName).text.toString() != userModel.username &&
                    (requireView().findViewById<EditText>(R.id.etNickName).text.toString().length >= 2 &&
                requireView().findViewById<EditText>(R.id.etNickName).text.toString().length <= 12))

                || requireView().findViewById<EditText>(R.id.etAge).text.toString() != userModel.year
    }


    companion object {
        /**
         * Navigates to the editProfileFragment destination using animNavigate.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.editProfileFragment)
        }
    }
}
