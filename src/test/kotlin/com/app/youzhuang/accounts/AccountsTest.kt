/*
 * Drives the account flows through real activities and fragments under Robolectric against the
 * backend replacement. The flows cover password and SMS login, sign-up, changing, resetting and
 * setting passwords, WeChat binding, account cancellation and logout. Each test starts a fresh
 * backend with the policy marked accepted, then signs in through AuthRepository or clicks through
 * the UI. Every click helper calls settle, so pending requests finish before the next step.
 * Outcomes are read from toasts, dialogs, started intents, AppCache and the backend's store and
 * log; passwords are checked by logging in again.
 */
package com.app.youzhuang.accounts

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.backend.Backend
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.lookup
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.settle
import com.app.youzhuang.startBackend
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.activity.SetPasswordActivity
import com.app.youzhuang.views.dialogs.CommonDialog
import com.app.youzhuang.views.fragment.profile.AccountSettingFragment
import com.app.youzhuang.views.fragment.profile.SettingFragment
import com.app.youzhuang.views.fragment.profile.UpdatePwdFragment
import com.app.youzhuang.views.fragment.profile.cancel_account.CancelAccountFragment
import com.app.youzhuang.views.fragment.profile.cancel_account.ReasonCancelFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Accounts: log in, register, passwords, binding, cancel account, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private lateinit var backend: Backend
    /**
     * Looked up on each access rather than stored, so it always reads the instance the app itself
     * uses.
     */
    private val appCache get() = lookup<AppCache>()

    @Before
    fun setUp() {
        backend = startBackend()
        // Marks the policy accepted before any activity starts in these tests.
        lookup<AppCache>().isAccept = true
    }

    @After
    fun tearDown() = backend.shutdown()

    // ---- driving the app ----

    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle(backend) }

    /**
     * The current screen is the primary fragment of the nav host's child fragment manager; null
     * when either level has no primary fragment.
     */
    private fun FragmentActivity.screen(): Fragment? =
        supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    /**
     * Takes the intent the previous activity started, checks that it targets A, and starts A with
     * that same intent so its extras arrive. nextStartedActivity consumes the intent, so each
     * launch can be taken only once.
     */
    private inline fun <reified A : Activity> startNext(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { settle(backend) }
    }

    /**
     * Clicks and then settles, so any request the click fires has been answered before the next
     * assertion.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(backend)
    }

    /**
     * Only sets the text, without settling; a later click fires whatever request uses it.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Signs in through the repository and skips the login screen; the defaults are a seed user and
     * its password.
     */
    private fun logIn(phone: String = "13800000001", password: String = "abc12345") {
        lookup<AuthRepository>().loginPassword(Triple("86", phone, password))
    }

    /** Signed in, from the my-page tab to the settings screen. */
    private fun openSettings(): MainActivity {
        logIn()
        val main = startMain()
        // Tab 4 is the my-page tab, which holds the settings entry.
        main.findViewById<BottomMenuView>(R.id.viewBottomMenu).getTabAt(4)!!.select()
        settle(backend)
        main.click(R.id.tvSetting)
        assertTrue(main.screen() is SettingFragment)
        return main
    }

    private fun openAccountSettings(): MainActivity = openSettings().apply {
        click(R.id.tvAccountSafety)
        assertTrue(screen() is AccountSettingFragment)
    }

    /**
     * Any ApiException, such as a wrong password, counts as the password not working; other
     * exceptions still fail the test.
     */
    private fun passwordWorks(phone: String, password: String) =
        try { lookup<AuthRepository>().loginPassword(Triple("86", phone, password)) != null } catch (e: ApiException) { false }

    // ---- log in / log out ----

    @Test
    fun guestIsSentToLoginAndReturnsSignedInWithToken() {
        val main = startMain()
        main.findViewById<BottomMenuView>(R.id.viewBottomMenu).getTabAt(4)!!.select()
        settle(backend)
        // As a guest, the settings entry opens LoginActivity instead of the settings screen.
        main.click(R.id.tvSetting)
        val login = startNext<LoginActivity>(main)
        login.type(R.id.etPhone, "13800000001")
        login.type(R.id.etPassword, "abc12345")
        login.click(R.id.btLogin)

        // After login the activity finishes with RESULT_OK, and the user is cached with a
        // non-empty token.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("小美", appCache.user!!.nickname)
        assertTrue(appCache.user!!.token.isNotEmpty())
        // Now that a user is cached, the same entry reaches settings.
        main.click(R.id.tvSetting)
        assertTrue(main.screen() is SettingFragment)
        // The backend maps the cached token back to the same user, so the token came from this
        // backend.
        assertEquals("小美", backend.store.userByToken(appCache.user!!.token)!!.nick)
    }

    @Test
    fun loginRefusesWrongPasswordAndWrongCodeAndAcceptsTheSmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.etPhone, "13800000002")
        login.type(R.id.etPassword, "wrong999")
        login.click(R.id.btLogin)
        // The server's message for the wrong password is shown as a toast, and the screen stays
        // open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)

        // Switching the login mode reveals the code field.
        login.click(R.id.tvLoginMode)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.codeLayout).visibility)
        login.click(R.id.btSendCode)
        val code = backend.smsCode("13800000002")!!
        // Chooses a code that cannot match the issued one: 222222 if the backend issued 111111,
        // otherwise 111111.
        login.type(R.id.etCode, if (code == "111111") "222222" else "111111")
        login.click(R.id.btLogin)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(appCache.user)

        // The same screen accepts the real code afterwards, with no resend needed.
        login.type(R.id.etCode, code)
        login.click(R.id.btLogin)
        assertTrue(login.isFinishing)
        assertEquals("护肤达人", appCache.user!!.nickname)
    }

    @Test
    fun wechatLoginReportsWechatUnavailable() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.btWechat)
        // Only checks that the toast contains the phrase, and that no user gets cached.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"))
        assertFalse(login.isFinishing)
        assertNull(appCache.user)
    }

    @Test
    fun logOutForgetsTheUserAndRestartsHome() {
        val main = openSettings()
        main.click(R.id.tvLogOut)
        // The last CommonDialog shown is the logout confirmation, and its positive button confirms
        // it.
        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<CommonDialog>().last()
        confirm.findViewById<Button>(R.id.btPositive).performClick()
        settle(backend)
        assertNull(appCache.user)
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart clears the task, so no screen of the signed-in session stays behind.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    // ---- register ----

    /** LoginActivity's "register" opens the sign-up screen over the login form; its views sit in navHost. */
    private fun openSignUp(): Pair<LoginActivity, View> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tvRegister)
        // The sign-up views sit under navHost, so the View helpers below search that subtree.
        return login to login.findViewById(R.id.navHost)
    }

    /**
     * Same as the Activity helpers, but scoped to a view subtree.
     */
    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        settle(backend)
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.fillSignUp(phone: String) {
        type(R.id.etPhone, phone)
        // Sending the editor action ends phone entry; settle then waits for the phone check whose
        // result tvStatePhone shows.
        findViewById<EditText>(R.id.etPhone).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        settle(backend)
        type(R.id.etNickname, "新用户01")
        findViewById<EditText>(R.id.etNickname).onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle(backend)
        type(R.id.etPassword, "pass1234")
        findViewById<EditText>(R.id.etPassword).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        // The agreement box is ticked directly; no test here leaves it unchecked.
        findViewById<CheckBox>(R.id.cbEntireAgreement).isChecked = true
    }

    @Test
    fun signUpBySmsCodeCreatesTheAccountAndSignsIn() {
        val (login, form) = openSignUp()
        // A device always has an ANDROID_ID (the channel record's uuid); Robolectric starts without one.
        Settings.Secure.putString(login.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        form.fillSignUp("13900000009")
        form.click(R.id.btSendCode)
        // Uses the code the backend issued for this phone.
        form.type(R.id.etCode, backend.smsCode("13900000009")!!)
        // Next is enabled only once every field, including the code, is filled.
        assertTrue(form.findViewById<Button>(R.id.btNext).isEnabled)
        form.click(R.id.btNext)
        // Profile: sex, children and a year from the year dialog (Next waits for it); then skin type and a trouble.
        assertFalse(form.findViewById<Button>(R.id.btNext).isEnabled)
        form.click(R.id.rbMale)
        form.click(R.id.cbHaveChildren)
        form.click(R.id.etAge)
        // The year picker is the latest dialog. Tapping position 0 fills etAge, and that year is
        // read back to compare with the saved profile.
        val years = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvYear)
        years.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val year = form.findViewById<EditText>(R.id.etAge).text.toString()
        form.click(R.id.btNext)
        // Picks child 1 of the skin types and child 0 of the troubles; the assertions only need a
        // nonzero type and a non-empty trouble list.
        form.findViewById<ViewGroup>(R.id.skinTypeLayout).getChildAt(1).performClick()
        settle(backend)
        form.findViewById<ViewGroup>(R.id.skinTroubleLayout).getChildAt(0).performClick()
        form.click(R.id.btNext)

        val home = shadowOf(login).nextStartedActivity
        // On failure, the message carries the backend log and the last toast.
        assertNotNull("${backend.log} ${ShadowToast.getTextOfLatestToast()}", home)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Home opens with EXTRA_CANCEL_OPEN_DIALOG set to true.
        assertTrue(home.getBooleanExtra(MainActivity.EXTRA_CANCEL_OPEN_DIALOG, false))
        assertEquals("新用户01", appCache.user!!.nickname)
        assertEquals("新用户01", backend.store.userByToken(appCache.user!!.token)!!.nick)
        assertTrue(backend.log.any { it.startsWith("POST save_user_channel -> 200") })
        assertTrue(passwordWorks("13900000009", "pass1234"))
        val saved = backend.store.userByToken(appCache.user!!.token)!!
        // The stored profile records the male choice as m and having children as y.
        assertEquals(listOf("m", "y", year), listOf(saved.sex, saved.kid, saved.year))
        assertTrue(saved.skin_troubles.isNotEmpty() && saved.skin_type != 0)
    }

    @Test
    fun signUpGivesATakenPhoneNoCodeAndMarksAWrongCode() {
        val (_, form) = openSignUp()
        form.fillSignUp("13800000001")
        // A taken phone shows the state message and keeps Send Code disabled, so Next stays off
        // even with a code typed.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.tvStatePhone).visibility)
        assertEquals("该手机号已注册", form.findViewById<TextView>(R.id.tvStatePhone).text.toString())
        assertFalse(form.findViewById<Button>(R.id.btSendCode).isEnabled)
        form.type(R.id.etCode, "123456")
        assertFalse(form.findViewById<Button>(R.id.btNext).isEnabled)

        // Refilling the same form with a free phone hides the message; INVISIBLE rather than GONE
        // keeps its space in the layout.
        form.fillSignUp("13900000010")
        assertEquals(View.INVISIBLE, form.findViewById<View>(R.id.tvStatePhone).visibility)
        form.click(R.id.btSendCode)
        val code = backend.smsCode("13900000010")!!
        form.type(R.id.etCode, if (code == "111111") "222222" else "111111")
        // A wrong code is rejected at Next. tvStateCode shows the error, no user is cached and no
        // registration request is sent.
        form.click(R.id.btNext)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.tvStateCode).visibility)
        assertEquals("验证码错误", form.findViewById<TextView>(R.id.tvStateCode).text.toString())
        assertFalse(form.findViewById<Button>(R.id.btNext).isEnabled)
        assertNull(appCache.user)
        assertFalse(backend.log.any { it.startsWith("POST user_register_sms") })
    }

    @Test
    fun signUpNextTurnsOffWhenTheCheckedNicknameIsEditedToAnInvalidOne() {
        val (_, form) = openSignUp()
        form.fillSignUp("13900000012")
        form.click(R.id.btSendCode)
        form.type(R.id.etCode, backend.smsCode("13900000012")!!)
        assertTrue(form.findViewById<Button>(R.id.btNext).isEnabled)

        // Focus enters the nickname, a one-letter name is typed, and leaving the field revalidates
        // it. Next must turn off even though the earlier name had passed.
        form.findViewById<EditText>(R.id.etNickname).requestFocus()
        form.type(R.id.etNickname, "a")
        form.findViewById<EditText>(R.id.etPassword).requestFocus()
        settle(backend)
        assertFalse(form.findViewById<Button>(R.id.btNext).isEnabled)
    }

    // ---- passwords, binding, cancel ----

    @Test
    fun changePasswordFromAccountSettings() {
        val main = openAccountSettings()
        // A user who has a password sees the update entry and not the set entry.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.updatePwdLayout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.setPwdLayout).visibility)
        main.click(R.id.tvUpdatePwd)
        assertTrue(main.screen() is UpdatePwdFragment)
        main.type(R.id.etOldPassword, "abc12345")
        main.type(R.id.etNewPassword, "new98765")
        main.type(R.id.etConfigPassword, "new98765")
        // Saving returns to account settings; afterwards the new password logs in and the old one
        // does not.
        main.click(R.id.abSave)

        assertTrue(main.screen() is AccountSettingFragment)
        assertTrue(passwordWorks("13800000001", "new98765"))
        assertFalse(passwordWorks("13800000001", "abc12345"))
    }

    @Test
    fun changePasswordRefusesAWrongOldPasswordAndMismatch() {
        val main = openAccountSettings()
        main.click(R.id.tvUpdatePwd)
        main.type(R.id.etOldPassword, "abc12345")
        main.type(R.id.etNewPassword, "new98765")
        main.type(R.id.etConfigPassword, "new98766")
        main.click(R.id.abSave)
        // The mismatch toast text comes from the app's own string resource.
        assertEquals(main.getString(R.string.text_config_pwd_fail), ShadowToast.getTextOfLatestToast())
        // With the confirmation matching, a wrong old password gets the server's message. The
        // screen stays and the old password still works.
        main.type(R.id.etOldPassword, "nope1234")
        main.type(R.id.etConfigPassword, "new98765")
        main.click(R.id.abSave)
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(main.screen() is UpdatePwdFragment)
        assertTrue(passwordWorks("13800000001", "abc12345"))
    }

    @Test
    fun forgottenPasswordIsResetBySmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Forgot password starts SetPasswordActivity with the reset layout, which holds the phone
        // and code fields.
        login.click(R.id.tvForgetPassword)
        val reset = startNext<SetPasswordActivity>(login)
        assertEquals(View.VISIBLE, reset.findViewById<View>(R.id.resetLayout).visibility)
        reset.type(R.id.etPhone, "13800000003")
        reset.click(R.id.btSendCode)
        reset.type(R.id.etCode, backend.smsCode("13800000003")!!)
        reset.type(R.id.etNewPassword, "reset2024")
        reset.type(R.id.etConfigPassword, "reset2024")
        reset.click(R.id.btSubmit)

        assertTrue(reset.isFinishing)
        assertTrue(passwordWorks("13800000003", "reset2024"))
    }

    @Test
    fun accountWithoutPasswordSetsOneAndWechatBindingReportsUnavailable() {
        // An account created by SMS login alone has no password, which is what makes the
        // set-password entry show.
        lookup<AuthRepository>().verifySendSMS(Triple("86", "13900000011", false to false))
        lookup<AuthRepository>().loginOrRegister(Triple("86", "13900000011", backend.smsCode("13900000011")!!))
        val main = startMain()
        main.findViewById<BottomMenuView>(R.id.viewBottomMenu).getTabAt(4)!!.select()
        settle(backend)
        main.click(R.id.tvSetting)
        main.click(R.id.tvAccountSafety)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.setPwdLayout).visibility)
        // The WeChat row offers binding, and a failed authorization leaves that text unchanged.
        assertEquals(main.getString(R.string.text_click_bind), main.findViewById<TextView>(R.id.tvWxBind).text)

        main.click(R.id.tvWxBind)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"))
        assertEquals(main.getString(R.string.text_click_bind), main.findViewById<TextView>(R.id.tvWxBind).text)

        main.click(R.id.tvSetPwd)
        val set = startNext<SetPasswordActivity>(main)
        // Opened from settings, the same activity hides the reset layout and asks only for the new
        // password.
        assertEquals(View.GONE, set.findViewById<View>(R.id.resetLayout).visibility)
        set.type(R.id.etNewPassword, "first123")
        set.type(R.id.etConfigPassword, "first123")
        set.click(R.id.btSubmit)
        assertTrue(set.isFinishing)
        // Settles again after the activity finishes, so account settings show the update entry
        // instead of the set entry.
        settle(backend)
        assertEquals(View.GONE, main.findViewById<View>(R.id.setPwdLayout).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.updatePwdLayout).visibility)
        assertTrue(passwordWorks("13900000011", "first123"))
    }

    @Test
    fun cancelAccountNeedsTheSmsCodeThenClosesTheAccount() {
        val main = openAccountSettings()
        main.click(R.id.tvToLeave)
        assertTrue(main.screen() is CancelAccountFragment)
        // Next starts disabled before any code is sent.
        assertFalse(main.findViewById<Button>(R.id.btNext).isEnabled)
        // btGetScore sends a code to the signed-in user's phone, which the backend then reports.
        main.click(R.id.btGetScore)
        val code = backend.smsCode("13800000001")!!
        main.type(R.id.etCode, if (code == "111111") "222222" else "111111")
        main.click(R.id.btNext)
        // A wrong code shows an alert; dismissing it leaves the cancel screen in place for another
        // try.
        val wrong = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("验证码错误", shadowOf(wrong).message.toString())
        wrong.dismiss()
        assertTrue(main.screen() is CancelAccountFragment)

        main.type(R.id.etCode, code)
        main.click(R.id.btNext)
        assertTrue(main.screen() is ReasonCancelFragment)
        // An empty reason is refused: Submit stays disabled and nothing reaches user_logoff.
        assertFalse(main.findViewById<Button>(R.id.btSubmit).isEnabled)
        assertFalse(backend.log.any { it.startsWith("POST user_logoff") })
        main.type(R.id.etReason, "不再使用了")
        // Submitting with a reason shows a confirmation alert, and its positive button ends the
        // session.
        main.click(R.id.btSubmit)
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您已成功取消账户", shadowOf(done).message.toString())
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(backend)

        // Afterwards no user is cached, MainActivity is started again, the old password fails and
        // user_logoff was answered with 200.
        assertNull(appCache.user)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(passwordWorks("13800000001", "abc12345"))
        assertNotNull(backend.log.lastOrNull { it.startsWith("POST user_logoff -> 200") })
    }
}
