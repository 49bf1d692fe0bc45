/*
 * Wraps a list of CarefullyChosen records in one object.
 */
package com.app.youzhuang.models

data class CarefullyChosenList(val list: List<CarefullyChosen>)
