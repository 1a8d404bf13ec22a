/*
 * Fixed-capacity circular buffer of objects shared between threads. insert writes at head and
 * remove reads at tail; each index wraps to 0 at capacity, and each call wakes waiters with
 * notifyAll, while count tracks occupancy. put and get loop around these two, waiting up to 50 ms
 * per round through waitForData until there is space or an item. get treats null as "empty", which
 * is why insert rejects null items.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

public class Queue {
   private Object[] items;
   /**
    * Next slot to write, advanced only by insert.
    */
   private int head;
   /**
    * Next slot to read, advanced only by remove.
    */
   private int tail;
   private int capacity;
   private int count;
   private static final String[] encodedStrings = new String[]{
         xorToString(toXoredChars("")),
         xorToString(toXoredChars("")),
         xorToString(toXoredChars("")),
         xorToString(toXoredChars(""))};

   /**
    * A negative size prints the stack trace and falls back to an empty array.
    */
   public Queue(int size) {
      try {
         this.items = new Object[size];
      } catch (NegativeArraySizeException e) {
         e.printStackTrace();
         this.items = new Object[0];
      }
      this.head = 0;
      this.tail = 0;
      this.capacity = size;
      this.count = 0;
   }

   /**
    * Starts full: head is 0 and count equals length, so insert refuses until a get frees slot 0.
    * initial[0] is the first item read.
    */
   public Queue(Object[] initial) {
      this.items = new Object[initial.length];
      this.head = 0;
      this.tail = 0;
      this.capacity = initial.length;
      this.count = initial.length;
      System.arraycopy(initial, 0, this.items, 0, initial.length);
   }

   private synchronized void insert(Object item)
         throws IOException {
      if (item == null) {
         Trace.logError(
               encodedStrings[1],
               encodedStrings[2]);
         throw new IOException(encodedStrings[3]);
      }
      // A full buffer is signalled by IOException, which put catches to wait and retry.
      if (this.count >= this.capacity) {
         throw new IOException(
               encodedStrings[0]);
      }
      this.items[this.head] = item;
      this.count++;
      this.head++;
      if (this.head >= this.capacity) {
         this.head = 0;
      }
      this.notifyAll();
      if (ApplianceSession.flag != 0) {
         throw new IOException(
               encodedStrings[0]);
      }
   }

   /**
    * Retries until the item is inserted; it leaves early only when ApplianceSession.flag was
    * nonzero on entry.
    */
   public void put(Object item) {
      int flag = ApplianceSession.flag;
      boolean inserted = false;
      while (!inserted) {
         try {
            this.insert(item);
            inserted = true;
         } catch (IOException e) {
            // queue full: wait briefly and retry
            this.waitForData();
            if (flag != 0) {
               break;
            }
         }
      }
   }

   /**
    * Returns null instead of blocking when empty; nulling the slot drops the buffer's reference to
    * the removed item.
    */
   private synchronized Object remove() {
      Object item = null;
      if (this.count > 0) {
         item = this.items[this.tail];
         try {
            this.items[this.tail] = null;
         } catch (NegativeArraySizeException e) {
            throw e;
         }
         this.count--;
         this.tail++;
         if (this.tail >= this.capacity) {
            this.tail = 0;
         }
         this.notifyAll();
      }
      return item;
   }

   /**
    * Polls remove, waiting up to 50 ms between tries; a notifyAll from insert ends a wait sooner.
    */
   public Object get() {
      Object item;
      do {
         item = this.remove();
         if (item == null) {
            this.waitForData();
         }
      } while (item == null);
      return item;
   }

   /**
    * Returns the capacity, not the number of stored items; getUsedElements gives that.
    */
   public final synchronized int getSize() {
      return this.capacity;
   }

   public final synchronized int getUsedElements() {
      return this.count;
   }

   public synchronized boolean hasData() {
      try {
         return this.count > 0;
      } catch (NegativeArraySizeException e) {
         throw e;
      }
   }

   public synchronized int getAvailableSpace() {
      return this.capacity - this.count;
   }

   /**
    * Waits on this queue's monitor for at most 50 ms; notifyAll from insert or remove wakes it
    * sooner, and an interruption just returns.
    */
   public synchronized void waitForData() {
      try {
         this.wait(50L);
      } catch (InterruptedException e) {
      }
   }

   private static char[] toXoredChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char) (18 ^ chars[0]);
      }
      return chars;
   }

   private static String xorToString(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      // Same five-value XOR cycle by index mod 5 as the other helpers, with this class's own
      // values.
      for (int index = 0; length > index; index++) {
         result[index] = (char) (result[index] ^ (index % 5 == 0 ? 110 :
               (index % 5 == 1 ? 112 : (index % 5 == 2 ? 45 :
                     (index % 5 == 3 ? 11 : 18)))));
      }
      return new String(result).intern();
   }
}
