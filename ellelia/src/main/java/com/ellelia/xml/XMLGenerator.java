package com.ellelia.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * This is a tool that makes SOAP XML files of a designated size.
 * The size is given as a number of repeated body segments, either
 * via command line, or by calling it within a Java application.
 */
public class XMLGenerator
{	
	/** Command line usage message */
	public static final String NL_USAGE= 
	"USAGE:\n" + 
	"XMLGenerator [file size in kb (int)] [file name]\n" + 
	"If file exists it will be deleted first";

	/**
	 * Expects exactly two arguments: the number of body segments to repeat, then the output file
	 * name.
	 */
	public static void main(String[] args) throws Exception
	{
		if ( args.length != 2 )
		{
			System.out.println( NL_USAGE );
			// Exits before parsing, so a wrong argument count never touches the file system.
			System.exit( 1 );
		}
		try
		{
			// This is a repetition count, not a byte size; a non-number prints the usage text and
			// exits with status 1.
			int size = Integer.parseInt( args[0] );
			XMLGenerator.produceFile( args[1], size);
		}
		catch ( NumberFormatException e )
		{
			System.out.println( NL_USAGE );
			System.out.println( );
			e.printStackTrace();
			System.exit( 1 );
		}		
	}
	
	/**
	 * Writes head, then size body segments, then tail, replacing any existing file. A size of 0 or
	 * less gives head and tail only, which is still a closed envelope.
	 */
	public static File produceFile( String fileName, int size ) throws IOException
	{
		File file = new File( fileName );
		if ( file.exists() )
		{
			file.delete();
		}
		FileOutputStream fileOutput = null;
		
		try
		{
			fileOutput = new FileOutputStream( file );
			
			// The order head, bodies, tail must hold, because the head opens the elements that the
			// tail closes.
			write(XMLGenerator.getHeadReader(), fileOutput);
			
			for (int i = 0; i < size; i++)
			{
				write(XMLGenerator.getBodyReader(), fileOutput);
			}
			
			write(XMLGenerator.getTailReader(), fileOutput);
			
			return file;
		}
		finally
		{
			// The stream is null if opening the file failed, so only a stream that was actually
			// opened is closed, even when a write throws.
			if ( fileOutput != null )
			{
				fileOutput.close();
			}
		}		
	}
	
	
	/**
	 * Builds the same text as produceFile in memory. Memory use grows linearly with size.
	 */
	public static String produceString( int size ) throws IOException
	{
		StringBuffer buf = new StringBuffer();

		buf.append(readAll(XMLGenerator.getHeadReader()));
		
		for (int i = 0; i < size; i++)
		{
			buf.append(readAll(XMLGenerator.getBodyReader()));
		}
		
		buf.append(readAll(XMLGenerator.getTailReader()));
		
		return buf.toString();
	}
	
	/**
	 * Reads the whole content of the in-memory static data buffer
	 * @param input The in-memory static data buffer to read
	 * @return the content of the buffer
	 * @throws IOException
	 */
	private static String readAll(Reader input) throws IOException
	{
		StringBuffer b = new StringBuffer();
		int val;
		
		while( (val = input.read()) != -1 )
		{
			b.append((char) val);
		}
		
		// Closing here consumes the reader, so each segment needs a fresh reader from its getter.
		input.close();
		return b.toString();
	}
	
	/**
	 * A simple byte-wise writer to the fileOutput stream
	 * @param input The in-memory static data buffer to write to the fileOutput
	 * @param fileOutput The output destination
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void write(Reader input, FileOutputStream fileOutput) throws FileNotFoundException, IOException
	{
		int val = -1;
		
		while( (val = input.read()) != -1 )
		{
			// Writes only the low byte of each char. The texts here are ASCII, which keeps the
			// output in line with the UTF-8 declaration. Non-ASCII text would need an encoding
			// writer.
			fileOutput.write(val);
		}
		
		input.close();
	}

    /**
     * Gets an in-memory static buffer for the header
     */
    private static Reader getHeadReader() 
    {
        StringBuffer b = new StringBuffer();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<SOAP-ENV:Envelope\n" + 
                "xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\"\n" + 
                "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"\n" + 
                "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"\n" + 
                "xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\"\n" + 
                "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" + 
                "<SOAP-ENV:Body>\n" + 
                "<GetLocationResponse>\n" + 
                "<status><success>1</success></status>\n" + 
                "<locationArray num='4822'>");
        // A new reader on every call, because write and readAll close the one they are given.
        return new StringReader(b.toString());
    }


    /**
     * Gets an in-memory static buffer for body segment
     */
    private static Reader getBodyReader() 
    {
        StringBuffer b = new StringBuffer();
        
        b.append("<location><locationId>3539</locationId>\n" +
        		"<locationInfo>\n" + 
        		"<name>Sample Building Supply Co Inc</name>\n" + 
        		"<street>100 Example Rd</street>\n" + 
        		"<city>Sampleville</city>\n" + 
        		"<state>MD</state>\n" + 
        		"<country>US</country>\n" + 
        		"<postal>20616</postal>\n" + 
        		"<lon>-77.073219</lon>\n" + 
        		"<lat>38.626495</lat>\n" + 
        		"<quality>8</quality>\n" + 
        		"<radius>\n" + 
        		"<distance>24140.02</distance>\n" + 
        		"<distanceUnits>mi</distanceUnits>\n" + 
        		"</radius>\n" + 
        		"<showMap>1</showMap>\n" + 
        		"<phoneNumber>(555) 555-0100</phoneNumber>\n" + 
        		"<resource>\n" + 
        		"<url>http://www.hardware.example</url>\n" + 
        		"<displayHostname>http://www.hardware.example</displayHostname>\n" + 
        		"<language>0</language>\n" + 
        		"</resource>\n" + 
        		"<descrip>\n" + 
        		"<description>We are your neighborhood hardware store. We carry hardware, hand and power tools, electrical, plumbing, cleaning and painting supplies, lawn and garden supplies and tools, auto parts, sporting goods and more. - the helpful place.</description>\n" + 
        		"</descrip>\n" + 
        		"<clientId>5000</clientId>\n" + 
        		"<accountId>av03</accountId>\n" + 
        		"<createTime>2004-04-13T18:07:43Z</createTime>\n" + 
        		"<updateTime>2004-04-13T18:07:43Z</updateTime>\n" + 
        		"</locationInfo></location>\n");
        
        return new StringReader(b.toString());
    }


    private static Reader getTailReader()
    {
        StringBuffer b = new StringBuffer();
        b.append("</locationArray>\n" +
                "</GetLocationResponse>\n" + 
                "</SOAP-ENV:Body>\n" + 
                "</SOAP-ENV:Envelope>");
        
        return new StringReader(b.toString());
    }	
}
