package com.app.youzhuang.viewmodels

/**
 * One repository request as a use case: [invoke] runs it with the trigger's value (null for a
 * trigger without value) and returns its result.
 */
interface SuccessUseCase<P, R> {
    /**
     * params is nullable so one signature serves use cases with and without input.
     */
    suspend fun invoke(params: P?): R
}
