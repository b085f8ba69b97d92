/*
 * Callable that makes the held fragment fetch its basic profile data.
 */
package com.login.fragment

internal class LoginUserDataFetchBasicProfileAction(
    private val fragment: LoginUserDataFragment
) : () -> Unit {
    override fun invoke() {
        fragment.fetchBasicProfileData()
    }
}
