package com.prisatra.sdk.gamesdk;

/**
 * A screen that hosts a game web page, as the owner of the script callbacks (JsLoadAdCallback,
 * JsSilentCallback).
 */
interface WebHost {
}
