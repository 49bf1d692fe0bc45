package com.app.youzhuang.models

//Wraps a single element
data class ElementInfo (
    val element: Element
    )
