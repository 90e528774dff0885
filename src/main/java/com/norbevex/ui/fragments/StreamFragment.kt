/*
 * Declares an empty StreamFragment class with no body or supertype.
 */
package com.norbevex.ui.fragments

class StreamFragment
