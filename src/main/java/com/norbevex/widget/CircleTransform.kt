/*
 * Declares an empty class, CircleTransform, with no members or behavior.
 */
package com.norbevex.widget

class CircleTransform
