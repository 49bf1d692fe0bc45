package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.repositories.RankRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelForYouHotSearchListSuccess。它的作用是获取热门搜索列表。


- 它有一个 rankRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 rankRepository.forYouHotSearchList 函数的结果，即一个 NewProduct 对象列表。
 */
class RankViewModelForYouHotSearchListSuccess(

    private val rankRepository: RankRepository

) {
    /**
     * Both parameters are unused; the call suspends until the repository returns the list.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): List<NewProduct> {
        // The list comes back as-is, so an empty result stays empty and errors propagate
        // unhandled.
        return rankRepository.forYouHotSearchList()!!
    }
}
