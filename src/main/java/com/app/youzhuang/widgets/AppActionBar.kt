package com.app.youzhuang.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.core.extensions.initStatusBar
import android.support.core.extensions.showKeyboard
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.setContentView

import kotlinx.android.synthetic.main.app_action_bar.view.*

class AppActionBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Background colour int read from the attributes; when the attribute is absent it falls back
    // to the resolved bittersweet colour. It is applied once, in setupViews.
    private var mBackgroundColor: Int = 0
    // Captured by saveDefault before any attribute is applied, so that showElevation(false) can
    // restore it. It stays 0f below Lollipop.
    private var mDefaultElevation: Float = 0f
    private var mDefaultTranslateZ: Float = 0f
    private var mShowLine: Boolean = false
    private var mShowHome: Boolean = false
    private var mShowBack: Boolean = false
    // A null title makes setupViews hide abTitleShort instead of showing empty text.
    private var mTitle: String? = null
    private var mShowFakeStatus: Boolean = false
    // Resolved colour ints; 0 means "not set", so a colour whose int value is 0 is also treated as
    // unset and skipped.
    private var rightTextColor: Int = 0
    private var titleColor: Int = 0
    // Colour resource id, not a colour int. setBackTint and setRightImageTint overwrite this and
    // rightImageTint, so saveState captures whatever tint is current.
    private var backTint: Int = 0
    // Drawable resource id; 0 leaves ivRightImg untouched.
    private var rightImage: Int = 0
    private var rightImageTint: Int = 0
    // The listener fields are kept only so saveState can reinstall them; the actual click wiring
    // is done by the setOn...ClickListener methods.
    private var onBackClick: ((View) -> Unit)? = null
    private var onSaveClick: ((View) -> Unit)? = null
    private var onHomeClick: ((View) -> Unit)? = null
    private var onRightImageClick: ((View) -> Unit)? = null
    private var onTitleClick: ((View) -> Unit)? = null
    private var onNotiClick: ((View) -> Unit)? = null

    // Both shorter constructors chain to the primary one with a null AttributeSet or defStyleAttr
    // 0, so every path runs the init block once.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so every field
        // above already holds its default before attributes overwrite it.
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // Inflation must come first: every later step reads synthetic views such as abTitleShort,
        // which do not exist before the layout is set.
        setContentView(this, R.layout.app_action_bar)
        saveDefault()
        loadAttrs(attrs)
        setupViews()
    }

    private fun loadAttrs(attrs: AttributeSet?) {
        // With no attributes (code-only construction) the defaults stay as they are, and
        // setupViews then hides the title and back button.
        if (attrs == null) return
        // Indices into R.styleable.AppActionBar
        context.obtainStyledAttributes(attrs, R.styleable.AppActionBar).apply {
            // These literal indices must match the attribute order of R.styleable.AppActionBar;
            // adding or reordering attributes in the declare-styleable shifts them.
            mTitle  = getString(9)
            mShowBack  = getBoolean(5,false)
            mShowHome  = getBoolean(7,false)
            mShowLine  = getBoolean(8,false)
            backTint  = getResourceId(1,0)
            rightImage  = getResourceId(2,0)
            rightImageTint  = getResourceId(3,0)
            titleColor  = getColor(10,0)
            rightTextColor  = getColor(4,0)
            mShowFakeStatus  = getBoolean(6,false)
            // apply returns the TypedArray itself, so recycle runs only after all reads are done.
            mBackgroundColor  = getColor(0,ContextCompat.getColor(context, R.color.bittersweet))
        }.recycle()
    }

    private fun saveDefault() {
        // elevation and translationZ exist only from API 21, hence the version guard here and in
        // showElevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDefaultElevation = elevation
            mDefaultTranslateZ = translationZ
        }
    }

    private fun setupViews() {
        // Later steps override earlier ones, so the order below decides which value wins.
        showTitle(mTitle)
        showBack(mShowBack)
        showHome(mShowHome)
        showRightImg(rightImage)
        showLine(mShowLine)
        val attrBackTint = backTint
        setBackground(mBackgroundColor)
        setFakeStatus()
        if(rightTextColor != 0)
            abSave.setTextColor(rightTextColor)
        // Runs after setBackground, so an explicit titleColor attribute beats the black or white
        // that setBackground derives from the background.
        if(titleColor != 0)
            abTitleShort.setTextColor(titleColor)
        setBackTint(attrBackTint)
        setRightImageTint(rightImageTint)
    }

    // When shown, sets elevation and translationY to the size_10 dimension. When hidden, restores
    // the values saved by saveDefault. Below Lollipop both branches do nothing.
    private fun showElevation(show: Boolean) {
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = resources.getDimension(R.dimen.size_10)
                translationY = resources.getDimension(R.dimen.size_10)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = mDefaultElevation
            translationZ = mDefaultTranslateZ
        }
    }

    // A null text hides the title; an empty string also hides it, through showText.
    fun showTitle(text: String?) {
        when {
            text == null -> hideTitle()
            else -> showTitleShort(text)
        }
    }
    // A resource id of 0 hides the title. Otherwise the string is resolved, and an empty resource
    // string hides it as well.
    fun showTitle(@StringRes res: Int) {
        when {
            res==0 -> hideTitle()
            else -> showTitleShort(context.getString(res))
        }
    }


    private fun hideTitle() {
        abTitleShort.hide()
    }

    private fun showTitleShort(text: String) {
        abTitleShort.showText(text)
    }
    private fun showTitleShort(@StringRes text: Int) {
        abTitleShort.showText(text)
    }

    // Applies the fake status bar only when the attribute asked for it; it never reverts it.
    private fun setFakeStatus() {
        if(mShowFakeStatus){
            context.initStatusBar(fake_statusbar_view)
        }
    }

    // Unlike the private overload, false still calls initStatusBar, with 0 as the second argument.
    fun setFakeStatus(visible:Boolean) {
        if(visible){
            context.initStatusBar(fake_statusbar_view)
        }else{
            context.initStatusBar(fake_statusbar_view,0)
        }
    }

    // INVISIBLE keeps the back button's layout space when hidden, whereas abHome and the right
    // icon use GONE and give up their space.
    private fun showBack(show: Boolean) {
        //show even close icon is not set
        abBack.visibility = when {
            show -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    private fun showHome(show: Boolean) {
        // The home icon is reset on every call, so any image set earlier is replaced.
        abHome.setImageResource(R.drawable.ic_header_home)
        abHome.visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun showRightIcon(show: Boolean) {
        ivRightImg.visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
    }
    // In setupWithOptions, show is true exactly when icon is non-zero. With show false the view is
    // hidden, but its old image is kept.
    private fun showRightIcon(show: Boolean, icon: Int) {
        ivRightImg.visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
        if(show)
            showRightImg(icon)
    }

    // A resource id of 0 is a no-op; it never hides a visible icon. Use showRightIcon(false) for
    // that.
    fun showRightImg(res: Int) {
        if(res != 0) {
            ivRightImg.visibility = View.VISIBLE
            ivRightImg.setImageResource(res)
        }
    }

    private fun showLine(show: Boolean) {
        line.visibility = when {
            show -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    // Makes abNoti and rightLayout mutually exclusive: true shows abNoti and makes rightLayout
    // INVISIBLE, false does the reverse.
    private fun showNoti(show: Boolean) {
        rightLayout.visibility = when {
            !show -> View.VISIBLE
            else -> View.INVISIBLE
        }
        abNoti.visibility = when {
            !show -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    fun showRightButton(show: Boolean, @StringRes textRes: Int) {
        when (textRes) {
            // A text resource of 0 hides the button whatever show is.
            0 -> abSave.visibility = View.GONE
            else -> {
                abSave.visibility = when {
                    show -> View.VISIBLE
                    else -> View.GONE
                }
                abSave.text = context.getString(textRes)
                if(show){
                    // Showing the right button hides abHome. In setupWithOptions, showHome runs
                    // before this, so the button wins when both are requested.
                    abHome.visibility = View.GONE
                }
            }
        }
    }

    private fun showCancel(show: Boolean){
        abCancel.visibility = when {
            show -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun setupWithOptions(actionBarOptions: ActionBarOptions) {
        show(actionBarOptions.visible)
        // When hidden, the method returns early and leaves every child view as it was.
        if (!actionBarOptions.visible) return

        showTitle(actionBarOptions.title)
        showBack(actionBarOptions.back)
        showCancel(actionBarOptions.visibleCancel)
        showNoti(actionBarOptions.visibleNoti)
        // Runs after showBack. With icon 0 it repeats showBack's result and keeps the current
        // image. With a non-zero icon it sets the image and makes the button visible even when
        // back is false.
        abBack.showIcon(actionBarOptions.icon, actionBarOptions.back)
        showHome(actionBarOptions.visibleHome)
        // A rightText of 0 falls back to text_complete, so the hide-on-0 branch of showRightButton
        // is never reached from here.
        showRightButton(actionBarOptions.save, when(actionBarOptions.rightText == 0) {
            true -> R.string.text_complete
            else -> actionBarOptions.rightText
        })
        showRightIcon(actionBarOptions.rightIcon != 0,actionBarOptions.rightIcon)
        setBackground(actionBarOptions.backgroundColor)
        setBackTint(actionBarOptions.backTint)
        setRightImageTint(actionBarOptions.rightImageTint)
    }

    // Picks the foreground colours by comparing against resolved colour ints. For example, passing
    // the white int gives a black title, a black back tint and a white status view. Any unmatched
    // colour gets white text and a bittersweet status view, whatever the bar's own background is.
    // Unlike the String overload, it leaves the abCancel and abSave text colours alone.
    private fun setBackground(color: Int) {
        setBackgroundColor(color)
        when(color){
            ContextCompat.getColor(context, R.color.white) -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.black))
                setBackTint(R.color.black)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }
            ContextCompat.getColor(context,R.color.deepBlush) -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.white))
                setBackTint(R.color.white)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, R.color.deepBlush))
            }
            ContextCompat.getColor(context,R.color.transparent) -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.black))
                setBackTint(R.color.black)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
            else -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.white))
                setBackTint(R.color.white)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, R.color.bittersweet))
            }
        }
    }
    // Expects a colour resource id, which it resolves through ContextCompat.getColor. A value of 0
    // is ignored, leaving both the field and the current tint unchanged.
    fun setBackTint(color: Int) {
        if(color!=0){
            backTint = color
            DrawableCompat.setTint(abBack.drawable, ContextCompat.getColor(context, color))
        }
    }
    fun setRightImageTint(color: Int) {
        if(color!=0){
            rightImageTint = color
            // When ivRightImg has no drawable, only the field is updated. The tint is not applied
            // later unless this method is called again.
            ivRightImg.drawable?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, color)) }
        }
    }

    /**
     * The bar as its screen has set it (what shows, texts, colours, icons and click listeners);
     * calling the result puts it back when that screen shows again after another screen used the bar.
     */
    fun saveState(): () -> Unit {
        // The bar itself is included, so restoring also brings back a bar hidden or shown by
        // setupWithOptions.
        val visibilities = listOf(this, fake_statusbar_view, abBack, abCancel, abTitleShort, rightLayout, ivRightImg, abSave, abHome, abNoti, line)
            .map { it to it.visibility }
        // textColors is the full ColorStateList, so setTextColor restores pressed and disabled
        // colours too.
        val texts = listOf<TextView>(abTitleShort, abCancel, abSave).map { Triple(it, it.text, it.textColors) }
        val images = listOf<ImageView>(abBack, ivRightImg, abHome).map { it to it.drawable }
        val colors = listOf(this, fake_statusbar_view).map { it to (it.background as? ColorDrawable)?.color }
        val statusHeight = fake_statusbar_view.layoutParams.height
        val tints = backTint to rightImageTint
        val clicks = listOf(onBackClick, onSaveClick, onHomeClick, onRightImageClick, onTitleClick, onNotiClick)
        return {
            visibilities.forEach { (view, visibility) -> view.visibility = visibility }
            texts.forEach { (view, text, color) ->
                view.text = text
                view.setTextColor(color)
            }
            // Images are restored before the tints at 318–319, so the tint lands on the restored
            // drawable.
            images.forEach { (view, image) -> view.setImageDrawable(image) }
            colors.forEach { (view, color) -> color?.let(view::setBackgroundColor) }
            fake_statusbar_view.layoutParams = fake_statusbar_view.layoutParams.apply { height = statusHeight }
            // setBackTint ignores 0, so a captured 0 does not clear a tint applied since the
            // snapshot.
            setBackTint(tints.first)
            setRightImageTint(tints.second)
            // Going through the setters refills the listener fields and also reinstalls the
            // keyboard-hiding wrappers.
            setOnBackClickListener(clicks[0])
            setOnSaveClickListener(clicks[1])
            setOnHomeClickListener(clicks[2])
            setOnRightImageClickListener(clicks[3])
            setOnTitleClickListener(clicks[4])
            setOnNotiClickListener(clicks[5])
        }
    }

    fun setBackground(color: String) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, before any
        // foreground colour is set.
        setBackgroundColor(Color.parseColor(color))
        // Matches the exact string, case-sensitively. For example, "#ffffff" falls to the else
        // branch and gets white text on a white background.
        when(color){
            "#FFFFFF" -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.black))
                abCancel.setTextColor(ContextCompat.getColor(context, R.color.black))
                abSave.setTextColor(ContextCompat.getColor(context, R.color.black))
                setBackTint(R.color.black)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            }
            "#FF8181" -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.white))
                abCancel.setTextColor(ContextCompat.getColor(context, R.color.white))
                abSave.setTextColor(ContextCompat.getColor(context, R.color.white))
                setBackTint(R.color.white)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, R.color.deepBlush))
            }
            "#00000000" -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.black))
                abCancel.setTextColor(ContextCompat.getColor(context, R.color.black))
                abSave.setTextColor(ContextCompat.getColor(context, R.color.black))
                setBackTint(R.color.black)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
            else -> {
                abTitleShort.setTextColor(ContextCompat.getColor(context, R.color.white))
                abCancel.setTextColor(ContextCompat.getColor(context, R.color.white))
                abSave.setTextColor(ContextCompat.getColor(context, R.color.white))
                setBackTint(R.color.white)
                fake_statusbar_view.setBackgroundColor(ContextCompat.getColor(context, R.color.bittersweet))
            }
        }
    }

    private fun show(visible: Boolean) {
        visibility = when {
            visible -> View.VISIBLE
            else -> View.GONE
        }
    }

    // Both null and empty text give GONE; only non-empty text becomes visible.
    private fun TextView.showText(text: String?) {
        when (text) {
            null -> visibility = View.GONE
            else -> when {
                text.isNotEmpty() -> {
                    visibility = View.VISIBLE
                    setText(text)
                }
                else -> visibility = View.GONE
            }
        }
    }
    private fun TextView.showText(@StringRes text: Int) {
        when (text) {
            0 -> visibility = View.GONE
            else -> {
                visibility = View.VISIBLE
                setText(text)
            }
        }
    }
    // Same rule as the TextView overload: 0 hides, any other id shows that string.
    private fun Button.showText(@StringRes text: Int) {
        when (text) {
            0 -> visibility = View.GONE
            else -> {
                visibility = View.VISIBLE
                setText(text)
            }
        }
    }
    // With icon 0, the current image is kept and only visibility follows isShowBack, using
    // INVISIBLE like showBack.
    private fun ImageButton.showIcon(@DrawableRes icon: Int, isShowBack: Boolean) {
        when (icon) {
            0 -> when {
                isShowBack -> visibility = View.VISIBLE
                else -> visibility = View.INVISIBLE
            }
            else -> {
                visibility = View.VISIBLE
                setImageResource(icon)
            }
        }
    }
    private fun ImageButton.showIcon(isShowHome: Boolean) {
        when {
            isShowHome -> visibility = View.VISIBLE
            else -> visibility = View.GONE
        }
    }

    // The same callback serves both abBack and abCancel. The keyboard is hidden after each click
    // even when function is null.
    fun setOnBackClickListener(function: ((View) -> Unit)?) {
        onBackClick = function
        abBack.setOnClickListener { v ->
            function?.invoke(v)
            context.showKeyboard(false)
        }
        abCancel.setOnClickListener { v ->
            function?.invoke(v)
            context.showKeyboard(false)
        }
    }
    fun setOnSaveClickListener(function: ((View) -> Unit)?) {
        onSaveClick = function
        abSave.setOnClickListener { v ->
            function?.invoke(v)
            context.showKeyboard(false)
        }
    }
    fun setOnHomeClickListener(function: ((View) -> Unit)?) {
        onHomeClick = function
        abHome.setOnClickListener { v ->
            function?.invoke(v)
            context.showKeyboard(false)
        }
    }

    fun setOnRightImageClickListener(function: ((View) -> Unit)?) {
        onRightImageClick = function
        ivRightImg.setOnClickListener { v ->
            function?.invoke(v)
            context.showKeyboard(false)
        }
    }

    // Unlike the back, save, home and right-image listeners, title and notification clicks do not
    // hide the keyboard.
    fun setOnTitleClickListener(function: ((View) -> Unit)?) {
        onTitleClick = function
        abTitleShort.setOnClickListener { v ->
            function?.invoke(v)
        }
    }
    fun setOnNotiClickListener(function: ((View) -> Unit)?) {
        onNotiClick = function
        abNoti.setOnClickListener { v ->
            function?.invoke(v)
        }
    }
}
