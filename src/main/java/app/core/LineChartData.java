/*
 * Holds the curves of a line chart plus a progress value, and forwards update and finish to every
 * curve in list order. createDefault builds one sample curve through the points (0,2), (1,4),
 * (2,3) and (3,4).
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class LineChartData extends ChartStyle {
  public List<ChartLine> curves = new ArrayList<ChartLine>();

  /**
   * Starts at 0; within this class only getProgress reads it.
   */
  public float progress = 0;

  public LineChartData() {
  }

  public static LineChartData createDefault() {
    LineChartData data = new LineChartData();
    List<ChartPoint> points1 = new ArrayList<ChartPoint>(4);
    points1.add(new ChartPoint(0, 2));
    points1.add(new ChartPoint(1, 4));
    points1.add(new ChartPoint(2, 3));
    points1.add(new ChartPoint(3, 4));
    ChartLine curve = new ChartLine(points1);
    List<ChartLine> lines = new ArrayList<ChartLine>(1);
    lines.add(curve);
    data.setCurves(lines);
    return data;
  }

  @Override
  public void update(float scale) {
    for (ChartLine curve : curves) {
      curve.update(scale);
    }
  }

  @Override
  public void finish() {
    for (ChartLine curve : curves) {
      curve.finish();
    }
  }

  public float getProgress() {
    return progress;
  }

  public List<ChartLine> getCurves() {
    return curves;
  }

  /**
   * A null argument is replaced by a new empty list, so the loops in update and finish never see
   * null. A non-null list is kept by reference, so later changes to it show here. Returns this so
   * calls can be chained.
   */
  public LineChartData setCurves(List<ChartLine> curves) {
    if (curves == null) {
      this.curves = new ArrayList<ChartLine>();
    } else {
      this.curves = curves;
    }
    return this;
  }

  public LineChartData(List<ChartLine> curves) {
    setCurves(curves);
  }

}
