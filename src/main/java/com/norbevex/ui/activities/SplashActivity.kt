/*
 * Declares a splash activity that adds nothing to BaseActivity.
 */
package com.norbevex.ui.activities

class SplashActivity() : BaseActivity()
