package com.ellelia.util;

import java.io.IOException;

/**
 * CSVTokenizer does just like the regular StringTokenizer.
 * Its MAIN DIFFERENCE is that an empty token in between two
 * consecutive delimiters gets read as an empty 
 * string "" instead of getting ignored.
 * Additionally it separates tokens based on line delimiters,
 * the String taken in as a delimiter argument, and additionally
 * takes a quote character and specifies that the delimiter and quote
 * characters may be used as a single unquoted character within 
 * a pair of quotes.
 */
public class CSVTokenizer {
    private static final String UNPAIRED_DOUBLE_QUOTE_MESSAGE = UtilConstants.get("unpaired.double.quotes");
    private static final String DOUBLE_QUOTE = "\"";
    private static final String SINGLE_QUOTE = "'";
    private static final String DEFAULT_QUOTE = DOUBLE_QUOTE;
    private String input;
    private int currentPosition;
    private int length = 0;
    private String delimiter;
    private String quote;
    
    /**
     * Constructor for CSVTokenizer that uses a delimiter
     * and the default double quote
     * @param input - the String to be tokenized
     * @param token - the delimiter of this token
     */
    public CSVTokenizer(String input, String token) {
    	this(input, token, DEFAULT_QUOTE);
    }
    /**
     * Constructor for CSVTokenizer that uses a delimiter
     * and quote delimiter
     * @param input - the String to be tokenized
     * @param token - the delimiter of this token
     * @param quote - either single quote or double quote
     */
    public CSVTokenizer(String input, String token, String quote) {
        currentPosition = 0;
        this.input = input;
        this.delimiter = token;
        if (input != null)
            this.length = input.length();
       
        // Any quote string other than a lone double or single quote falls back to the double
        // quote.
        this.quote = quoteIsValid(quote)? quote : DEFAULT_QUOTE;
    }

    /**
     * Returns the next complete line of a given
     * comma delimited token. If no token exists, returns null
     * @return token of a complete token
     * @throws IOException - when the number of quotes 
     * found in one comma delimited token is not even
     */
    public String nextToken() throws IOException {
        // A position equal to length still yields one final, possibly empty, token. Example: "a,"
        // yields "a", then "", then null.
        if (currentPosition > length)
            return null;
        
        int curPos = currentPosition;
        // getNextPosition returns the index of the delimiter's last character, a newline, or the
        // end of input.
        int nextPos = getNextPosition(currentPosition);
        // A newline boundary is one character long; a delimiter boundary ends at nextPos.
        int boundaryLength = (nextPos < length && (nextPos < delimiter.length() - 1
                || !delimiterFound(nextPos - delimiter.length() + 1))) ? 1 : delimiter.length();
        StringBuffer sb = new StringBuffer();
        boolean unPairedQuotes = false;
    	
    	//subtracting the delimiterLength to exclude the delimeter characters    	
    	if (delimiter != null && nextPos != length) {
    		// Steps back to the delimiter's first character so it is not copied. Example: "ab::c"
    		// with "::" finds 3, adjusts to 2, gives token "ab" and resumes at 4.
    		nextPos -= boundaryLength -1;
    	}
    	
        while (curPos < nextPos) {
            char ch = input.charAt(curPos++);
            // Quote characters are not copied. Inside a quoted part, a doubled quote yields one
            // literal quote. Example: "say ""hi""" in quotes gives say "hi".
            if (ch == quote.charAt(0)) {
            	unPairedQuotes = !unPairedQuotes;
                if (curPos > nextPos) {
                	throw new IOException(UNPAIRED_DOUBLE_QUOTE_MESSAGE);
                }
                if (!unPairedQuotes && curPos < length) { 
                	//after pairing off the opening quote with 
                	//the closing quote
                	if (input.charAt(curPos) == quote.charAt(0)) { 
                		//grab the next two quotes as two quotes
                		sb.append(quote);  
                		//pair off this quote with the opening quote
                		unPairedQuotes = !unPairedQuotes;
                		curPos++;
                	} 
                }
            }  else {
                sb.append(ch);
            }
        }
    	
    	//skip past the delimiter characters too
    	currentPosition = nextPos + boundaryLength;
        // currentPosition has already moved past this token when this throws.
        if (unPairedQuotes)
        	throw new IOException(UNPAIRED_DOUBLE_QUOTE_MESSAGE);
        
        return sb.toString();
    }
    /*
     * Returns the position of the next delimiter or newline character
     */
    private int getNextPosition(int position) throws IOException {
        // Delimiters and newlines inside an open quote are not treated as boundaries.
        boolean unpairedQuote = false;
        while (position < length) {
            char ch = input.charAt(position);
            if (ch == quote.charAt(0))
            	unpairedQuote = !unpairedQuote;
            else if (!unpairedQuote && (ch == '\n' || (ch == delimiter.charAt(0) && delimiterFound(position)))) {
            	if (delimiter != null && delimiterFound(position)) {
            		position += delimiter.length()-1;
            	}
                break;
            }
            position++;
        }    
        // Reaching the end of input inside an open quote is an error.
        if (position >= length && unpairedQuote) {
        	throw new IOException(UNPAIRED_DOUBLE_QUOTE_MESSAGE);
        }
        return position;
    }
    
    /**
     * Returns true if the current character is the 
     * first character of a delimiter
     * @param position
     * @return true if the current position is the 
     * start of the delimiter string.
     */
    private boolean delimiterFound(int position){
    	// The bounds check stops a partial delimiter at the end of input from matching.
    	if (position + delimiter.length() <= length && delimiter.equals(input.substring(position,position+delimiter.length()))) {
    		return true;
    	}
    	return false;
    }
    
    /*
     * Returns true only if the quote is a single quote or double quote
     */
    private boolean quoteIsValid(String quote) {
    	if (DOUBLE_QUOTE.equals(quote) || SINGLE_QUOTE.equals(quote)) {
            return true;
        } else {
        	return false;
        }
    }

    /**
     * Returns true if there are more tokens left in the
     * string to tokenize, else returns false    
     * @return true if there are more tokens in the string
     * @throws IOException - when quotes are unpaired
     */
    public boolean hasMoreTokens() throws IOException {
    	// True exactly when nextToken would not return null. Throws on unpaired quotes like
    	// nextToken does.
    	if (getNextPosition(currentPosition) <= length)
    		return true;
    	return false;
    }
}
