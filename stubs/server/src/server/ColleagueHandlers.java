// Stand-in for the mall server: colleague group buying (community) tags (the part's helper adds them here).
package server;

public class ColleagueHandlers {
    static void register(MallServer s) {
    }
}
