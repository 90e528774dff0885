/*
 * Lists six connection states. The shown code gives them no values or behavior.
 */
package com.norbevex.commons

enum class  LIVE_CONNECTION_STATUS{
    ON_PUBLISH,ON_PUBLISH_DONE,ON_PUBLISH_CLIENT,ON_PUBLISH_DONE_CLIENT,INIT,ON_PLAY
}
