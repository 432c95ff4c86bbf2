/*
 * Passes each candidate point that ZXing reports during decoding on to a scan view, so the view
 * can draw it while scanning continues.
 */
package app.scan2;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

public final class ScanPointCallback implements ResultPointCallback {

  private final BaseScanView scanView;

  public ScanPointCallback(BaseScanView scanView) {
    this.scanView = scanView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // A null view is allowed; points are then dropped without error.
    if (scanView != null) scanView.addPossibleResultPoint(point);
  }
}
