/*
 * Pairs a displayed value with an Integer order so that items sort by that order but show the
 * value's own text; compareTo casts its argument to this class and compares only the orders.
 */
package com.valtarex.avworks.nmm.avr;

class JPanelSettingsVersionsRips$OrderedContent implements Comparable {
   Object value;
   Integer order;
   final JPanelSettingsVersionsRips panel;

   JPanelSettingsVersionsRips$OrderedContent(JPanelSettingsVersionsRips panel, Object value, Integer order) {
      this.panel = panel;
      this.value = value;
      this.order = order;
   }

   public int compareTo(Object other) {
      return this.order.compareTo(((JPanelSettingsVersionsRips$OrderedContent)other).order);
   }

   public String toString() {
      return this.value.toString();
   }
}
