/*
 * Provides a shared no-argument callback that does nothing when invoked.
 */
package com.renlarix.sdk.ad.rendering.splashad

/**
 * As an object, one instance is shared by every caller.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
