// Stand-in for the mall server: cart, order and pay (pay answers unpaid unless MallServer.setPaid(true)) tags (the part's helper adds them here).
package server;

public class OrderHandlers {
    static void register(MallServer s) {
    }
}
