/*
 * Pairs an HSV color with an x/y position, keeps the packed color int in step on each set, and
 * measures squared distance to a point.
 */
package app.core;

import android.graphics.Color;

public class HsvColor {
    public float[] hsv = new float[3];
  public float[] hsvCopy;
    public float x;
    public float y;
    public int color;

    public HsvColor(float x, float y, float[] hsv){
        set(x, y, hsv);
    }

    public float[] getHsv() {
        return hsv;
    }

  /**
   * Reuses one cached array across calls, so each returned array is overwritten by the next call;
   * hue 120 and saturation 0.5 with val 0.2 yield {120, 0.5, 0.2}.
   */
  public float[] withValue(float val) {
    if (hsvCopy == null) {
      hsvCopy = hsv.clone();
    }

    hsvCopy[0] = hsv[0];
    hsvCopy[1] = hsv[1];
    hsvCopy[2] = val;
    return hsvCopy;
  }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y, float[] hsv) {
        this.x = x;
        this.y = y;
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];
        this.color = Color.HSVToColor(this.hsv);
    }

    public double distanceSquared(float x, float y) {
        double dx = this.x - x;
        double dy = this.y - y;
        double distanceSquared = dx * dx + dy * dy;
        //距离平方的sqrt就是直线距离
        return distanceSquared;
    }
}
