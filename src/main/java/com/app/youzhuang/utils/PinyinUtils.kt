package com.app.youzhuang.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

object PinyinUtils {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        // WITH_V writes ü as v, so 绿 gives "lv".
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * Spells each Chinese character in pinyin without tones, taking a character's first reading,
     * and keeps every other character as it is: "兰蔻 Paris" gives "lankou Paris".
     */
    fun getPingYin(text: String): String {
        val output = StringBuilder()
        // Only leading and trailing whitespace is dropped; inner spaces are kept.
        text.trim().forEach { c ->
            val readings = PinyinHelper.toHanyuPinyinStringArray(c, format)
            // A non-Chinese character gets null or no readings and is copied as it is. A character
            // with several readings contributes only the first.
            if (readings.isNullOrEmpty()) output.append(c) else output.append(readings[0])
        }
        return output.toString()
    }
}
