package app.player;

/**
 * Marker for the video cache proxy of the players; PlayerHelper only names its class, no member
 * of it is called.
 */
final class HttpProxyCacheServerHolder {
    private HttpProxyCacheServerHolder() {
    }
}
