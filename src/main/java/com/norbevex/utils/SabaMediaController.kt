/*
 * Declares an empty class with no members or behavior.
 */
package com.norbevex.utils

class SabaMediaController
