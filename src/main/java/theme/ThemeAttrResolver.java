package theme;

public class ThemeAttrResolver {

    public static int resolveAttr(int id, boolean isHome) {
        // Every id other than 80 yields -1, so callers must handle it.
        int resId = -1;
        switch (id) {
            case 80:
                // attribute resource ids for the home and the regular variant
                resId = isHome ? 2130772047 : 2130772048;
                break;
        }
        return resId;
    }
}
