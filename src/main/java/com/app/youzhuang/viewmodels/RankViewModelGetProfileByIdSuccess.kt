package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.AuthRepository

import kotlinx.coroutines.CoroutineScope

/*
这是一个 Kotlin 类，名为 RankViewModelGetProfileByIdSuccess。它的作用是根据用户的 ID 获取用户的个人信息。


- 它有一个 authRepository 属性，这是一个指向数据仓库的引用。
- 这个类有一个挂起的操作符函数 invoke，这使得你可以像调用函数一样使用这个类的实例。

在 invoke 函数中，如果传入的参数 integer 是空的（null），就抛出一个空指针异常。

否则，它把 integer 的值传递给 authRepository.getProfileById 函数，并将其结果作为自己的结果返回，即一个 UserProfile 对象。
 */
class RankViewModelGetProfileByIdSuccess(

    private val authRepository: AuthRepository



) {
    /**
     * integer is the id passed to getProfile; scope is never read.
     */
    suspend operator fun invoke(

        scope: CoroutineScope,

        integer: Int?

    ): UserProfile {
        // A null integer throws NullPointerException before the repository is called; zero or
        // negative values are passed on unchecked.
        return (
                authRepository.getProfileById(

                    integer?: throw NullPointerException()
                )!!
                )
    }
}
