/*
 * Label with a fixed name. Its color is always DEFAULT_COLOR and it is always selected, because
 * nothing here changes either field.
 */
package app.color;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorLabel {
    private static final int DEFAULT_COLOR = Color.parseColor("#4078C0");
    private final String name;
    private @ColorInt int color;
    private boolean selected;
    public ColorLabel(String name){
        this.name = name;
        color = DEFAULT_COLOR;
        selected = true;
    }

    public @ColorInt int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
