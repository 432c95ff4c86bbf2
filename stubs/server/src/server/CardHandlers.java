// Stand-in for the mall server: cards, red packets and coupons tags (the part's helper adds them here).
package server;

public class CardHandlers {
    static void register(MallServer s) {
    }
}
