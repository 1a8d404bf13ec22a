package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * TraceReader is a Reader wrapper intended for debugging reading streams of characters.
 * The data read from a TraceReader is written to file as it is read.
 * If this class fails at any point, the error is traced using the Trace class.
 * If an error occurs while writing to file, the reading will continue, however an error message is traced using
 * Trace and the TraceReader reverts to the behaviour of acting as a normal non-tracing Reader.
 * <p>
 * This class should not be used for production code.
 * <p>
 * <i>TraceReader supports marking and resetting</i>;
 * however, its ability to do this depends on the wrapped Reader supporting marking and resetting.<p>
 */

public class TraceReader
  extends Reader
{
  private Reader  source = null; // the Reader we're wrapping
  private FileWriter writer = null; // FileWriter used to record the data read by this TraceReader
  private String fileName; // name of the file output by writer

  /**
   * Wraps the given Reader; if the stream is logged, opens the trace file.
   */
  public TraceReader(String streamName, Object startObj, Reader source_)
  {
    source = source_;
    try{
      if (Trace.isStreamLogged(streamName, startObj))
      {
        fileName = Trace.getFullStreamName(streamName, startObj) + decode("");
        writer = new FileWriter(fileName);
        Trace.logInfo(decode(""),decode("") + fileName);
      }
    }catch(IOException ex){
      Trace.logError(decode(""), decode("") + fileName,ex);
    }
  }

  public void close()
    throws IOException
  {
    try {
      source.close();
    } finally {
      try {
        if (writer != null) {
          writer.close();
          writer = null;
          Trace.logInfo(decode(""),decode("") + fileName);
        }}catch (IOException ex){
        Trace.logError(decode(""), decode("") + fileName, ex);
      }}
  }

  public boolean ready()
    throws IOException
  {
    return source.ready();
  }

  private boolean marked = false; // true if we are currently marked
  private long markedPos = 0; // the position in the stream if we are marked

  public void mark(int readAheadLimit)
    throws IOException
  {
    // while marked, every character read is written and counted in markedPos;
    // after reset(), that many characters are read again without being written
    source.mark(readAheadLimit);
    marked = true;
    markedPos = 0;
  }

  public boolean markSupported()
  {
    return source.markSupported();
  }



  public int read()
    throws IOException
  {
    int readInt = source.read();
    if (writer != null && readInt != -1)
    {
      boolean logIt = false;
      if (!marked  && markedPos > 0){
        --markedPos;
      }else{
        logIt = true;
        if (marked)
          markedPos++;
      }
      try{
        if (logIt)
          writer.write((char)readInt);
      }catch (IOException ex){
        Trace.logError(decode(""), decode("") + fileName, ex);
        // something bad happened so log it and stop tracing
        try{
          writer.close();
          writer = null;
          Trace.logInfo(decode(""),decode("") + fileName);
        }catch (IOException ex2){
          Trace.logError(decode(""), decode("") + fileName, ex2);
        }
      }
    }
    return readInt;
  }

  public int read(char[] readIntArray)
    throws IOException
  {
        int count = source.read(readIntArray);
    if (writer != null && count != -1)
    {
      // we add count to markedPos if we are marked
      // and we try to subtract count from markedPos if we are not marked
        boolean logIt = false;
      if (!marked  && markedPos > (long)count)
        markedPos -= (long)count;
      else
        logIt = true;
      if (logIt)
      {
        int charsToWrite = count;
        int startPos = 0;
        if (!marked)
        {
          charsToWrite -= markedPos;
          startPos = count - charsToWrite;
          markedPos = 0;
        }
        if (marked)
          markedPos += (long)count;
        try{
          writer.write(readIntArray,startPos,charsToWrite);
        }catch (IOException ex){
          Trace.logError(decode(""), decode("") + fileName, ex);
          // something bad happened so log it and stop tracing
          try{
            writer.close();
            writer = null;
            Trace.logInfo(decode(""),decode("") + fileName);
          }catch (IOException ex2){
            Trace.logError(decode(""), decode("") + fileName, ex2);
          }
        }
      }
    }
    return count;
  }

  public int read(char[] readIntArray,
                  int start,
                  int numberOfCharactersToRead)
    throws IOException
  {
    int count = source.read(readIntArray,start,numberOfCharactersToRead);
    if (writer != null && count != -1)
    {
      boolean logIt = false;
      if (!marked  && markedPos > (long)count)
        markedPos -= (long)count;
      else
        logIt = true;
      if (logIt)
      {
        int charsToWrite = count;
        int startPos = start;
        if (!marked)
        {
          charsToWrite -= markedPos;
          startPos += count - charsToWrite;
          markedPos = 0;
        }
        if (marked)
          markedPos += (long)count;
        try{
          writer.write(readIntArray,startPos,charsToWrite);
        }catch (IOException ex){
          Trace.logError(decode(""), decode("") + fileName, ex);
          // something bad happened so log it and stop tracing
          try{
            writer.close();
            writer = null;
            Trace.logInfo(decode(""),decode("") + fileName);
          }catch (IOException ex2){
            Trace.logError(decode(""), decode("") + fileName, ex2);
          }
        }
      }
    }
    return count;
  }

  public void reset()
    throws IOException
  {
    // see the mark() for an explanation of how the changes to markedPos are done
    // see read() for and explanation of how the changes to markedPos are used
    source.reset();
    marked = false;
    // there really isn't any way we can tell how many bytes got rolled back

  }

  public long skip(long numberOfCharactersToSkip)
    throws IOException
  {
    long count = source.skip(numberOfCharactersToSkip);
    if (count > 0 && writer != null){
      boolean logIt = false;
      if (!marked  && markedPos > count)
        markedPos -= count;
      else
        logIt = true;
      if (logIt){
        long charsToWrite = count;
        if (!marked){
          charsToWrite -= markedPos;
          markedPos = 0;
        }
        if (marked)
          markedPos += count;
        try{
          if (charsToWrite <= buffer.length){
            writer.write(buffer,0,(int)charsToWrite);
          }else{
            while(true){
              writer.write(buffer);
              charsToWrite -= buffer.length;
              if (charsToWrite <= buffer.length){
                writer.write(buffer,0,(int)charsToWrite);
                break;
              }
            }
          }
        }catch (IOException ex){
          Trace.logError(decode(""), decode("") + fileName, ex);
          // something bad happened so log it and stop tracing
          try{
            writer.close();
            writer = null;
            Trace.logInfo(decode(""),decode("") + fileName);
          }catch (IOException ex2){
            Trace.logError(decode(""), decode("") + fileName, ex2);
          }
        }
      }
    }
    return count;
  }

  // our buffer which we use to simulate a skip in the TraceReader
  // by writing nonsense to the file the TraceReader is writing out
  static final char[] buffer = new char[1024];
  static{
    Arrays.fill(buffer,'U');
  }

  private static String decode(String in)
  {
    char[] outChar = in.toCharArray();
    int len = outChar.length;
    for (int i = 0; i < len; i++) {
    int x = 0;
    switch(i % 5){
      case 0: x = 27;break;
      case 1: x = 107;break;
      case 2: x = 127;break;
      case 3: x = 53;break;
      default: x = 60;
    }
    outChar[i] = (char)(outChar[i] ^ x);
    }
    return new String(outChar);
  }
}
