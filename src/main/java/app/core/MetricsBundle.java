/*
 * Immutable holder of one ActionItem and four MetricValue entries, exposed through getters.
 */
package app.core;

public class MetricsBundle {
   public final ActionItem first;
   public final MetricValue fourth;
   public final MetricValue second;
   public final MetricValue third;
   public final MetricValue fifth;

   /**
    * Arguments come in the order first, fourth, second, third, fifth rather than numeric order, so
    * callers pass the fourth value in second place.
    */
   public MetricsBundle(ActionItem first, MetricValue fourth, MetricValue second, MetricValue third, MetricValue fifth) {
      this.first = first;
      this.fourth = fourth;
      this.second = second;
      this.third = third;
      this.fifth = fifth;
   }

   public ActionItem getFirst() {
      return this.first;
   }

   public MetricValue getSecond() {
      return this.second;
   }

   public MetricValue getThird() {
      return this.third;
   }

   public MetricValue getFourth() {
      return this.fourth;
   }

   public MetricValue getFifth() {
      return this.fifth;
   }
}
