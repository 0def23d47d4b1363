package com.ellelia.xml;

/**
 * Takes given StringBuffer as an input, and determines if the end of
 * the document is obtained.
 */
public class XMLPushDocumentizer
{
	/**
	 * Reads one character per call to isDocumentEnd, so a caller can append to the buffer between
	 * calls.
	 */
	private StringBuffer buffer;
	private int currChar = 0;
	private int iBuf = 0;
	private int last2 = -1;
	private int last1 = -1;
	/**
	 * Index in tagBuffer just after the current '<'. It starts at 1 because the first appended
	 * character, index 0, is the opening '<'.
	 */
	private int start = 1;
	/**
	 * Depth of open elements. When it returns to 0, the root has closed.
	 */
	private int ct = 0;
	private boolean doneSkippingWhiteSpaces = false;
	private boolean hasFirstBracket = false;
	private boolean done = false;
	private boolean inTag = false;
	private boolean doctype = false;
	private boolean inComments = false;
	private boolean hasEmbeddedDTD = false;
	private boolean prolog = false;
	private boolean cdata = false;
	private StringBuffer tagBuffer;
	
	public XMLPushDocumentizer(StringBuffer buf)
	{
		buffer = buf;
		tagBuffer = new StringBuffer();
	}
	
	/**
	 * set the current StringBuffer; the parsing states are kept
	 * @param buf the StringBuffer to be parsed
	 */
	public final void setBuffer(StringBuffer buf)
	{
		// iBuf is not reset, so parsing resumes at the same index in the new buffer. Earlier
		// content must therefore stay at the front.
		buffer = buf;
	}
	
	/**
	 * Clears every parsing state for a new document. The buffer itself is kept.
	 */
	public void reset()
	{
		tagBuffer = new StringBuffer();
		currChar = 0;
		iBuf = 0;
		last2 = -1;
		last1 = -1;
		start = 1;
		ct = 0;
		doneSkippingWhiteSpaces = false;
		hasFirstBracket = false;
		done = false;
		inTag = false;
		doctype = false;
		hasEmbeddedDTD = false;
		prolog = false;
		cdata = false;
		inComments = false;
	}

	/**
	 * Parses the next character of the current StringBuffer, and determines
	 * whether the end of the XML Document is obtained. Ignores the comments,
	 * prolog, and DOCTYPE tags, and CDATA section.
	 * @return true, if the end of document is obtained.
	 */
	public boolean isDocumentEnd()
	{
		if (iBuf < buffer.length())
		{
			currChar = buffer.charAt(iBuf++);
		}
		else
		{
			currChar = -1;
		}
		
		// skip white spaces occurring before the document
		if (doneSkippingWhiteSpaces == false)
		{
			if (!Character.isWhitespace((char) currChar))
				doneSkippingWhiteSpaces = true;
		}
		
		if (doneSkippingWhiteSpaces)
		{
			// At the end of input the index is not advanced, so later calls pick up any text
			// appended meanwhile.
			if (currChar == -1)
				return false;
            
            tagBuffer.append((char) currChar);
            
			switch (currChar)
			{
				case '<':
					if (!hasFirstBracket)
					{
						hasFirstBracket = true;
						inTag = true;
						break;
					}
					if (cdata || doctype)
					{
						// in Cdata or Doctype tag: 
						// <, >, /, etc. are alowed inside this tag
						break;
					}
					
					if (inTag)
					{
						// An open tag is running and you meet another
						// open tag...
						// Return false for ill-formed documents
						return false;
					}
					
					// Marks where the tag name starts, so the matching '>' can test for a leading
					// '/'.
					start = tagBuffer.length();
					
					inTag = true;
					
					break;
					
				case '?':
					if (cdata == false && doctype == false)
					{
						// "<?" opens a prolog, and its closing '>' does not change the depth.
						if (inTag && last1 == '<')
							// We are inside a tag and we get a '?' right
							// after a '<' so we are in a prolog tag: <?xml version="...", etc?>
							prolog = true;
					}
					break;
				case '[':
					if (cdata)
					{
						break;
					}
					else if (last1 == '!' && last2 == '<')
					{
						doctype = false;
						cdata = true;
						break;
					}
					if (doctype)
					{
						hasEmbeddedDTD = true;
					}
					break;
				case '>':
					// A '>' outside any tag, CDATA, DOCTYPE or comment makes the call return
					// false.
					if (inTag || cdata || doctype || inComments)
					{
						inTag = false;
	                    
						if (!doctype && !prolog && !cdata && !inComments)
						{
							// A closing tag lowers the depth. Reaching 0 marks the document end.
							if (tagBuffer.charAt(start) == '/')
							{
								ct--;
								if (ct == 0)
								{
									done = true;
								}
							}
							else
							{
                                // parse through the tag until we meet a
                                // whitespace, a '>' or a '/'
                                for (int i = start;;i++)
                                {
                                     char y = tagBuffer.charAt(i);
                                     
                                     if (Character.isWhitespace(y) || y == '>')
                                     {
                                         break;
                                     }
									 else if (y == '/')
									 {
										break;
									 }
                                }
								
								if (tagBuffer.length() > 1)
								{
									// A self-closing "/>" leaves the depth unchanged. At depth 0
									// it alone ends the document.
									if(tagBuffer.charAt(tagBuffer.length() - 2) == '/')
									{
										if (ct == 0)
										{
											done = true;
										}
									}
									else
									{
										ct++;
										// Opening another element clears an earlier end mark.
										done = false;
									}
								}
								else
								{
									ct++;
									done = false;
								}
							}
						}
						
						// CDATA ends only at "]]>".
						if (cdata && last1 == ']' && last2 == ']')
							cdata = false;
						
						if (doctype)
						{
							// If a doctype is not followed by any dtd definition, it ends here.
							// If a doctype has embedded dtd definitions, use '[' and ']' as
							// index
							if (hasEmbeddedDTD)
							{
								// A DOCTYPE with an embedded DTD ends only at "]>".
								if (last1 == ']')
									doctype = false;
							}
							else
								doctype = false;
						}
	                    
						if (inComments)
						{
                            int bufLen = iBuf;
                            
							if ( bufLen > 2 )
							{	
							    // Compares the three characters of the buffer ending at the
							    // current index.
							    String str = buffer.substring(bufLen - 3, bufLen);
							
								if (str.equals("-->"))
									inComments = false;
							}
						}
						
						prolog = false;
						break;
					}
					else
					{
						return false;
					}
					
				case 'd':
				case 'D':
					if (cdata == false && doctype == false)
					{
						// "<!D" or "<!d" starts a DOCTYPE.
						if (inTag && last1 == '!' && last2 == '<')
						{
							doctype = true;
						}
					}
					break;
					
				case '-':
					// check to see whether we are in a comment
					int bufLen = iBuf;
					
					if ( bufLen > 3 )
					{
						// Compares the four characters ending at the current index against "<!--".
						String str = buffer.substring(bufLen - 4, bufLen);
						
						if (str.equals("<!--"))
						{
							inComments = true;
							inTag = false;
						}
					}
					break;
					
				default:
					// Any other character before the first '<' returns false at once.
					if (!hasFirstBracket)
					{
						// The XML SOAP document does not begin with a '<'
						// Return false for ill-formed documents
						return false;
					}
			}
            
			last2 = last1;
			last1 = currChar;
		}
		
		return done;
	}
}
