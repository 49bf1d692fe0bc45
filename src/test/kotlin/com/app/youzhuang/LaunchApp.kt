package com.app.youzhuang

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** `mvn -q test-compile exec:exec@run-app`: runs [RunApp] through JUnitCore, outside surefire. */
fun main() {
    val result = JUnitCore.runClasses(RunApp::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    // Exits nonzero when any test fails, so the calling build step fails as well.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
