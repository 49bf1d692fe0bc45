/*
 * Exposes account, profile, follow, check-in and social-binding requests as pairs of fields. In
 * each pair, a screen sets a SingleLiveEvent trigger with the request's arguments, and a LiveData
 * built from it with map runs a lambda that forwards those arguments to AuthRepository,
 * HomeRepository or CommunityRepository. The view model itself is always the first argument to
 * map, and some pairs also pass refreshLoading or loading, inherited from AppViewModel. No lambda
 * reads any other field of this class. Three separate RegisterForm instances stand in for triggers
 * in the register, password-reset and profile-update pairs.
 */
package com.app.youzhuang.viewmodels

import android.net.Uri
import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.models.EarnPointData
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.IsBinding
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.NotifyNumResponse
import com.app.youzhuang.models.Point
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.HomeRepository

/**
 * The constructor arguments are plain parameters, not properties, so the repositories and the
 * cache are reachable only through the lambdas and initializers below.
 */
class AuthorViewModel(
        authRepository: AuthRepository,
        homeRepository: HomeRepository,
        communityRepository: CommunityRepository,
        appCache: AppCache) : AppViewModel() {

    /**
     * Read straight from AppCache's userLive rather than produced by a trigger here, so it
     * reflects whatever the cache holds, not the result of a particular request.
     */
    val user: LiveData<User> = appCache.userLive

    val loginPassword = SingleLiveEvent<Triple<String, String, String>>()
    /**
     * The Triple is forwarded whole; the meaning and order of its three strings is set by
     * AuthRepository.loginPassword, so callers must fill it in that order.
     */
    val loginSuccess: LiveData<User> = loginPassword.map(this) { authRepository.loginPassword(it) }

    val userLoginSMS = SingleLiveEvent<Triple<String, String, String>>()
    val userLoginSMSSuccess: LiveData<User> = userLoginSMS.map(this) { authRepository.userLoginSMS(it) }

    // ------------ Get Notification list -------------
    val getNotiList = SingleLiveEvent<Int>()
    /**
     * Unlike the plain pairs above, this map also receives refreshLoading; the posted Int goes to
     * getNotiList unchanged.
     */
    val getNotiListSuccess: LiveData<LoadMoreResponse<NotificationModel>> = getNotiList.map(this, refreshLoading) { authRepository.getNotiList(it) }

    // ------------ Check Phone -------------
    val checkPhone = SingleLiveEvent<Pair<String, String>>()
    val checkPhoneSuccess: LiveData<String> = checkPhone.map(this) { authRepository.checkPhone(it) }
    // ------------ Check Nickname -------------
    val checkNickName = SingleLiveEvent<String>()
    val checkNickNameSuccess: LiveData<User> = checkNickName.map(this) { authRepository.checkNickName(it) }
    // ------------ Verify SMS -------------
    val verifySendSMS = SingleLiveEvent<Triple<String, String, Pair<Boolean, Boolean>>>()
    /**
     * The nested Pair<Boolean, Boolean> is not unpacked here; the whole Triple reaches
     * verifySendSMS as posted.
     */
    val verifySendSMSSuccess: LiveData<Any> = verifySendSMS.map(this) { authRepository.verifySendSMS(it) }

    val verifyCheckSms = SingleLiveEvent<Triple<String, String, Pair<Boolean, String>>>()
    val verifyCheckSmsSuccess: LiveData<String> = verifyCheckSms.map(this) { authRepository.verifyCheckSms(it) }

    val bindPhoneSendSMS = SingleLiveEvent<Pair<String, String>>()
    val bindPhoneSendSMSSuccess: LiveData<Any> = bindPhoneSendSMS.map(this) { authRepository.bindPhoneSendSMS(it) }
    // ------------ Get Skin Trouble -------------
    val skinTrouble = SingleLiveEvent<Void>()

    /**
     * A Void trigger carries no payload, so the lambda ignores it and every firing makes the same
     * argument-free call to HomeRepository.
     */
    val skinTroubleSuccess: LiveData<List<SkinTrouble>> = skinTrouble.map(this) { homeRepository.skinTrouble() }

    val registerForm = RegisterForm()
    /**
     * The form object itself is the trigger here, and its contents are handed to register.
     */
    val registerSuccess: LiveData<User> = registerForm.map(this) { authRepository.register(it) }

    val resetForm = RegisterForm()
    /**
     * A second, separate RegisterForm, so data entered for a password reset reaches only
     * setPassword and never register.
     */
    val setPasswordSuccess: LiveData<String> = resetForm.map(this) { authRepository.setPassword(it) }

    val setPwd = SingleLiveEvent<String>()
    /**
     * Unlike resetForm, this takes a single String and calls setPwd, not setPassword.
     */
    val setPwdSuccess: LiveData<Any> = setPwd.map(this) { authRepository.setPwd(it) }

    val getProfile = SingleLiveEvent<Void>()
    val getProfileSuccess: LiveData<UserProfile> = getProfile.map(this) { authRepository.getProfile() }

    val getProfileById = SingleLiveEvent<Int>()
    val getProfileByIdSuccess: LiveData<UserProfile> = getProfileById.map(this) { authRepository.getProfileById(it) }

    val getProfileUpdate = SingleLiveEvent<Void>()
    val getProfileUpdateSuccess: LiveData<UserProfile> = getProfileUpdate.map(this) { authRepository.getProfileUpdate() }

    // ------------ Get Add MyPage Save Alarm -------------
    val mypageAlarm = SingleLiveEvent<Void>()
    val mypageAlarmSuccess: LiveData<AlarmModel> = mypageAlarm.map(this) { authRepository.mypageAlarm() }

    // ------------ Check Version App -------------
    val checkVersionApp = SingleLiveEvent<Void>()
    val checkVersionAppSuccess: LiveData<Version> = checkVersionApp.map(this) { authRepository.checkVersionApp() }

    // ------------ Update State Alarm -------------
    val updateStateAlarm = SingleLiveEvent<Pair<String, Int>>()
    val updateStateAlarmSuccess: LiveData<Any> = updateStateAlarm.map(this) { authRepository.updateStateAlarm(it) }

    val versionManager = SingleLiveEvent<Void>()
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { homeRepository.versionManager() }

    val updateProfileForm = RegisterForm()
    /**
     * A third RegisterForm instance, routed to updateProfile; it is independent of registerForm
     * and resetForm.
     */
    val updateProfileSuccess: LiveData<Any> = updateProfileForm.map(this) { authRepository.updateProfile(it) }

    val updateInto = SingleLiveEvent<String>()
    val updateIntoSuccess: LiveData<String> = updateInto.map(this) { authRepository.updateInto(it) }

    // ------------ Get Image MyPage Save -------------
    val updateImageProfile = SingleLiveEvent<Uri>()
    /**
     * The result is typed as Uri, the same type as the posted value, so observers get back a Uri
     * rather than a profile object.
     */
    val updateImageProfileSuccess: LiveData<Uri> = updateImageProfile.map(this) { authRepository.updateImageProfile(it) }

    // ------------ Delete Image Profile -------------
    val deleteImageProfile = SingleLiveEvent<Void>()
    val deleteImageProfileSuccess: LiveData<Any> = deleteImageProfile.map(this) { authRepository.deleteImageProfile() }

    // ------------ Update Background Image -------------
    val updateImageBgImage = SingleLiveEvent<Uri>()
    val updateImageBgImageSuccess: LiveData<Uri> = updateImageBgImage.map(this) { authRepository.updateImageBgImage(it) }

    // ------------ Get Mypage Point -------------
    val mypagePoint = SingleLiveEvent<Void>()
    val mypagePointSuccess: LiveData<Point> = mypagePoint.map(this) { authRepository.mypagePoint() }

    // ------------ Get Product Scrap List -------------
    val productScrapList = SingleLiveEvent<Int>()
    /**
     * Pages through LoadMoreResponse like getNotiListSuccess and also passes refreshLoading.
     */
    val productScrapListSuccess: LiveData<LoadMoreResponse<SProduct>> = productScrapList.map(this, refreshLoading) { authRepository.productScrapList(it) }

    // ------------ Get Follow List -------------
    val myPageFollowList = SingleLiveEvent<Pair<Int, String?>>()
    /**
     * The Pair is unpacked into two arguments; the String may be null and is passed on as null
     * rather than replaced.
     */
    val myPageFollowListSuccess: LiveData<NewFollowerListBase> = myPageFollowList.map(this, refreshLoading) { authRepository.myPageFollowList(it.first, it.second) }

    // ------------ Get Other Follow -------------
    val myPageOtherFollowList = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * Unlike myPageFollowList, the Pair<Int, Int> is forwarded whole to otherFollowList.
     */
    val myPageOtherFollowListSuccess: LiveData<NewFollowerListBase> = myPageOtherFollowList.map(this, refreshLoading) { authRepository.otherFollowList(it) }

    // ------------ Delete Follow -------------
    val deleteFollow = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * Takes a Pair and goes through AuthRepository, unlike deleteFollowForIdSuccess below, which
     * takes one Int and uses CommunityRepository.
     */
    val deleteFollowSuccess: LiveData<Int> = deleteFollow.map(this) { authRepository.myPageDelFollow(it) }

    // ------------ Save Follow -------------
    val followSave = SingleLiveEvent<Pair<Int, Int>>()
    val followSaveSuccess: LiveData<Int> = followSave.map(this) { authRepository.myPageAddFollow(it) }

    // ------------ Check In ==================
    // ------------ Daily Check In ===========
    val dailyCheckIn = SingleLiveEvent<Void>()
    /**
     * The only pair whose result stays wrapped in ApiResponse, so observers must unwrap CheckIn
     * themselves, whereas checkInGetStatusSuccess delivers a bare CheckIn.
     */
    val dailyCheckInSuccess: LiveData<ApiResponse<CheckIn>> = dailyCheckIn.map(this) { authRepository.dailyCheckIn() }

    // ------------ CheckInGetStatus ===========
    val checkInGetStatus = SingleLiveEvent<Void>()
    val checkInGetStatusSuccess: LiveData<CheckIn> = checkInGetStatus.map(this) { authRepository.checkInGetStatus() }

    // ------------ CheckInfoGetStatus ===========
    val checkInfoGetStatus = SingleLiveEvent<Void>()
    /**
     * Despite the CheckIn-style grouping, this call yields a User.
     */
    val checkInfoGetStatusSuccess: LiveData<User> = checkInfoGetStatus.map(this) { authRepository.checkInfoGetStatus() }

    // ------------ CheckInList ===========
    val checkInList = SingleLiveEvent<Void>()
    val checkInListSuccess: LiveData<EarnPointData> = checkInList.map(this) { authRepository.checkInList() }

    // ------------ SaveUserChannel ===========
    val saveUserChannel = SingleLiveEvent<Triple<String, String, String>>()
    val saveUserChannelSuccess: LiveData<String> = saveUserChannel.map(this) { authRepository.saveUserChannel(it) }

    // ------------ CancelAccount ===========
    val cancelAccount = SingleLiveEvent<String>()
    val cancelAccountSuccess: LiveData<Any> = cancelAccount.map(this) { authRepository.cancelAccount(it) }


    // ------------ Get Block User ===========
    val getBlockUser = SingleLiveEvent<Void>()
    /**
     * Passes refreshLoading; the removal pair below does not.
     */
    val getBlockUserSuccess: LiveData<UserBlock> = getBlockUser.map(this, refreshLoading) { authRepository.getBlockUser() }

    // ------------ Remove Block User ===========
    val removeBlockUser = SingleLiveEvent<Pair<Int, Int>>()
    val removeBlockUserSuccess: LiveData<Int> = removeBlockUser.map(this) { authRepository.removeBlockUser(it) }

    // ------------ Get Activity ===========
    val getActivityList = SingleLiveEvent<Void>()
    val getActivityListSuccess: LiveData<EventData> = getActivityList.map(this, refreshLoading) { authRepository.getActivityList() }

    // ------------ Get ShowCaseList ===========
    val getShowcaseList = SingleLiveEvent<Pair<Pair<Int, String?>, Pair<Int, Int?>>>()
    /**
     * The nested pairs are unpacked in order: posting Pair(Pair(1, "a"), Pair(2, null)) calls
     * getShowcase(1, "a", 2, null). Both nullable slots pass through as null, and this pair uses
     * loading instead of refreshLoading.
     */
    val getShowcaseSuccess: LiveData<ShowCaseList> = getShowcaseList.map(this, loading) { authRepository.getShowcase(it.first.first, it.first.second, it.second.first, it.second.second) }

    // ------------ Delete Follow For Id -------------
    val deleteFollowForId = SingleLiveEvent<Int>()
    /**
     * Goes through CommunityRepository with a single Int, unlike deleteFollowSuccess, which sends
     * a Pair to AuthRepository.
     */
    val deleteFollowForIdSuccess: LiveData<Any> = deleteFollowForId.map(this) { communityRepository.followRemove(it) }

    // ------------ Save Follow For Id -------------
    val followSaveForId = SingleLiveEvent<Int>()
    /**
     * The CommunityRepository counterpart of followSaveSuccess, taking one Int instead of a Pair.
     */
    val followSaveForIdSuccess: LiveData<Any> = followSaveForId.map(this) { communityRepository.followSave(it) }

    // ------------ Update Password ===========
    val updatePwd = SingleLiveEvent<Pair<String, String>>()
    /**
     * Uses loading rather than refreshLoading, like the login and binding pairs further down.
     */
    val updatePwdSuccess: LiveData<Any> = updatePwd.map(this, loading) { authRepository.updatePwd(it) }

    // ------------ Wx Login ===========
    val wxLogin = SingleLiveEvent<Pair<String, String>>()
    val wxLoginSuccess: LiveData<User> = wxLogin.map(this, loading) { authRepository.wxLogin(it) }

    // ------------ Login Or Register -------------
    val loginOrRegister = SingleLiveEvent<Triple<String, String, String>>()
    /**
     * Forwards the Triple whole, in the same shape as loginPassword and userLoginSMS.
     */
    val loginOrRegisterSuccess: LiveData<User> = loginOrRegister.map(this) { authRepository.loginOrRegister(it) }

    // ------------ Bind Phone -------------
    val bindPhone = SingleLiveEvent<Pair<Pair<String, String>, Triple<String, String, String>>>()
    /**
     * The Pair of a Pair and a Triple reaches bindPhone unchanged; no unpacking happens here.
     */
    val bindPhoneSuccess: LiveData<User> = bindPhone.map(this, loading) { authRepository.bindPhone(it) }

    // ------------ Is Binding -------------
    val isBinding = SingleLiveEvent<Pair<Pair<String, String>, Triple<String, String, String>>>()
    val isBindingSuccess: LiveData<IsBinding> = isBinding.map(this, loading) { authRepository.isBinding() }

    // ------------ SettingBinding Social account -------------
    val wxBindingSetting = SingleLiveEvent<Pair<String, String>>()
    /**
     * This trigger and wxBinding below call the same repository method, but they are separate
     * fields, so an observer of one never receives results fired through the other.
     */
    val wxBindingSettingSuccess: LiveData<Any> = wxBindingSetting.map(this, loading) { authRepository.wxBinding(it) }

    // ------------ Binding Social account -------------
    val wxBinding = SingleLiveEvent<Pair<String, String>>()
    val wxBindingSuccess: LiveData<Any> = wxBinding.map(this, loading) { authRepository.wxBinding(it) }

    // ------------ Get Message Num -------------
    val getMessageNum = SingleLiveEvent<Void>()
    /**
     * Comes from HomeRepository, not AuthRepository, and passes refreshLoading.
     */
    val getMessageNumSuccess: LiveData<NotifyNumResponse> = getMessageNum.map(this, refreshLoading) { homeRepository.getMessageNum() }

    // ------------ Search User List -------------
    val searchUserList = SingleLiveEvent<Pair<String, String>>()
    /**
     * Unpacks the Pair into two String arguments in order: first, then second.
     */
    val searchUserListSuccess: LiveData<List<User>> = searchUserList.map(this, refreshLoading) { communityRepository.searchUserList(it.first, it.second) }

    // ------------ Join Comment -------------
    val joinComment = SingleLiveEvent<String>()
    /**
     * The String is passed as is to joinComment, and the map also gets loading.
     */
    val joinCommentSuccess: LiveData<Any> = joinComment.map(this, loading) { authRepository.joinComment(it) }

    // ------------ GetCommentLog -------------
    val commentLog = SingleLiveEvent<Void>()
    /**
     * Returns the same EarnPointData type as checkInListSuccess but comes from a different
     * repository method.
     */
    val commentLogSuccess: LiveData<EarnPointData> = commentLog.map(this, refreshLoading) { authRepository.commentLog() }

    // ------------ Get Character -------------
    val getCharacter = SingleLiveEvent<Int>()
    /**
     * The posted Int goes to getCharacter, and the result arrives as a UserProfile, the same type
     * the getProfile pairs produce.
     */
    val getCharacterSuccess: LiveData<UserProfile> = getCharacter.map(this, loading) { authRepository.getCharacter(it) }
}
