package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelGetAgeDataSuccess。它的作用是获取年龄数据的排名。


- 它有一个 rankRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，如果传入的参数 page 是空的（null），就抛出一个空指针异常。

否则，它把 page 传递给 rankRepository.getAgeData 函数，并将其结果作为自己的结果返回，即一个 LoadMoreResponse<Rank> 对象。
 */
class RankViewModelGetAgeDataSuccess(

    private val rankRepository: RankRepository




){
    /**
     * page is a Pair of two Ints passed whole to getAgeData; scope is unused.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        page: Pair<Int, Int>?

    ): LoadMoreResponse<Rank> {
        // A null page throws NullPointerException immediately, so callers must always supply a
        // Pair rather than null.
        return (
                rankRepository.getAgeData(

                    page ?: throw NullPointerException()
                )!!
                )
    }
}
