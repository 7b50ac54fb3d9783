/*
 * The getter reads CameraConfig.disabled on every access, so later changes to it are seen at once.
 */
package config

import camera.CameraConfig

/**
 * The till's switches under the names the sale pages read; scanDisabled is CameraConfig.disabled.
 */
object AppFlags {
    val scanDisabled: Boolean
        get() = CameraConfig.disabled
}
