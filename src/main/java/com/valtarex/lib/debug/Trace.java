/*
 * Provides a static, process-wide tracing facility. startLogging reads settings from a Properties
 * object or a default file, pushes them into the shared destination, level, format and filter
 * objects, opens the console and file writers, and logs a caption. stopLogging logs a closing
 * caption, closes the file writer and turns both outputs off. logInfo and logError check output,
 * level and text filter before handing off to the private log, which builds a prefixed line and
 * writes it to whichever writers are open. isStreamLogged and getFullStreamName let callers
 * decide, through a configured regular expression, whether and under what name a stream is
 * recorded.
 */
package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Trace
{
	/**
	 * Shared settings objects: startLogging and stopLogging write them, and log, isFiltered and
	 * isTraceEnabled read them on every call.
	 */
	private static TraceDestination destination = new TraceDestination();
	private static TraceFormat format = new TraceFormat();
	private static TraceLevel level = new TraceLevel();
	private static TraceFilter filter = new TraceFilter();
	
	/**
	 * Both writers stay null until startLogging opens them, and log skips any writer that is null,
	 * so nothing is written before setup.
	 */
	private static PrintWriter consoleWriter = null;
	private static PrintWriter fileWriter = null;
	/**
	 * Created once on first startLogging and kept across restarts; log and stopLogging call them
	 * without a null check.
	 */
	private static SimpleDateFormat dateFormat = null;
	private static SimpleDateFormat timeFormat = null;
	/**
	 * Only replaced when the regex property is present and compiles; while null, isStreamLogged
	 * answers false for every stream.
	 */
	private static Pattern pattern = null;
	
	/**
	 * Supplies the timestamp suffix that getFullStreamName appends to the stream name.
	 */
	private static SimpleDateFormat fullStreamDateFormat = new SimpleDateFormat(decrypt(""));

	public static boolean active;

	public static boolean k = false;
	
	public static void startLogging(Properties dataSource)
	{
		try
		{
			// stop logging
			stopLogging();

			// load the properties from the default file
			if (dataSource == null)
			{
				try
				{
					final File file = new File(decrypt(""));
					FileInputStream fis = new FileInputStream(file);
					dataSource = new Properties();
					dataSource.load(fis);
					fis.close();
				}
				catch(Exception e)
				{
					// If the default file cannot be read, setup ends here with both outputs
					// already off from stopLogging, so tracing stays silent.
					return;
				}
			}
			
			// set the console output flag
			Boolean consoleEnabled = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			destination.enableConsoleOutput(consoleEnabled);

			// set up the file logging
			Boolean fileEnabled = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			Boolean fileAppend = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			destination.enableFileOutput(fileEnabled, fileAppend);

			// set the levels
			Boolean info = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			level.enableInfo(info);
			Boolean error = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			level.enableError(error);
			Boolean stacktrace = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			level.enableStackTrace(stacktrace);
			
			// assertions
			Boolean assertions = new Boolean(dataSource.getProperty(decrypt(""), decrypt("")).trim());
			Assert.setEnabled(assertions);

			// set the formatting
			String formatting = dataSource.getProperty(decrypt(""), decrypt("")).trim();
			String contextWidth = dataSource.getProperty(decrypt(""), "").trim();

			// A blank or non-numeric width throws here and is ignored, leaving the context width
			// from the previous setup.
			try
			{
				format.setContextWidth(Integer.parseInt(contextWidth));
			}
			catch(Exception e)
			{
			}
			
			// Each format option is turned on when its marker appears anywhere in the formatting
			// text, so several markers can be combined in any order.
			if ( formatting.indexOf(decrypt("")) != -1 )
			{
				format.enableDate(true);
			}
			else
			{
				format.enableDate(false);
			}
			
			if ( formatting.indexOf(decrypt("")) != -1 )
			{
				format.enableTime(true);
			}
			else
			{
				format.enableTime(false);
			}
			
			if ( formatting.indexOf(decrypt("")) != -1 )
			{
				format.enableThread(true);
			}
			else
			{
				format.enableThread(false);
			}

			if ( formatting.indexOf(decrypt("")) != -1 )
			{
				format.enableContext(true);
			}
			else
			{
				format.enableContext(false);
			}
			
			// set the filtering
			boolean filteringEnabled = false;
			boolean filteringExclusive = false;
			
			// Two mode values are recognised, one inclusive and one exclusive; any other value
			// leaves filtering off.
			String filteringMode = dataSource.getProperty(decrypt(""), decrypt("")).trim();
			if ( filteringMode.equalsIgnoreCase(decrypt("")) )
			{
				filteringEnabled = true;
				filteringExclusive = false;
			}
			else if ( filteringMode.equalsIgnoreCase(decrypt("")) )
			{
				filteringEnabled = true;
				filteringExclusive = true;
			}
			
			filter.enableFilter(filteringEnabled, filteringExclusive);
			filter.setContextFilter((dataSource.getProperty(decrypt(""), "").trim()));
			filter.setMessageFilter((dataSource.getProperty(decrypt(""), "").trim()));

			// compile the regular expression
			try
			{
				String filter = dataSource.getProperty(decrypt(""));
				if ( filter != null )
				{
					pattern = Pattern.compile(filter);
				}
			}
			catch(PatternSyntaxException e)
			{
				// This goes through the private log, so the message appears only if info output is
				// enabled and a writer is already open.
				log(decrypt("") + e);
			}

			// we are set up to start logging
			if ( consoleEnabled )
			{
				if (consoleWriter == null)
				{
					OutputStreamWriter outputWriter = new OutputStreamWriter(System.out);
					BufferedWriter bufferedWriter = new BufferedWriter(outputWriter);
					// Autoflush is on, so each println reaches System.out right away.
					consoleWriter = new PrintWriter(bufferedWriter, true);
				}
			}
				
			if ( fileEnabled )
			{
				if (fileWriter == null)
				{
					try
					{
						FileOutputStream custFos = new FileOutputStream(decrypt(""), fileAppend.booleanValue());
						BufferedOutputStream custBos = new BufferedOutputStream(custFos);
						fileWriter = new PrintWriter(custBos, true);
					}
					catch(Exception e)
					{
						// On failure the writer stays null, and log then skips file output without
						// any error.
						fileWriter = null;
					}
				}
			}
			
			if ( dateFormat == null )
			{
				dateFormat = new SimpleDateFormat(decrypt(""), Locale.getDefault());
			}
		
			if ( timeFormat == null )
			{
				timeFormat = new SimpleDateFormat(decrypt(""), Locale.getDefault());
			}
		
			// format and print the caption		
			log(decrypt(""));
		
			Date date = new Date();
			log(decrypt("") + dateFormat.format(date));

			log(decrypt(""));
			log(decrypt(""));
			log(decrypt(""));
			log(decrypt("") + System.getProperty(decrypt("")));
			log(decrypt("") + System.getProperty(decrypt("")));
			log(decrypt("") + System.getProperty(decrypt("")));
			log(decrypt("") + System.getProperty(decrypt("")));
			log(decrypt("") + System.getProperty(decrypt("")));

			log("");

			log(decrypt(""));
			log(decrypt(""));
			
			log(decrypt("") + consoleEnabled.toString());
			log(decrypt("") + fileEnabled.toString());
			log(decrypt("") + fileAppend.toString());
			log(decrypt("") + info.toString());
			log(decrypt("") + error.toString());
			log(decrypt("") + stacktrace.toString());
			log(decrypt("") + filter.isEnabled());
				
			if ( filter.isEnabled() )
			{
				filteringMode = decrypt("");
				if ( filter.isFilterExclusive() )
				{
					filteringMode = decrypt("");
				}		
				log(decrypt("") + filteringMode);
				log(decrypt("") + filter.getContextFilter());
				log(decrypt("") + filter.getMessageFilter());
			}
				
			log(decrypt("") + ((pattern == null) ? "" : pattern.pattern()));
			
			log(decrypt(""));		
			log(decrypt(""));		
			log(decrypt("")); 
		}
		catch (Exception ex)
		{
		}
	}

	public static String getFullStreamName(String name, Object streamInterface)
	{
		return getStreamName(name, streamInterface) + fullStreamDateFormat.format(new Date());
	}
	
	private static String getStreamName(String name, Object streamInterface)
	{
		if ( streamInterface == null )
		{
			return name;
		}
		else if ( !(streamInterface instanceof Socket) )
		{
			return name + "" + streamInterface;
		}
		
		Socket socket = (Socket) streamInterface;
		String localAddress = socket.getLocalAddress().getHostAddress();
		int localPort = socket.getLocalPort();
		String remoteAddress = socket.getInetAddress().getHostAddress();
		int remotePort = socket.getPort();
		
		return name + "" + localAddress + "" + localPort + "" + remoteAddress + "" + remotePort;
	}
	
	public static boolean isStreamLogged(String name, Object streamInterface)
	{
		if ( !isTraceEnabled() )
		{
			return false;
		}
		
		// The stream name is tested as the context with an empty message, so only the context
		// filter can suppress it.
		if ( isFiltered(name, "") )
		{
			return false;
		}

		if ( pattern == null )
		{
			return false;
		}

		// matches() needs the whole stream name to fit the pattern, not just a substring; the name
		// here has no timestamp suffix.
		return (pattern.matcher(getStreamName(name, streamInterface)).matches());
	}
	
	public static void stopLogging()
	{
		try
		{
			// log the caption		
			log(decrypt(""));
		
			Date date = new Date();
			// On the very first call dateFormat is still null, so this throws and the catch skips
			// the rest; the two calls after the catch still turn both outputs off.
			log(decrypt("") + dateFormat.format(date));

			log(decrypt(""));
			log("");

			// The closing caption is logged before this close so that it still reaches the file.
			if (fileWriter != null)
			{
				fileWriter.close();
				fileWriter = null;
			}
			
			// The console writer is dropped without being closed, since closing it would also
			// close System.out.
			if ( consoleWriter != null )
			{
				consoleWriter = null;
			}
			
			destination.enableConsoleOutput(false);
			destination.enableFileOutput(false, false);
		}
		catch(Exception e)
		{
		}
		
		destination.enableConsoleOutput(false);
		destination.enableFileOutput(false, false);
	}

	private static void log(String context, String message, boolean isError, Throwable exception)
	{
		try
		{
			if (!destination.isEnabled())
			{
				return;
			}

			// Picks the level that matches the message kind: error messages need error level, all
			// others need info level.
			if (isError ? !level.isErrorEnabled() : !level.isInfoEnabled())
			{
				return;
			}
		
			if (context == null || message == null)
			{
				return;
			}
		
			Date date = new Date();
		
			final StringBuffer buffer = new StringBuffer();
			if (format.isDateEnabled())
			{
				buffer.append(dateFormat.format(date));
				buffer.append(" ");
			}

			if (format.isTimeEnabled())
			{
				buffer.append(timeFormat.format(date));
				buffer.append(" ");
			}
			
			if (format.isThreadEnabled())
			{
				buffer.append(Thread.currentThread().getName());
				buffer.append(" ");
			}

			if (format.isContextEnabled())
			{
				int contextWidth = format.getContextWidth();
				// Widths of five or less leave the context untouched. With width 10, a
				// 19-character context keeps its first 8 characters plus the truncation marker,
				// and a 4-character one gets 6 trailing spaces.
				if ( contextWidth > 5 )
				{
					if (context.length() > contextWidth)
					{
						context = context.substring(0, contextWidth - 2) + decrypt("");
					}
		
					if (context.length() < contextWidth)
					{
						while (context.length() < contextWidth)
						{
							context += " ";
						}
					}
				}
				
				buffer.append("");
				buffer.append(context);
				buffer.append(decrypt(""));
			}
			
			String exceptionText = "";
			if (isError)
			{
				buffer.append(decrypt(""));
				// Error messages are upper-cased before escaping, so they stand out from info
				// lines.
				message = getPrintable(message.toUpperCase());
				buffer.append(message);
				buffer.append(decrypt(""));

				if (level.isStackTraceEnabled())
				{
					StringWriter stringWriter = new StringWriter();
					PrintWriter printWriter = new PrintWriter(stringWriter);
					if (exception == null)
					{
						// With no exception given, a fresh Throwable records the stack at this
						// point, so the trace shows where the error was logged.
						exception = new Throwable();
					}
				
					exception.printStackTrace(printWriter);
					exceptionText = decrypt("") + stringWriter.toString() + decrypt("");
				}
			}
			else
			{
				buffer.append(decrypt(""));
				buffer.append(getPrintable(message));
			}
		
			// Console and file are checked separately, so a line can go to either, both or
			// neither.
			if ((consoleWriter != null) && destination.isConsoleOutputEnabled())
			{
				consoleWriter.println(buffer.toString());

				if (exceptionText.length() > 0)
				{
					consoleWriter.println(exceptionText);
				}
			}
		
			if ((fileWriter != null) && destination.isFileOutputEnabled())
			{
				fileWriter.println(buffer.toString());

				if (exceptionText.length() > 0)
				{
					fileWriter.println(exceptionText);
				}				
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public static void logInfo(String context, String message)
	{
		// These checks repeat the ones in log so that a disabled level returns before isFiltered
		// does its string work.
		if (!destination.isEnabled())
		{
			return;
		}

		if (!level.isInfoEnabled())
		{
			return;
		}
		
		// When filtering is on, context and message must be non-null here, because isFiltered
		// trims them before log's null check runs.
		if (isFiltered(context, message))
		{
			return;
		}
	
		log(context, message, false, null);
	}
	
	public static void logError(String context, String message, Throwable exception)
	{
		if (!destination.isEnabled())
		{
			return;
		}

		if (!level.isErrorEnabled())
		{
			return;
		}
		
		if (isFiltered(context, message))
		{
			return;
		}
	
		log(context, message, true, exception);
	}
	
	public static void logError(String context, String message)
	{
		logError(context, message, null);
	}

	private static void log(String message)
	{
		log("", message, false, null);
	}
	
	/**
	 * Returns true when the line must be suppressed. Matching is a case-insensitive substring test
	 * on trimmed text.
	 */
	private static boolean isFiltered(String context, String message)
	{
		if (!filter.isEnabled())
		{
			return false;
		}
		
		String contextFilter = filter.getContextFilter().trim().toUpperCase();
		String messageFilter = filter.getMessageFilter().trim().toUpperCase();

		boolean contextFiltered = false;
		boolean messageFiltered = false;
		boolean exclusive = filter.isFilterExclusive();
	
		if (contextFilter.length() > 0)
		{
			contextFiltered = (context.trim().toUpperCase().indexOf(contextFilter) != -1);
		}

		if (messageFilter.length() > 0)
		{
			messageFiltered = (message.trim().toUpperCase().indexOf(messageFilter) != -1);
		}
	
		// Exclusive mode hides lines that match every configured filter; with no filter text set,
		// nothing is hidden.
		if (exclusive)
		{
			if (contextFilter.length() > 0 && messageFilter.length() > 0)
			{
				if (contextFiltered && messageFiltered)
				{
					return true;
				}
			}
			else if (contextFilter.length() > 0)
			{
				if (contextFiltered)
				{
					return true;
				}
			}
			else if (messageFilter.length() > 0)
			{
				if (messageFiltered)
				{
					return true;
				}
			}
	
			return false;
		}

		// Inclusive mode keeps only lines matching every configured filter. With only a context
		// filter "NET", context "net.Server" is kept and "db.Pool" is hidden; with no filter text
		// set, everything is kept.
		if (contextFilter.length() > 0 && messageFilter.length() > 0)
		{
			if (contextFiltered && messageFiltered)
			{
				return false;
			}
		}
		else if (contextFilter.length() > 0)
		{
			if (( contextFiltered ))
			{
				return false;
			}
		}
		else if (messageFilter.length() > 0)
		{
			if (( messageFiltered ))
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	
		return true;
	}

	private static String getPrintable(String message)
	{
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < message.length(); i++)
		{
			// Only the low byte decides whether to escape, but printable characters are copied as
			// they are: U+0141 passes through unchanged, while U+0100, whose low byte is 0, is
			// escaped as 00.
			int unicodeVal = (int) message.charAt(i) & 0xFF;

			if (unicodeVal < 32 || unicodeVal >= 127)
			{
				String value = Integer.toHexString(unicodeVal);
				// Single hex digits get the padding prefix so every escape has two digits.
				if (value.length() == 1)
				{
					value = "" + value;
				}

				buffer.append(decrypt(""));
				value = value.toUpperCase();
				buffer.append(value);
				buffer.append("");
			}
			else
			{
				buffer.append(message.charAt(i));
			}
		}

		return buffer.toString();
	}

	private static String getCaller()
	{
		try
		{
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			Throwable exception = new Throwable();
			exception.printStackTrace(printWriter);

			String stringStack = stringWriter.toString();
			BufferedReader bufferedReader = new BufferedReader(new StringReader(stringStack));

			String callerLine = "";
			String line = "";
			
			// Keeps the last non-null line of the printed stack, which is the outermost frame, not
			// the direct caller.
			do
			{
				line = bufferedReader.readLine();
				if (line != null)
				{
					callerLine = line;
				}
			}
			while(line != null);

			if (callerLine.length() == 0)
			{
				return "";
			}

			callerLine = callerLine.trim();

			if (!callerLine.startsWith(decrypt("")))
			{
				return "";
			}

			// Drops the first two characters, which the prefix check above has just confirmed.
			callerLine = callerLine.substring(2);

			int function = callerLine.indexOf("");
			if (function == -1)
			{
				return "";
			}

			return callerLine.substring(0, function);
		}
		catch (Exception ex)
		{
		}

		return "";
	}

	/**
	 * Uses the last and next-to-last separator positions and returns the text before the
	 * next-to-last; empty when either is missing or the last is at index 0.
	 */
	private static String getPackage(String caller)
	{
		int lastDot = caller.lastIndexOf("");
		if (lastDot <= 0)
		{
			return "";
		}

		int nextDot = caller.lastIndexOf("", lastDot - 1);
		if (nextDot == -1)
		{
			return "";
		}

		return caller.substring(0, nextDot);
	}

	/**
	 * Returns the text between the last two separators, or the whole input when there are fewer
	 * than two.
	 */
	private static String getClass(String caller)
	{
		int lastDot = caller.lastIndexOf("");
		if (lastDot <= 0)
		{
			return caller;
		}

		int nextDot = caller.lastIndexOf("", lastDot - 1);
		if (nextDot == -1)
		{
			return caller;
		}

		return caller.substring(nextDot + 1, lastDot);
	}

	/**
	 * Returns the text after the last separator, or empty when none is found or it is at index 0.
	 */
	private static String getMethod(String caller)
	{
		int lastDot = caller.lastIndexOf("");
		if (lastDot <= 0)
		{
			return "";
		}

		return caller.substring(lastDot + 1);
	}
	
	/**
	 * Requires both an enabled output and info level, so a setup with only errors enabled reports
	 * false.
	 */
	public static boolean isTraceEnabled()
	{
		boolean outputEnabled = destination.isEnabled();
		if ( !outputEnabled )
		{
			return false;
		}
		
		outputEnabled = level.isInfoEnabled();
		if (!outputEnabled)
		{
			return false;
		}
		
		return true;
	}
	
	private static String decrypt(String string)
	{
		// XOR each character with a repeating five-value key
		final char[] chars = string.toCharArray();
		// The output keeps the input's length, and since XOR undoes itself, applying this twice
		// returns the original text. The key value comes from i % 5, so index 7 uses the third
		// value.
		final int length = chars.length;
		for ( int i = 0; i < length; i++ )
		{
			final char c = chars[i];
			final char d;
			switch (i % 5)
			{
				case 0x00:
				{
					d = 0x04;
					break;
				}
				case 0x01:
				{
					d = 0x32;
					break;
				}
				case 0x02:
				{
					d = 0x21;
					break;
				}
				case 0x03:
				{
					d = 0x67;
					break;
				}
				default:
				{
					d = 0x5F;
					break;
				}
			}
			chars[i] = (char)(c ^ d);
		}
		
		return new String(chars);
	}
}
