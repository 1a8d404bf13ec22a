package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Thread Safe Queue, with wait/notify
 */

public class Queue
{
   private Object[] elements_;
   private int      putIndex_;
   private int      getIndex_;
   private int      capacity_;
   private int      usedCount_;

   public Queue(int size)
   {
      try
      {
         elements_ = new Object[size];
      }
      catch(NegativeArraySizeException nase)
      {
         //a negative size falls back to an empty element array
         nase.printStackTrace();
         elements_ = new Object[0];
      }
      putIndex_  = 0;
      getIndex_  = 0;
      capacity_  = size;
      usedCount_ = 0;
   }

   public Queue(Object[] alreadyFilledElements)
   {
      elements_  = new Object[alreadyFilledElements.length];
      putIndex_  = 0;
      getIndex_  = 0;
      capacity_  = alreadyFilledElements.length;
      usedCount_ = alreadyFilledElements.length;
      System.arraycopy(alreadyFilledElements,0,elements_,0,alreadyFilledElements.length);
   }

   private synchronized void putObject(Object o) throws IOException
   {
      // Ensure object not null
      if(o == null)
      {
         Trace.logError(unscramble(""),unscramble(""));
                throw new IOException(unscramble(""));
      }

      // Ensure space is available in queue
      if(usedCount_ >= capacity_)
      {
                throw new IOException(unscramble(""));
      }

      // Store the object in the next available spot && increment the count of used slots
      elements_[putIndex_] = o;
      usedCount_++;

      // Increment the next available 'putIndex' or reset to zero if necessary
      putIndex_++;
      if(putIndex_ >= capacity_)
         putIndex_ = 0;
      notifyAll();
   }

   public void put(Object o)
   {
      boolean added = false;
      while(added == false)
      {
         try
         {
            putObject(o);
            added = true;
         }
         catch(IOException ioe)
         {
            waitForData();
         }
      }
   }

   private synchronized Object getObject()
   {
      Object o = null;
      if(usedCount_ > 0)
      {
         o = elements_[getIndex_];
         elements_[getIndex_] = null;
         usedCount_--;
         getIndex_++;
         if(getIndex_ >= capacity_)
            getIndex_ = 0;
         notifyAll();
      }
      return (o);
   }

   public Object get()
   {
      Object o;
      while(true)
      {
         o = getObject();
         if(o == null)
         {
            waitForData();
         }

         if(o != null)
         {
            return (o);
         }
      }
   }

   public final synchronized int getSize()
   {
      return (capacity_);
   }

   public final synchronized int getUsedElements()
   {
      return (usedCount_);
   }

   public synchronized boolean hasData()
   {
      return (usedCount_ > 0);
   }

   public synchronized int getAvailableSpace()
   {
      return (capacity_ - usedCount_);
   }

   /**
    * This will wait 50 milliseconds for the queue to change, generally
    * caused by an add or something, then return. Used when there is no
    * data.
    */
   public synchronized void waitForData()
   {
      try
      {
         wait(50);
      }
      catch(InterruptedException e)
      {
      }
   }

   private static String unscramble(String inStr) {
      char[] cs = inStr.toCharArray();
      for (int s = 0,len = cs.length; s < len; s++)
         switch(s%5)
         {
            case 0:
            {
               cs[s] ^= (char)0x2a;
            }break;
            case 1:
            {
               cs[s] ^= (char)0x60;
            }break;
            case 2:
            {
               cs[s] ^= (char)0x7f;
            }break;
            case 3:
            {
               cs[s] ^= (char)0x45;
            }break;
            case 4:
            {
               cs[s] ^= (char)0x0f;
            }break;
         }
      return new String(cs);
   }  

}
