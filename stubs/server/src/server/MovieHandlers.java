// Stand-in for the mall server: movie ticket tags (the part's helper adds them here).
package server;

public class MovieHandlers {
    static void register(MallServer s) {
    }
}
