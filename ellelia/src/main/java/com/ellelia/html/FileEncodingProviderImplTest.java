/*
 * Checks how URLUtil resolves encodings once this provider is installed through
 * AppFeatureProvider. With BOM checking on, the BOM wins over a meta declaration. With it off, the
 * meta declaration is used. A Content-Type charset governs a reader created from a connection, and
 * a configured fallback applies when the file declares nothing.
 */
package com.ellelia.html;

import com.ellelia.file.FileUtil;
import com.ellelia.net.DefaultURLEncodingPreferenceProvider;
import com.ellelia.net.OpenedURLConnection;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.DefaultFeatureProvider;
import com.ellelia.util.FileEncodingProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;

public class FileEncodingProviderImplTest extends TestCase
{

    public FileEncodingProviderImplTest(String name)
    {
        super(name);
    }

    public void testGetEncoding () throws Exception
    {
        final FileEncodingProviderImpl provider = new FileEncodingProviderImpl(true);
        
        // Installs a feature provider that hands URLUtil this same instance. Later setCheckBOM
        // calls on provider therefore change what URLUtil sees.
        AppFeatureProvider.setProvider( new DefaultFeatureProvider() 
        {
            @Override
            public FileEncodingProvider getFileEncodingProvider()
            {
                return provider;
            }
        } );
        
        File f = getTestFile ("BOMMeta.html");
        
        byte[] content = FileUtil.getBytes( new FileInputStream( f ) );
        
        // BOMMeta.html has both a BOM and a meta charset. With BOM checking on, the BOM decides
        // and gives UTF-8.
        String encoding = URLUtil.getEncoding( content, true );
        assertEquals("UTF-8", encoding);
        
        f = getTestFile ("BOMMeta.html");
        
        content = FileUtil.getBytes( new FileInputStream( f ) );
        
        // The same bytes with BOM checking off fall through to the meta declaration, which gives
        // iso-8859-1.
        provider.setCheckBOM(false);
        
        encoding = URLUtil.getEncoding( content, true );
        assertEquals("iso-8859-1", encoding);
        
        // The header names shift-jis, which is neither the BOM's nor the meta tag's encoding. The
        // reader's encoding comes from the header.
        OpenedURLConnection conn =
            new OpenedURLConnection (new URL ("http://testhost.example/test.html"), content,
                "HTTP/1.0 200 OK\r\nContent-Type:text/html; charset=shift-jis");
        URLConnectionHandle handle = URLConnectionHandle.create (conn);

        Reader reader = URLUtil.createReader (handle);
        encoding = URLUtil.getEncoding( reader ); 
        assertEquals("shift-jis", encoding);
        
        f = getTestFile ("MetaOnly.html");
        
        content = FileUtil.getBytes( new FileInputStream( f ) );
        
        // BOM checking is on again, but MetaOnly.html has no BOM, so the meta charset is used.
        provider.setCheckBOM(true);
        
        encoding = URLUtil.getEncoding( content, true );  
        assertEquals("iso-8859-1", encoding);
        
        DefaultURLEncodingPreferenceProvider encodingPrefsProvider = new DefaultURLEncodingPreferenceProvider();
        // NoEncoding.html has neither a BOM nor a meta charset, so the result comes from this
        // preference provider's fallback. The expected value is read back through
        // getFallBackEncoding(false) rather than written as a literal.
        encodingPrefsProvider.setFallBackEncoding("UTF-16");
        URLUtil.setURLEncodingPreferenceProvider(encodingPrefsProvider);
        f = getTestFile ("NoEncoding.html");
        
        content = FileUtil.getBytes( new FileInputStream( f ) );
        
        encoding = URLUtil.getEncoding( content, true );  
        assertEquals( encodingPrefsProvider.getFallBackEncoding( false ), encoding );

        
    }    
    public static Test suite () {
        return new TestSuite (FileEncodingProviderImplTest.class);
     }

    public static void main (String[] args) {
            start (FileEncodingProviderImplTest.class, args);
     }
}
