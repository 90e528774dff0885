/*
 * Marker type for items the trending list can show; it adds nothing to ViewType.
 */
package com.norbevex.ui.adapters

interface TrendingViewType : ViewType
