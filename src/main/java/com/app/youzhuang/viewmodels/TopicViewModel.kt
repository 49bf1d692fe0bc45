/*
 * Turns topic screen requests into trigger and result pairs: a caller posts a value to a
 * SingleLiveEvent, and the LiveData mapped from it calls the matching TopicRepository method with
 * that value and emits its return. The topic list and comment list pass refreshLoading, and all
 * others pass loading.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.models.TopicCommentHeart
import com.app.youzhuang.models.TopicCommentList
import com.app.youzhuang.models.form.TopicCommentForm
import com.app.youzhuang.repositories.TopicRepository
import com.app.youzhuang.utils.ValidationUtils

class TopicViewModel(
    topicRepository: TopicRepository
) : AppViewModel() {

    /**
     * This event carries no payload, so only the act of posting starts the list fetch.
     */
    val getTopicList = SingleLiveEvent<Void>()

    val getTopicListSuccess: LiveData<List<Topic>> = getTopicList.map(this, refreshLoading) {
        topicRepository.getTopicList()
    }


    val topicDetail = SingleLiveEvent<Int>()

    val topicDetailSuccess: LiveData<Topic> = topicDetail.map(this, loading) {
        // Posting null throws a NullPointerException before the repository is called.
        topicRepository.topicDetail(it!!)
    }

    val topicVote = SingleLiveEvent<Pair<Int, Int>>()

    val topicVoteSuccess: LiveData<Any> = topicVote.map(this, loading) {
        // A null pair or a null first value throws here, while the second value is passed on as
        // given.
        topicRepository.topicVote(it?.first!!, it.second)
    }

    val topicCommentList = SingleLiveEvent<Triple<Int, Int?, String?>>()

    val topicCommentListSuccess: LiveData<TopicCommentList> = topicCommentList.map(this, refreshLoading) {
        // Only the first element must be non-null; the nullable second and third go to the
        // repository unchanged.
        topicRepository.topicCommentList(it?.first!!, it.second, it.third)
    }

    val commentForm = TopicCommentForm()

    val commentSaveSuccess: LiveData<TopicComment> = commentForm.map(this, loading) {
        // The content check runs first, so the save happens only after it returns.
        ValidationUtils.checkCommunityComment(it.content)
        topicRepository.topicCommentSave(it)
    }

    val topicCommentSubList = SingleLiveEvent<Triple<Int, Int?, Int>>()

    val topicCommentSubListSuccess: LiveData<TopicCommentList> = topicCommentSubList.map(this, loading) {
        topicRepository.topicCommentSubList(it?.first!!, it.second, it.third)
    }

    val topicCommentRemove = SingleLiveEvent<Int>()

    val topicCommentRemoveSuccess: LiveData<Any> = topicCommentRemove.map(this, loading) {
        topicRepository.topicCommentRemove(it!!)
    }

    val topicCommentHeart = SingleLiveEvent<Int>()

    val topicCommentHeartSuccess: LiveData<TopicCommentHeart> = topicCommentHeart.map(this, loading) {
        topicRepository.topicCommentHeart(it!!)
    }

}
