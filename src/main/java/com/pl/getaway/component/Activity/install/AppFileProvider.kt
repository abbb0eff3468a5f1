/*
 * Subclasses the AndroidX FileProvider without adding any behavior of its own.
 */
package com.pl.getaway.component.Activity.install

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider() {
    companion object {
    }
}
