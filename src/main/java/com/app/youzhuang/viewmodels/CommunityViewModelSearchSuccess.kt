/*
 * Supplies a suspend lambda that passes a SearchForm to searchCommunityTuijianList and returns
 * that LoadMoreResponse of communities.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.form.SearchForm
import kotlinx.coroutines.CoroutineScope

/**
 * A null repository result throws NullPointerException.
 */
val CommunityViewModel.searchSuccess: suspend CoroutineScope.(SearchForm) ->
LoadMoreResponse<Community>
    get() = {
        communityRepository.searchCommunityTuijianList(it)!!
    }
