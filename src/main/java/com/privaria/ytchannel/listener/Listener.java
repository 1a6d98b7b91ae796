/*
 * Empty marker interface extended by the click and video-action callbacks.
 */
package com.privaria.ytchannel.listener;

public interface Listener {
}
