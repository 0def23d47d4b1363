package wizard.node;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  DictionaryServer finds the node dictionaries (<code>*.cwd</code>) of a directory by the names
 * stored in them and loads each on first use.
 */
public class DictionaryServer {

    private static final String NL_EXTENSION = ".cwd";
    private static final Pattern XML_NAME = Pattern.compile( "<dictionary[^>]*\\sname=\"([^\"]*)\"" );
    private static final Pattern LINE_NAME = Pattern.compile( "(?m)^name\\t(.*)$" );

    private static DictionaryServer theServer;

    protected String directory;
    protected Vector targets;
    protected Hashtable<String, File> files = new Hashtable<String, File>();
    protected Hashtable<String, NodeDictionary> loaded = new Hashtable<String, NodeDictionary>();

    /**
     *  Index the dictionaries of dir; targets are the code targets of the caller (may be null)
     */
    public DictionaryServer( String dir, Vector targets ) {
        this.directory = dir;
        this.targets = targets;
        File[] list = new File( dir ).listFiles();
        if( list == null ) {
            return;
        }
        for( int i = 0; i < list.length; i++ ) {
            if( list[i].getName().endsWith( NL_EXTENSION ) ) {
                try {
                    String name = readName( list[i] );
                    if( name != null && !files.containsKey( name ) ) {
                        files.put( name, list[i] );
                    }
                }
                catch( IOException e ) {
                    AppLogger.logException( e );
                }
            }
        }
    }

    /**
     *  Read the dictionary name from the head of a dictionary file
     */
    static String readName( File file ) throws IOException {
        String text = NodeDictionary.readText( file );
        Matcher m = XML_NAME.matcher( text );
        if( m.find() ) {
            return m.group( 1 );
        }
        m = LINE_NAME.matcher( text );
        if( m.find() ) {
            return m.group( 1 ).trim();
        }
        return null;
    }

    public static DictionaryServer createDictionaryServer( String dir, Vector targets ) {
        return new DictionaryServer( dir, targets );
    }

    public static void setDictionaryServer( DictionaryServer server ) {
        theServer = server;
    }

    /**
     *  Return the server set last; without one, a server on the install root's lib directory
     */
    public static DictionaryServer getDictionaryServer() {
        if( theServer == null ) {
            theServer = new DictionaryServer( App.getInstallRoot() + "lib", null );
        }
        return theServer;
    }

    public String getDirectory() {
        return directory;
    }

    public Vector getTargets() {
        return targets;
    }

    /**
     *  Return the named dictionary, loading it on first use; null if there is none
     */
    public synchronized NodeDictionary getDictionary( String name ) {
        NodeDictionary d = loaded.get( name );
        if( d == null ) {
            File file = files.get( name );
            if( file == null ) {
                return null;
            }
            try {
                d = NodeDictionary.readFile( file );
                d.setName( name );
                loaded.put( name, d );
            }
            catch( IOException e ) {
                AppLogger.logException( e );
                return null;
            }
        }
        return d;
    }

    /**
     *  Return the names of all dictionaries of the directory, sorted
     */
    public Vector getDictionaryList() {
        Vector<String> v = new Vector<String>( files.keySet() );
        Collections.sort( v );
        return v;
    }
}
