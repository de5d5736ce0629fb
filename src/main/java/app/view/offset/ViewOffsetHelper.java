/*
 * Moves a view so it sits offsetTop and offsetLeft pixels from its stored layout position,
 * applying only the difference from where it is now; for example, layoutTop 100, current top 110
 * and offsetTop 30 move it down by 20.
 */
package app.view.offset;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {
  public final View view;
  public int layoutTop; // 布局的原始offset值
  public int layoutLeft;
  public int offsetTop;
  public int offsetLeft;

  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  /**
   * 给view设置offset
   */
  public final void applyOffsets() {
    // 实际需要偏移的值 = 想要设置的offset值 - 实际偏移的值
    int dy = offsetTop - (view.getTop() - layoutTop);
    ViewCompat.offsetTopAndBottom(view, dy);

    int dx = offsetLeft - (view.getLeft() - layoutLeft);
    ViewCompat.offsetLeftAndRight(view, dx);
  }
}
