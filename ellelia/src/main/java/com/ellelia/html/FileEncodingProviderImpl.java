/*
 * Chooses a character encoding for raw file bytes. When checkBOM is set, it first looks for a
 * byte-order mark. If that finds nothing and scanMeta is true, it parses a charset declared in the
 * content with MetaCharsetReader. The result is null when neither source gives a name the JVM
 * supports.
 */
package com.ellelia.html;

import com.ellelia.file.EncodingUtil;
import com.ellelia.util.FileEncodingProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

public class FileEncodingProviderImpl implements FileEncodingProvider
{
    /**
     * This can change after construction through setCheckBOM, so one instance can switch BOM
     * detection on and off between getEncoding calls.
     */
    private boolean checkBOM;
    
    public FileEncodingProviderImpl(boolean checkBOM)
    {
        this.checkBOM = checkBOM;
    }
    
    public void setCheckBOM(boolean checkBOM)
    {
        this.checkBOM = checkBOM;
    }

    public String getEncoding(byte[] fileContents, boolean scanMeta) throws IOException
    {
        String encoding = null;
        
        if ( checkBOM )
            encoding = EncodingUtil.getEncodingFromBOM( fileContents );
        
        if ( encoding == null && scanMeta )
        { 
            try
            {
                encoding = getEncodingFromFile( new ByteArrayInputStream( fileContents ) );
            }
            catch (InterruptedException e)
            {
                // On interruption the flag is restored, and the method returns whatever encoding
                // it already has, which is null at this point.
                Thread.currentThread().interrupt();
            }
        }
        
        return encoding;
    }
    
    private String getEncodingFromFile(Reader reader) throws IOException, InterruptedException 
    {
        MetaCharsetReader charsetReader = new MetaCharsetReader();
        String encoding = charsetReader.parseCharset(reader);
        try {
            // Charset.isSupported throws IllegalCharsetNameException for a malformed name.
            // Malformed names and unsupported names both end in null.
            if (encoding != null && Charset.isSupported(encoding)) {
                return encoding;
            }
            
        } catch (IllegalCharsetNameException e) {
          //ignore invalid encoding
        }
        return null;
    }

    /**
     * The real charset is not known yet, so UTF-8 is used only to read the declaration text.
     */
    private String getEncodingFromFile(InputStream in) throws IOException, InterruptedException 

    {
        //we don't know a charset so use UTF-8 to recognize MetaEncoding
        return getEncodingFromFile(new InputStreamReader (in, "UTF-8"));
    }
    
}
