/*
 * Decodes a byte-oriented Reader as UTF-16 when the stream starts with a byte order mark, and
 * otherwise passes characters through one for one. read runs a state machine: state 0 copies
 * characters and watches for the mark, state 1 builds each character low byte first, and state 2
 * builds it high byte first.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.Reader;

/**
 *
 *Allows reading a disguised 16 bit file as if it were a normal 8-bit file.
 *A byte order mark after the start of the stream is only converted when
 *convertMidStream is set.
 */
public class BOMReader extends Reader
{
   public static boolean convertMidStream = false;
	Reader reader;

	/**
	 * A value of 1 means 0xff 0xfe was read and 2 means 0xfe 0xff was read; once the state is set,
	 * it never returns to 0.
	 */
	int state = 0;

	int pushed = -1;

	boolean midStream = false;

	public BOMReader(Reader reader)
	{
		this.reader = reader;
	}


	public int read(char[] cbuf, int off, int len)
		throws IOException
	{
		int i;
		for (i = off; i < off + len; ++i)
		{
			// midStream becomes true after the first character ever requested, so without
			// convertMidStream only the stream's first position can count as a mark.
			boolean allowConversion = convertMidStream || !midStream;
			midStream = true;
			switch (state)
			{
				case 0 :
					int c;
					if (pushed == -1)
						c = reader.read();
					else
					{
						c = pushed;
						pushed = -1;
					}
					if (c < 0)
					{
						if (i == off)
							return -1;
						else
							return i - off;
					}
					else if (allowConversion)
					{
						if (c == 0xff)
						{
							c = reader.read();
							if (c == 0xfe)
							{
								state = 1;
								// The mark produces no output, so i steps back and the next
								// decoded character fills this slot.
								--i;
							}
							else
							{
								cbuf[i] = (char) 0xff;
								pushed = c;
							}
						}
						else if (c == 0xfe)
						{
							c = reader.read();
							if (c == 0xff)
							{
								state = 2;
								--i;
							}
							else
							{
								cbuf[i] = (char) 0xfe;
								pushed = c;
							}
						}
						else
							cbuf[i] = (char) c;
					}
					else
						cbuf[i] = (char) c;
					break;

				case 1 :
					int c1 = reader.read();
					if (c1 < 0)
					{
						if (i == off)
							return -1;
						else
							return i - off;
					}
					int c2 = reader.read();
					if (c2 < 0)
						throw new IOException("Badly terminated file");
					// For example, bytes 0x41 then 0x00 give c1=0x41 and c2=0, which is 'A'.
					c = ((c2 << 8) | c1);
					cbuf[i] = (char) c;
					break;

				case 2 :
					c1 = reader.read();
					if (c1 < 0)
					{
						if (i == off)
							return -1;
						else
							return i - off;
					}
					c2 = reader.read();
					if (c2 < 0)
						throw new IOException("Badly terminated file");
					c = ((c1 << 8) | c2);
					cbuf[i] = (char) c;
					break;
			}
		}
		return i - off;
	}


	public boolean ready()
		throws IOException
	{
		return reader.ready();
	}


	public void close()
		throws IOException
	{
		reader.close();
	}
}
