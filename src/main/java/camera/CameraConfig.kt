/*
 * @JvmField makes this flag a plain static field for Java callers.
 */
package camera

/**
 * Whether scanning with the camera is switched off on this till.
 */
object CameraConfig {
    @JvmField
    var disabled = false
}
