/*
 * Turns community actions into pairs of trigger and result streams. A screen sets a value on a
 * trigger such as followSave. The matching map block passes that value to a CommunityRepository
 * call, and the returned data is published on the paired ...Success LiveData. The repository is
 * used only inside these blocks and is not kept in a field. The pairs do not read each other's
 * data in this class, so each action runs on its own.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.repositories.CommunityRepository

class ConcernViewModel(communityRepository: CommunityRepository) : AppViewModel() {

    val followDiary = SingleLiveEvent<Int?>()//日记关注
    /**
     * Unlike the other triggers, this block hands the value on without a null check, so a null
     * value reaches followDiaryList unchanged. This map passes refreshLoading as the extra
     * argument, as do followMemberList, communityDetail and productDetail; the other maps leave it
     * out.
     */
    val followDiarySuccess: LiveData<LoadMoreResponse<Concern>> = followDiary.map(this, refreshLoading) {
        communityRepository.followDiaryList(it)
    }

    val followMemberList = SingleLiveEvent<Int?>()//关注会员列表
    val followMemberListSuccess: LiveData<LoadMoreResponse<Follower>> = followMemberList.map(this, refreshLoading) {
        // The !! here and in the blocks below means a null trigger value throws a
        // NullPointerException inside the block instead of calling the repository.
        communityRepository.followMemberList(it!!)
    }

    val communityDetail = SingleLiveEvent<Int?>()//获取社区爆炸详情
    val communityDetailSuccess: LiveData<Community> = communityDetail.map(this, refreshLoading) {
        communityRepository.communityDetail(it!!)
    }

    val followCheck = SingleLiveEvent<Int?>()//检查关注状态
    val followCheckSuccess: LiveData<Follower> = followCheck.map(this) {
        communityRepository.followCheck(it!!)
    }

    val deleteFollow = SingleLiveEvent<Int?>()//取消关注
    val deleteFollowSuccess: LiveData<Any> = deleteFollow.map(this) {
        communityRepository.followRemove(it!!)
    }

    val followSave = SingleLiveEvent<Int?>()//关注用户
    val followSaveSuccess: LiveData<Any> = followSave.map(this) {
        communityRepository.followSave(it!!)
    }

    val communityDetailShare = SingleLiveEvent<Int?>()//通知社区详情分享完成
    val communityDetailShareSuccess: LiveData<Any> = communityDetailShare.map(this) {
        communityRepository.communityDetailShare(it!!)
    }

    val commentList = SingleLiveEvent<Pair<Int, Int>>()//获取社区爆炸评论
    val commentListSuccess: LiveData<LoadMoreResponse<Comment>> = commentList.map(this) {
        communityRepository.commentList(it!!)
    }

    /**
     * The first element of the pair may be null, while commentList above takes two non-null Ints;
     * the whole pair is passed to the repository.
     */
    val commentSubList = SingleLiveEvent<Pair<Int?, Int>>()//获取某条评论下面的评论
    val commentSubListSuccess: LiveData<LoadMoreResponse<Comment>> = commentSubList.map(this) {
        communityRepository.commentSubList(it!!)
    }

    /**
     * The form itself is the source stream, and its value goes to commentSave with no null check.
     */
    val commentForm = CommentForm()//发评论
    val commentSaveSuccess: LiveData<Comment> = commentForm.map(this) {
        communityRepository.commentSave(it)
    }

    val commentHeartSave = SingleLiveEvent<Int?>()//对某条评论点赞
    val commentHeartSaveSuccess: LiveData<Comment> = commentHeartSave.map(this) {
        communityRepository.commentHeartSave(it!!)
    }

    val commentRemove = SingleLiveEvent<Int?>()//移除某条评论
    val commentRemoveSuccess: LiveData<Any> = commentRemove.map(this) {
        communityRepository.commentRemove(it!!)
    }

    val communityHeartSave = SingleLiveEvent<Int?>()//社区爆炸心
    val communityHeartSaveSuccess: LiveData<Community> = communityHeartSave.map(this) {
        communityRepository.communityHeartSave(it!!.toInt())
    }
    /**
     * This calls the communityHeartSave overload that takes an Int and Boolean pair, not the Int
     * version used above. Its results go only to this LiveData, never to
     * communityHeartSaveSuccess.
     */
    val communityHeartSaveRefresh = SingleLiveEvent<Pair<Int, Boolean>?>()//社区爆炸心
    val communityHeartSaveRefreshSuccess: LiveData<Community> = communityHeartSaveRefresh.map(this) {
        communityRepository.communityHeartSave(it!!)
    }

    val communityCollectionSave = SingleLiveEvent<Int?>()//社区爆炸收藏
    val communityCollectionSaveSuccess: LiveData<Community> = communityCollectionSave.map(this) {
        communityRepository.communityCollectionSave(it!!)
    }

    val communityRemove = SingleLiveEvent<Int?>()//移除社区爆炸
    val communityRemoveSuccess: LiveData<Any> = communityRemove.map(this) {
        communityRepository.communityRemove(it!!)
    }

    /**
     * The whole Triple, including a possibly null first element, goes to the repository as one
     * argument.
     */
    val communityList = SingleLiveEvent<Triple<Int?, Int, String>>()//关注列表动态
    val communityListSuccess: LiveData<LoadMoreResponse<Community>> = communityList.map(this) {
        communityRepository.communityList(it!!)
    }

    /**
     * Products are looked up by a String key, not the Int ids used by the other triggers.
     */
    val productDetail = SingleLiveEvent<String?>()//获取产品详情
    val productDetailSuccess: LiveData<Product> = productDetail.map(this, refreshLoading) {
        communityRepository.productDetail(it!!)
    }

    val blockCommunity = SingleLiveEvent<Int?>()//屏蔽动态
    val blockCommunitySuccess: LiveData<Any> = blockCommunity.map(this) {
        communityRepository.blockCommunity(it!!)
    }

    val blockUser = SingleLiveEvent<Int?>()//屏蔽用户
    val blockUserSuccess: LiveData<Any> = blockUser.map(this) {
        communityRepository.blockUser(it!!)
    }
}
