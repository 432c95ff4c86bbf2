// Stand-in for the mall server: goods (categories, lists, search, detail) tags (the part's helper adds them here).
package server;

public class GoodsHandlers {
    static void register(MallServer s) {
    }
}
