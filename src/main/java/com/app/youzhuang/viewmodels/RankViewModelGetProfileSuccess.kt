package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.RankRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelGetProfileSuccess。它的作用是获取用户的个人信息。


- 它有一个 rankRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，它返回 rankRepository.getProfile 函数的结果，即一个 UserProfile 对象。
 */
class RankViewModelGetProfileSuccess(

    private val rankRepository: RankRepository

) {
    /**
     * No id is taken; both parameters are ignored.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        unit: Void?

    ): UserProfile {
        // The repository result is returned unchanged and errors are not handled here.
        return rankRepository.getProfile()!!
    }
}
