package com.ellelia.file;

import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Differencing algorithm based on one by Nakatani, Myers, and Miller.
 *
 */
public class Diff
  implements Runnable
{
    
    /**
     * Letters of the normal diff hunk header for added, changed and deleted lines; they match the
     * TYPE_ constants that Difference parses back.
     */
    private static final String NL_A = "a";
    
    private static final String NL_C = "c";
    
    private static final String NL_D = "d";
    
    /**
     * Writes the changed lines of both files to out, old ones with "< " and new ones with "> ",
     * without hunk headers, and returns how many lines it wrote.
     */
    static public int diff( File xFile, File yFile, PrintStream out, String fallBackEncoding ) throws FileNotFoundException, IOException
    {
        Diff diff = new Diff( xFile, yFile, fallBackEncoding );
        // The constructor only prepares the arrays; the flags stay false until run().
        diff.run( );
        int i = 0, j = 0, ct = 0;
        
        // Unchanged lines pair up one to one and in order in both files, so skipping one unchanged
        // line on each side keeps i and j aligned. For A B C against A X C, the first pass skips
        // A, the second prints < B and > X and skips C, and 2 is returned.
        while( i < diff.xChanged.length || j < diff.yChanged.length )
        {
            if( i < diff.xChanged.length )
            {
                while( i < diff.xChanged.length && diff.xChanged[i] )
                {
                    // print old file
                    out.println( "< " + diff.xvec[i++] );
                    ct++;
                }
                i++;
            }
            if( j < diff.yChanged.length )
            {
                while( j < diff.yChanged.length && diff.yChanged[j] )
                {
                    // print new file
                    out.println( "> " + diff.yvec[j++] );
                    ct++;
                }
                j++;
            }
        }
        
        return ( ct );
    }
    
    /**
     * Same "- "/"+ " list as getResults(); null when the files have no differing lines.
     */
    static public Vector<String> vectorDiff( File xFile, File yFile, String fallBackEncoding ) throws FileNotFoundException, IOException
    {
        Diff diff = new Diff( xFile, yFile, fallBackEncoding );
        return diff.getResults( );
    }
    
    static public Vector<String> vectorDiff( String[] xFile, String[] yFile )
    {
        Diff diff = new Diff( xFile, yFile );
        return diff.getResults( );
    }
    
    /**
     * Elements are compared by their toString() text; a null element throws NullPointerException.
     */
    static public Vector<String> vectorDiff( List<?> xFile, List<?> yFile )
    {
        String[] xArray = new String[xFile.size( )];
        for( int i = 0; i < xArray.length; i++ )
        {
            xArray[i] = xFile.get( i ).toString( );
        }
        String[] yArray = new String[yFile.size( )];
        for( int i = 0; i < yArray.length; i++ )
        {
            yArray[i] = yFile.get( i ).toString( );
        }
        return vectorDiff( xArray, yArray );
    }
    
    /**
     * Vector of String compared elements (File 1)
     */
    private String[] xvec;
    
    /**
     * Vector of String compared elements (File 2)
     */
    private String[] yvec;
    
    /**
     * Vector, indexed by diagonal, containing the x coordinate of the
     * point furthest along the given diagonal in the forward search of the edit
     * matrix.
     */
    private int[] fdiag;
    
    /**
     * Vector, indexed by diagonal, containing the x coordinate of the point
     * furthest along the given diagonal in the backward search of the edit
     * matrix.
     */
    private int[] bdiag;
    
    /**
     * Offset added to a diagonal number to index fdiag and bdiag.
     */
    private int dbase;
    
    /**
     * diff results
     */
    private boolean[] xChanged, yChanged;
    
    /**
     * Reads the flags as left by run() and does not call it, so before a run nothing is marked.
     * Returns null, not an empty vector, when no old line is marked.
     */
    public Vector<String> getRemovedLines( )
    {
        Vector<String> v = null;
        for( int i = 0; i < xChanged.length; i++ )
        {
            if( i < xChanged.length && xChanged[i] )
            {
                if( v == null )
                {
                    v = new Vector<String>( );
                }
                v.addElement( xvec[i] );
            }
        }
        return v;
    }
    
    /**
     * 1-based numbers of the removed old lines, e.g. index 2 gives line 3; null when none.
     */
    public Vector<Integer> getRemovedLinesNumber( )
    {
        Vector<Integer> v = null;
        for( int i = 0; i < xChanged.length; i++ )
        {
            if( xChanged[i] )
            {
                if( v == null )
                {
                    v = new Vector<Integer>( );
                }
                v.add( new Integer( i + 1 ) );
            }
        }
        return v;
    }
    
    /**
     * New lines marked as added, read without calling run(); null when none.
     */
    public Vector<String> getAddedLines( )
    {
        Vector<String> v = null;
        for( int i = 0; i < yChanged.length; i++ )
        {
            if( i < yChanged.length && yChanged[i] )
            {
                if( v == null )
                {
                    v = new Vector<String>( );
                }
                v.addElement( yvec[i] );
            }
        }
        return v;
    }
    
    /**
     * 1-based numbers of the added new lines. The vector is created up front, so this returns an
     * empty vector, never null, when nothing was added.
     */
    public Vector<Integer> getAddedLinesNumber( )
    {
        Vector<Integer> v = new Vector<Integer>( );
        for( int i = 0; i < yChanged.length; i++ )
        {
            if( yChanged[i] )
            {
                if( v == null )
                {
                    v = new Vector<Integer>( );
                }
                v.add( new Integer( i + 1 ) );
            }
        }
        return v;
    }
    
    /**
     * Builds normal diff output: one header per hunk such as 3,4c3 or 2a3, then "< " old lines,
     * "---" for a change, and "> " new lines, each ended by "\n". Returns null when the inputs do
     * not differ.
     */
    public String getDiff( )
    {
        run( );
        int i = 0, j = 0;
        StringBuffer buffer = new StringBuffer( );
        // Each pass handles one hunk, or only one matching pair of unchanged lines when neither
        // side starts with a change; such a pass prints nothing.
        while( i < xChanged.length || j < yChanged.length )
        {
            // 1-based first line of the hunk and 1-based last changed line; the last stays -1 when nothing changed
            int firstRemovedLine = i + 1, lastRemovedLine = -1;
            int firstAddedLine = j + 1, lastAddedLine = -1;
            if( i < xChanged.length && xChanged[i] )
            {
                // Counting from the 0-based start to the first unchanged index gives the 1-based
                // last line: changes at indices 2 and 3 give firstRemovedLine 3 and
                // lastRemovedLine 4.
                lastRemovedLine = i;
                while( lastRemovedLine < xChanged.length && xChanged[lastRemovedLine] )
                {
                    lastRemovedLine++;
                }
            }
            if( j < yChanged.length && yChanged[j] )
            {
                lastAddedLine = j;
                while( lastAddedLine < yChanged.length && yChanged[lastAddedLine] )
                {
                    lastAddedLine++;
                }
            }
            if( lastRemovedLine >= 0 && lastAddedLine >= 0 )
            {
                buffer.append( ( lastRemovedLine == firstRemovedLine ? firstRemovedLine + NL_C
                        : firstRemovedLine + "," + lastRemovedLine + NL_C )
                        + ( firstAddedLine == lastAddedLine ? firstAddedLine + "\n" : ( firstAddedLine + "," + lastAddedLine + "\n" ) ) );
            }
            else
            {
                if( lastRemovedLine < 0 && lastAddedLine >= 0 )
                {
                    // An add names the old line it follows, which is the number of old lines
                    // before the hunk; 0 means before the first line.
                    buffer.append( ( ( firstRemovedLine - 1 ) + NL_A
                            + ( firstAddedLine == lastAddedLine ? firstAddedLine + "\n" : ( firstAddedLine + "," + lastAddedLine + "\n" ) ) ) );
                }
                else if( lastRemovedLine >= 0 && lastAddedLine < 0 )
                {
                    // A delete names the new line after which the removed old lines would have
                    // stood.
                    buffer.append( ( lastRemovedLine == firstRemovedLine ? firstRemovedLine + NL_D
                            : firstRemovedLine + "," + lastRemovedLine + NL_D ) + ( firstAddedLine - 1 ) + "\n" );
                }
            }
            if( i < xChanged.length )
            {
                while( i < xChanged.length && xChanged[i] )
                {
                    buffer.append( "< " + xvec[i++] + "\n" );
                }
                // step over the unchanged line that ends the hunk
                i++;
            }
            // The separator appears only in a change hunk, between its old and new sides.
            if( lastRemovedLine >= 0 && lastAddedLine >= 0 )
            {
                buffer.append( "---\n" );
            }
            if( j < yChanged.length )
            {
                while( j < yChanged.length && yChanged[j] )
                {
                    buffer.append( "> " + yvec[j++] + "\n" );
                }
                j++;
            }
        }
        return ( buffer.length( ) > 0 ? buffer.toString( ) : null );
    }
    
    /**
     * diff operation returns vector with the union of added and removed lines
     * and priorly removed lines starts with "- ", and added lines starts with
     * "+ ".
     * 
     * @return Vector
     */
    public Vector<String> getResults( )
    {
        Vector<String> v = null;
        // run() only ever sets flags for the same deterministic script, so calling it again marks
        // the same lines.
        run( );
        int i = 0, j = 0;
        while( i < xChanged.length || j < yChanged.length )
        {
            if( i < xChanged.length )
            {
                while( i < xChanged.length && xChanged[i] )
                {
                    if( v == null )
                    {
                        v = new Vector<String>( );
                    }
                    v.addElement( "- " + xvec[i++] );
                }
                i++;
            }
            if( j < yChanged.length )
            {
                while( j < yChanged.length && yChanged[j] )
                {
                    if( v == null )
                    {
                        v = new Vector<String>( );
                    }
                    v.addElement( "+ " + yvec[j++] );
                }
                j++;
            }
        }
        return v;
    }
    
    /**
     * One Difference per hunk, with the same header as getDiff() and its "< ", "---" and "> "
     * lines as details; null when nothing differs.
     */
    public Vector<Difference> getDifferences( )
    {
        Vector<Difference> results = null;
        run( );
        int i = 0, j = 0;
        Difference diff = null;
        StringBuffer details = null;
        while( i < xChanged.length || j < yChanged.length )
        {
            // 1-based first line of the hunk and 1-based last changed line; the last stays -1 when nothing changed
            int firstRemovedLine = i + 1, lastRemovedLine = -1;
            int firstAddedLine = j + 1, lastAddedLine = -1;
            if( i < xChanged.length && xChanged[i] )
            {
                lastRemovedLine = i;
                while( lastRemovedLine < xChanged.length && xChanged[lastRemovedLine] )
                {
                    lastRemovedLine++;
                }
            }
            if( j < yChanged.length && yChanged[j] )
            {
                lastAddedLine = j;
                while( lastAddedLine < yChanged.length && yChanged[lastAddedLine] )
                {
                    lastAddedLine++;
                }
            }
            
            if( lastRemovedLine >= 0 && lastAddedLine >= 0 )
            {
                // A hunk's details are complete only when the next hunk starts, so the previous
                // Difference gets its text here, and the last one after the loop.
                if( diff != null )
                {
                    diff.setDetails( details.toString( ) );
                }
                diff = new Difference(
                        ( lastRemovedLine == firstRemovedLine ? Integer.toString( firstRemovedLine )
                                : Integer.toString( firstRemovedLine ) + ',' + Integer.toString( lastRemovedLine ) )
                                + NL_C
                                + ( firstAddedLine == lastAddedLine ? Integer.toString( firstAddedLine )
                                        : Integer.toString( firstAddedLine ) + ',' + Integer.toString( lastAddedLine ) ) );
                details = new StringBuffer( );
                if( results == null )
                {
                    results = new Vector<Difference>( );
                }
                results.add( diff );
            }
            else if( lastRemovedLine < 0 && lastAddedLine >= 0 )
            {
                if( diff != null )
                {
                    diff.setDetails( details.toString( ) );
                }
                diff = new Difference( ( firstRemovedLine - 1 ) + NL_A
                        + ( firstAddedLine == lastAddedLine ? Integer.toString( firstAddedLine ) : Integer.toString( firstAddedLine ) + ',' + Integer.toString( lastAddedLine ) ) );
                details = new StringBuffer( );
                if( results == null )
                {
                    results = new Vector<Difference>( );
                }
                results.add( diff );
            }
            else if( lastRemovedLine >= 0 && lastAddedLine < 0 )
            {
                if( diff != null )
                {
                    diff.setDetails( details.toString( ) );
                }
                diff = new Difference(
                        ( lastRemovedLine == firstRemovedLine ? Integer.toString( firstRemovedLine )
                                : Integer.toString( firstRemovedLine ) + ',' + Integer.toString( lastRemovedLine ) )
                                + NL_D
                                + ( firstAddedLine - 1 ) );
                details = new StringBuffer( );
                if( results == null )
                {
                    results = new Vector<Difference>( );
                }
                results.add( diff );
            }
            if( i < xChanged.length )
            {
                for( ; i < xChanged.length && xChanged[i]; i++ )
                {
                    if( details == null )
                    {
                        AppLogger.firewall( "" );
                    }
                    else
                    {
                        details.append( "< " + xvec[i] + "\n" );
                    }
                }
                i++;
            }
            if( lastRemovedLine >= 0 && lastAddedLine >= 0 )
            {
                if( details == null )
                {
                    AppLogger.firewall( "" );
                }
                else
                {
                    details.append( "---\n" );
                }
            }
            if( j < yChanged.length )
            {
                for( ; j < yChanged.length && yChanged[j]; j++ )
                {
                    if( details == null )
                    {
                        AppLogger.firewall( "" );
                    }
                    else
                    {
                        details.append( "> " + yvec[j] + "\n" );
                    }
                }
                j++;
            }
        }
        if( diff != null )
        {
            diff.setDetails( details.toString( ) );
        }
        return results;
    }
    
    /**
     * Return an array of strings from a file.
     * 
     * @exception IOException
     *                If the file cannot be read
     */
    public static String[] lines( File file, String fallBackEncoding ) throws IOException
    {
        return lines( file, false, fallBackEncoding );
    }
    
    /**
     * fallBackEncoding is passed to FileUtil.createReader; with ignoreWhitespace each line is
     * trimmed and blank lines are dropped.
     */
    public static String[] lines( File file, boolean ignoreWhitespace, String fallBackEncoding ) throws IOException
    {
        FileInputStream fis = null;
        BufferedReader in = null;
        try
        {
            fis = new FileInputStream( file );
            in = new BufferedReader( FileUtil.createReader( fis, true, fallBackEncoding ) );
            return lines( in, ignoreWhitespace );
        }
        finally
        {
            // Close failures are only logged, so they never replace the returned lines or an
            // exception from reading.
            if( fis != null )
            {
                try
                {
                    fis.close( );
                }
                catch( IOException e )
                {
                    AppLogger.logException( e );
                }
            }
            if( in != null )
            {
                try
                {
                    in.close( );
                }
                catch( IOException e )
                {
                    AppLogger.logException( e );
                }
            }
        }
    }
    
    /**
     * Return an array of strings from a buffered reader.
     * 
     * @exception IOException
     *                If in cannot be read
     */
    public static String[] lines( BufferedReader in ) throws IOException
    {
        return lines( in, false );
    }
    
    /**
     * Lines come without terminators; trimming happens only with ignoreWhitespace, and then only
     * lines still non-empty are kept.
     */
    public static String[] lines( BufferedReader in, boolean ignoreWhitespace ) throws IOException
    {
        Vector<String> vector = new Vector<String>( );
        String line;
        while( ( line = in.readLine( ) ) != null )
        {
            if( ignoreWhitespace )
            {
                line = line.trim( );
                if( line.length( ) > 0 )
                {
                    vector.addElement( line );
                }
            }
            else
            {
                vector.addElement( line );
            }
        }
        // a single empty line counts as no content
        if( vector.size( ) == 1 && ( vector.elementAt( 0 ) ).length( ) == 0 )
        {
            // So "" and "\n" both give an empty array, while "\n\n" keeps two empty lines.
            vector.clear( );
        }
        String[] array = new String[vector.size( )];
        vector.copyInto( array );
        return array;
    }
    
    /**
     * Return an array of strings from a string.
     * 
     * @exception IOException
     *                If buffer cannot be read
     */
    public static String[] lines( String buffer ) throws IOException
    {
        return lines( buffer, false );
    }
    
    public static String[] lines( String buffer, boolean ignoreWhitespace ) throws IOException
    {
        return lines( new BufferedReader( new StringReader( buffer ) ), ignoreWhitespace );
    }
    
    /**
     * Constructor: construct from two String arrays.
     */
    public Diff( String[] x, String[] y )
    {
        xvec = new String[x.length];
        yvec = new String[y.length];
        // partition must fill xvec and yvec before any comparison, because equality is tested with
        // ==.
        partition( x, y );
        // Diagonal numbers x - y run from -y.length to x.length, and diag writes one guard slot
        // past each end, hence the +3. With 3 old and 2 new lines: 8 slots, dbase 3, diagonals
        // -2..3 map to 1..6 and the guards to 0 and 7.
        int diags = x.length + y.length + 3;
        fdiag = new int[diags];
        bdiag = new int[diags];
        dbase = y.length + 1;
        xChanged = new boolean[x.length];
        yChanged = new boolean[y.length];
    }
    
    /**
     * Constructor: construct from the lines of two files.
     * 
     * @exception IOException
     *                If an I/O error occurs
     */
    public Diff( File xFile, File yFile, String fallBackEncoding ) throws FileNotFoundException, IOException
    {
        // Both files are read in full before anything is compared.
        this( lines( xFile, fallBackEncoding ), lines( yFile, fallBackEncoding ) );
    }
    
    /**
     * Find the midpoint of the shortest edit script for a specified subsequence
     * pair, searching forward from (xoff,yoff) and backward from (xlim,ylim)
     * until the two searches meet on a diagonal.
     * 
     * The diagonal number of a point (x,y) is x-y.
     * 
     * @param xoff
     * @param xlim
     * @param yoff
     * @param ylim
     * @param part receives the midpoint
     * 
     * @return 2*c-1 when the searches meet during the forward step of pass c,
     *         2*c when they meet during the backward step.
     */
    private int diag( int xoff, int xlim, int yoff, int ylim, Partition part )
    {
        // The lower and upper bounds on the diagonals
        int dmin = xoff - ylim;
        int dmax = xlim - yoff;
        // fmid is the diagonal where the forward search starts at (xoff, yoff), bmid the one where
        // the backward search starts at (xlim, ylim).
        int fmid = xoff - yoff;
        int bmid = xlim - ylim;
        int fmin = fmid, fmax = fmid;
        int bmin = bmid, bmax = bmid;
        int c = 1;
        // Is the total number of passes so far odd or even?
        boolean odd = ( ( fmid - bmid & 1 ) == 1 );
        
        fdiag[dbase + fmid] = xoff;
        bdiag[dbase + bmid] = xlim;
        
        while( true )
        {
            // Extend the top-down search by an edit step in each diagonal.
            int d;
            if( fmin > dmin )
            {
                // The slot just outside the range is set to -1 so that, in the max choice below,
                // the neighbor inside the range always wins.
                fdiag[dbase + --fmin - 1] = -1;
            }
            else
            {
                // At the edge the range shrinks by one instead, keeping fmin and fmax on the
                // parity that d -= 2 steps through.
                ++fmin;
            }
            if( fmax < dmax )
            {
                fdiag[dbase + ++fmax + 1] = -1;
            }
            else
            {
                --fmax;
            }
            
            for( d = fmax; d >= fmin; d -= 2 )
            {
                int x, y, tlo = fdiag[dbase + d - 1], thi = fdiag[dbase + d + 1];
                
                // Take the further neighbor: tlo + 1 steps one old line right (a deletion), thi
                // keeps x and steps one new line down (an insertion).
                if( tlo >= thi )
                {
                    x = tlo + 1;
                }
                else
                {
                    x = thi;
                }
                y = x - d;
                // == is enough here because partition gave equal lines one shared String instance.
                while( x < xlim && y < ylim && ( xvec[x] == yvec[y] ) )
                {
                    ++x;
                    ++y;
                }
                fdiag[dbase + d] = x;
                
                // The paths meet when the backward x on this diagonal is not beyond the forward x;
                // the forward end becomes the midpoint.
                if( odd && bmin <= d && d <= bmax && bdiag[dbase + d] <= fdiag[dbase + d] )
                {
                    part.xmid = x;
                    part.ymid = y;
                    return ( 2 * c - 1 );
                }
            }
            
            // Extend the bottom-up search by an edit step in each diagonal.
            if( bmin > dmin )
            {
                // Integer.MAX_VALUE makes the out-of-range neighbor lose the min choice below.
                bdiag[dbase + --bmin - 1] = Integer.MAX_VALUE;
            }
            else
            {
                ++bmin;
            }
            if( bmax < dmax )
            {
                bdiag[dbase + ++bmax + 1] = Integer.MAX_VALUE;
            }
            else
            {
                --bmax;
            }
            
            for( d = bmax; d >= bmin; d -= 2 )
            {
                int x = 0, y = 0, tlo = bdiag[dbase + d - 1], thi = bdiag[dbase + d + 1];
                
                // The backward search takes the smaller x: thi - 1 steps one old line left, tlo
                // keeps x and steps one new line up.
                if( tlo < thi )
                {
                    x = tlo;
                }
                else
                {
                    x = thi - 1;
                }
                y = x - d;
                
                while( x > xoff && y > yoff && ( xvec[x - 1] == yvec[y - 1] ) )
                {
                    --x;
                    --y;
                }
                bdiag[dbase + d] = x;
                
                if( !odd && fmin <= d && d <= fmax && bdiag[dbase + d] <= fdiag[dbase + d] )
                {
                    part.xmid = x;
                    part.ymid = y;
                    return ( 2 * c );
                }
            }
            c++;
        }
    }
    
    /**
     * Fills xvec and yvec so that equal lines share one String instance,
     * which lets the comparison use ==.
     */
    private void partition( String[] x, String[] y )
    {
        Hashtable<String, String> table = new Hashtable<String, String>( );
        
        for( int i = 0; i < x.length; i++ )
        {
            // A null line throws NullPointerException from Hashtable.
            String value = table.get( x[i] );
            if( null == value )
            {
                value = x[i];
                table.put( x[i], value );
            }
            xvec[i] = value;
        }
        
        for( int i = 0; i < y.length; i++ )
        {
            String value = table.get( y[i] );
            if( null == value )
            {
                value = y[i];
                table.put( y[i], value );
            }
            yvec[i] = value;
            
        }
    }
    
    /**
     * Compare between |xoff| and |xlim| in |xvec| with elements between |yoff|
     * and |ylim| in |yvec|.
     */
    private void compareseq( int xoff, int xlim, int yoff, int ylim )
    {
        /* Slide down the bottom initial diagonal. */
        while( xoff < xlim && yoff < ylim && ( xvec[xoff] == yvec[yoff] ) )
        {
            ++xoff;
            ++yoff;
        }
        
        /* Slide up the top initial diagonal. */
        while( xlim > xoff && ylim > yoff && ( xvec[xlim - 1] == yvec[ylim - 1] ) )
        {
            --xlim;
            --ylim;
        }
        
        // Nothing left in x: the rest of y was inserted.
        if( xoff == xlim )
        {
            while( yoff < ylim )
            {
                yChanged[yoff++] = true;
            }
            return;
        }
        
        // Nothing left in y: the rest of x was deleted.
        if( yoff == ylim )
        {
            while( xoff < xlim )
            {
                xChanged[xoff++] = true;
            }
            return;
        }
        
        /* Find the midpoint of the bidirectional search. */
        Partition part = new Partition( );
        // Here both ranges are non-empty and differ at both ends.
        int c = diag( xoff, xlim, yoff, ylim, part );
        if( c == 1 )
        {
            /* A single edit must already have been removed by the slides above. */
            throw new InternalError( );
        }
        
        /* Compare the parts before and after the midpoint. */
        compareseq( xoff, part.xmid, yoff, part.ymid );
        compareseq( part.xmid, xlim, part.ymid, ylim );
    }
    
    /**
     * Marks each changed line in xChanged and yChanged; flags are only ever set, never cleared.
     */
    public void run( )
    {
        compareseq( 0, xvec.length, 0, yvec.length );
    }
    
    /**
     * Get differences between two lists of text rows
     * file1 - first list of text rows
     * file2 - second list of text rows
     * return - vector of Differences
     */
    public static Vector<Difference> getDifferences( String[] file1, String[] file2 )
    {
        return ( new Diff( file1, file2 ) ).getDifferences( );
    }
}
