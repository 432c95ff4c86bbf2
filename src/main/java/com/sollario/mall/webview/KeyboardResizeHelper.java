/*
 * Shrinks an activity's content view so that it ends where the soft keyboard begins. A global
 * layout listener on the content frame's first child reads the window's visible frame on each
 * layout pass. When the frame's bottom edge moves, the listener sets the child's height to that
 * edge.
 */
package com.sollario.mall.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeHelper {

  private View contentView;
  private int keyboardHeight;
  private int attach;
  private FrameLayout.LayoutParams contentParams;

  public static void attach(Activity activity) {
    // Nothing keeps the instance alive except the layout listener, which holds it as its enclosing
    // object.
    new KeyboardResizeHelper(activity);
  }

  private KeyboardResizeHelper(Activity activity) {
    FrameLayout content = activity.findViewById(android.R.id.content);
    contentView = content.getChildAt(0);
    if (contentView != null) {
      contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          adjustContentHeight();
        }
      });
    }
  }

  // 测量显示区域距离底部键盘上边缘的距离
  private int getVisibleBottom() {
    Rect r = new Rect();
    // r will be populated with the coordinates of your view that area still visible.
    contentView.getWindowVisibleDisplayFrame(r);
    int screenHeight = contentView.getRootView().getHeight();
    // r.bottom is the position above soft keypad or device button.
    keyboardHeight = screenHeight - r.bottom;
    return r.bottom;
  }

  // This method is called from OnGlobalLayoutListener
  private void adjustContentHeight() {
    int contentVisibleBottom = getVisibleBottom();
    // attach holds the last bottom that was handled, starting at zero, so the layout pass that
    // requestLayout causes sees no change and stops.
    if (contentVisibleBottom != attach) {
      int screenHeight = contentView.getRootView().getHeight();
      int remainHeight = screenHeight - contentVisibleBottom; // 除去软键盘显示区域
      // Either branch yields the visible bottom: with screen 2000 and bottom 1200, remain is 800,
      // above 500, so the height is 1200; bottom 1900 leaves keyboardHeight 100, so the height is
      // 1900.
      if (remainHeight > (screenHeight / 4)) {
        contentParams.height = screenHeight - remainHeight;
      } else {
        contentParams.height = screenHeight - keyboardHeight;
      }
      contentView.requestLayout();
      attach = contentVisibleBottom;
    }
  }
}
