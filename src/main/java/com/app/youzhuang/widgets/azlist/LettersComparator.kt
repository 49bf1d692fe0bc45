/*
 * Orders brand entries by sortLetters: equal letters tie, "#" sorts before every other letter, "@"
 * sorts after every other letter, and all other letters compare as plain strings.
 */
package com.app.youzhuang.widgets.azlist

import com.app.youzhuang.models.Brand

import java.util.Comparator

class LettersComparator : Comparator<AZItemEntity<Brand?>> {
    override fun compare(o1: AZItemEntity<Brand?>, o2: AZItemEntity<Brand?>): Int {
        if (o1.sortLetters == o2.sortLetters) {
            return 0
        }
        if (o1.sortLetters != "@" && o2.sortLetters != "#") {
            if (o1.sortLetters != "#" && o2.sortLetters != "@") {
                return o1.sortLetters!!.compareTo(o2.sortLetters!!)
            }
            return -1
        }
        return 1
    }

}
