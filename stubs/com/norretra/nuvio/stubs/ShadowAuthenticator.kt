/*
 * Stand-in for the phone's authenticator (fingerprint, face or device credential) under
 * Robolectric. It replaces android.hardware.biometrics.BiometricPrompt.authenticate, which needs
 * the system's authentication service, and answers as the test has set it. Register it with
 * @Config(shadows = [ShadowAuthenticator::class]).
 */
package com.norretra.nuvio.stubs

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(BiometricPrompt::class)
class ShadowAuthenticator {

    /** Answers the prompt through the caller's executor, as the platform does. */
    @Implementation
    protected fun authenticate(
        cancel: CancellationSignal,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        prompts += 1
        val error = failure
        executor.execute {
            if (error == null) {
                callback.onAuthenticationSucceeded(
                    ReflectionHelpers.callConstructor(
                        BiometricPrompt.AuthenticationResult::class.java,
                        ClassParameter.from(BiometricPrompt.CryptoObject::class.java, null),
                        ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC),
                    )
                )
            } else {
                callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, error)
            }
        }
    }

    companion object {
        /** null: every prompt succeeds; otherwise every prompt ends with this error text. */
        @JvmStatic var failure: String? = null

        /** How many prompts were shown. */
        @JvmStatic var prompts = 0
    }
}
