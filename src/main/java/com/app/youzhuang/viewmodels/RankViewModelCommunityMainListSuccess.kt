package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.repositories.HomeRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelCommunityMainListSuccess。它的作用是获取社区的主要列表。


- 它有一个 homeRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 homeRepository.communityMainList 函数的结果，即一个 LoadMoreResponse<Community> 对象。
 */
class RankViewModelCommunityMainListSuccess(

    private val homeRepository: HomeRepository

){
    /**
     * Takes no input; unit is a Void? and is ignored, as is scope.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): LoadMoreResponse<Community> {
        // Any failure from communityMainList is not caught here and propagates to the caller.
        return homeRepository.communityMainList()!!
    }
}
