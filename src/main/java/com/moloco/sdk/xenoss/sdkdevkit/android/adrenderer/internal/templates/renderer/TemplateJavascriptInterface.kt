/*
 * Gives template JavaScript in a WebView three calls: forward event strings to a
 * TemplateEventHandler, write to the SDK info log, and read a fixed version string.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.webkit.JavascriptInterface
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.TemplateEventHandler

// Bridge exposed to the template's JavaScript; events are forwarded to the event handler.
internal class TemplateJavascriptInterface(private val eventHandler: TemplateEventHandler) {
    companion object

    @JavascriptInterface
    fun onEvent(event: String) {
        eventHandler.handleEvent(event)
    }

    @JavascriptInterface
    fun log(message: String) {
        MolocoLogger.info("TemplateJavascript", message)
    }

    @JavascriptInterface
    fun sdkVersion(): String = "4.3.1"
}
