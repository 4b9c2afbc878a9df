/*
 * A singleton zero-argument function whose invocation has no effect.
 */
package ralvoza

object ActivationCodeCoroutine : () -> Unit {
    override fun invoke() {
        // No-op callback.
    }
}
