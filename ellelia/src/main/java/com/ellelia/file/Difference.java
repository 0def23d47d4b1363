/*
 * Holds one hunk of a line diff: a header in the "3a4,5", "1,2c3" or "5,6d4" form, plus its "< " /
 * "> " detail text, as built by Diff.getDifferences. Setting the header through the constructor,
 * setType or readExternal reparses it into the added and removed line counts, so the counts follow
 * the header. Details are stored separately, either raw through the package-private setter or
 * assembled from old and new line blocks. Serialization wraps an inner field version 2 in an outer
 * version 1, and reading accepts inner versions 1 and 2, whose fields come in different orders.
 */
package com.ellelia.file;

import com.ellelia.util.IntegerUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public final class Difference
{
    /**
     * Inner field-format version written by writeExternal; writeOn stamps the outer wrapper with
     * one less, which is the only wrapper value readFrom accepts.
     */
    private static final int VERSION = 2;

    public static final char TYPE_ADD = 'a'; //$NON-NLS-1$

    public static final char TYPE_DELETE = 'd'; //$NON-NLS-1$

    public static final char TYPE_CHANGE = 'c'; //$NON-NLS-1$

    public static final String LINE_RANGE_SEPARATOR = ","; //$NON-NLS-1$
    
    private static final int LINES_ADDED = 0;

    private static final int LINES_REMOVED = 1;

    private static final String LINE_SEPARATOR_PROP = "line.separator"; //$NON-NLS-1$

    // Type of difference, e.g. 3a4,5 or 1,2c3.
    String type = null;

    // String that contains diffrences.
    String details = null;

    // Number of added lines.
    private int linesAdded = 0;

    // Number of removed lines.
    private int linesRemoved = 0;

    /**
     * Used only by readFrom, which then fills the fields through readExternal.
     */
    private Difference( )
    {
    }

    /**
     * Counts are derived from t at once; details stay null until Diff.getDifferences or another
     * caller sets them after the hunk's lines are collected.
     */
    public Difference( String t )
    {
        this.type = t;
        parseType(t);
        this.details = null;
    }

    void setDetails( String s )
    {
        this.details = s;
    }

    // NOTE: parameter line can be x or x,y
    private void parseLineRange( String line, int t )
    {
        String[] lines = null;
        int count = 0;

        // Count is last minus first plus one, so "4,5" gives 2; a lone number, a separator at
        // position 0 or a non-numeric part gives 1.
        if( line.indexOf( LINE_RANGE_SEPARATOR ) > 0 )
        {
            lines = line.split( String.valueOf( LINE_RANGE_SEPARATOR ) );
            try
            {
                count = Integer.parseInt( lines[1] ) - Integer.parseInt( lines[0] ) + 1;
            }
            catch( NumberFormatException e )
            {
                count = 1;
            }
        }
        else
        {
            count = 1;
        }

        // Any t other than these two constants leaves both counters unchanged.
        switch( t )
        {
            case LINES_ADDED:
                linesAdded = count;
                break;
            case LINES_REMOVED:
                linesRemoved = count;
                break;
        }
    }

    private void parseType( String t )
    {
        // A null type keeps the counters at their current values.
        if( t == null )
        {
            return;
        }

        String[] lines = null;

        // indexOf > 0 ignores a letter at position 0, and the letters are tried in the order a, d,
        // c, so the first one present decides. For "3a4,5" the split yields "3" and "4,5", giving
        // two added lines and zero removed.
        if( t.indexOf( TYPE_ADD ) > 0 )
        {
            lines = t.split( String.valueOf( TYPE_ADD ) );
            parseLineRange(lines[1], LINES_ADDED);
            linesRemoved = 0;
        }
        else if( t.indexOf( TYPE_DELETE ) > 0 )
        {
            lines = t.split( String.valueOf( TYPE_DELETE ) );
            parseLineRange(lines[0], LINES_REMOVED);
            linesAdded = LINES_ADDED;
        }
        else if( t.indexOf( TYPE_CHANGE ) > 0 )
        {
            // For "1,2c3" the old range "1,2" gives two removed lines and "3" gives one added
            // line.
            lines = t.split( String.valueOf( TYPE_CHANGE ) );
            parseLineRange(lines[0], LINES_REMOVED);
            parseLineRange(lines[1], LINES_ADDED);
        }

    }

    public int getLinesAdded()
    {
        return linesAdded;
    }
    
    public int getLinesRemoved()
    {
        return linesRemoved;
    }
    
    public String getType( )
    {
        return type;
    }

    public void setType( String t )
    {
        this.type = t;
        parseType(t);
    }

    public void setType( String t, String oldLines, String newLines )
    {
        this.type = oldLines + t + newLines;
        parseType(type);
    }

    /**
     * Equal ends collapse to a single number, so setType("c", 1, 2, 3, 3) builds "1,2c3".
     */
    public void setType( String t, int firstOld, int lastOld, int firstNew, int lastNew )
    {
        String oldRange = null;
        if( firstOld == lastOld )
        {
            oldRange = String.valueOf( firstOld );
        }
        else
        {
            oldRange = firstOld + LINE_RANGE_SEPARATOR + lastOld;
        }

        String newRange = null;
        if( firstNew == lastNew )
        {
            newRange = String.valueOf( firstNew );
        }
        else
        {
            newRange = firstNew + LINE_RANGE_SEPARATOR + lastNew;
        }
        setType( t, oldRange, newRange );
    }

    public int getLine( )
    {
        return IntegerUtil.parseInt( type );
    }

    public String getDetails( )
    {
        return details;
    }

    /**
     * Set the difference details for the difference including removed and added lines.
     */
    public void setDetails( String oldLines, String newLines )
    {
        // Each block is split on "\n", and every line is trimmed and prefixed. Only a first line
        // that is blank after trimming is dropped; later blank lines are kept. Output is appended
        // to any existing details using the platform line separator, and "---" goes between the
        // blocks only when both are non-empty.
        String lineSeparator = System.getProperty( LINE_SEPARATOR_PROP );
        if( details == null )
        {
            details = new String( );
        }

        if( oldLines != null && oldLines.length( ) > 0 )
        {
            String[] lines = oldLines.split( "\n" ); //$NON-NLS-1$
            String line = null;

            if( lines != null && lines.length > 0 )
            {
                for( int i = 0; i < lines.length; i++ )
                {
                    line = lines[i].trim( );
                    if( i == 0 && line.length( ) == 0 )
                    {
                        continue;
                    }

                    details = details.concat( "< " + line + lineSeparator ); //$NON-NLS-1$
                }
            }
        }
        if( oldLines != null && oldLines.length( ) > 0 && newLines != null && newLines.length( ) > 0 )
        {
            details = details.concat( "---" + lineSeparator ); //$NON-NLS-1$
        }
        if( newLines != null && newLines.length( ) > 0 )
        {
            String[] lines = newLines.split( "\n" ); //$NON-NLS-1$
            String line = null;

            if( lines != null && lines.length > 0 )
            {
                for( int i = 0; i < lines.length; i++ )
                {
                    line = lines[i].trim( );
                    if( i == 0 && line.length( ) == 0 )
                    {
                        continue;
                    }

                    details = details.concat( "> " + line + lineSeparator ); //$NON-NLS-1$
                }
            }
        }
    }

    public static Difference readFrom( SerializationInput in ) throws IOException
    {
        in.startClass( );
        final int v = in.readByteVersion( );
        // Only the wrapper version that writeOn writes is accepted.
        if( v != 1 )
            throw new UnsupportedVersion( v );
        final Difference diff = new Difference( );
        diff.readExternal( in );
        in.endClass( );
        return diff;
    }

    public void readExternal( SerializationInput in ) throws IOException
    {
        final int version = in.readByteVersion( );
        switch( version )
        {
            case 1:
            {
                break;
            }
            // Version 2 stores details before the type and version 1 stores them after it, so the
            // read order must follow the version.
            case 2:
            {
                details = in.readLongString( "details" ); //$NON-NLS-1$
                break;
            }
            default:
                throw new UnsupportedVersion( version );
        }

        // Reparsing rebuilds linesAdded and linesRemoved, which are never written out.
        type = in.readString( "type" ); //$NON-NLS-1$
        parseType( type );
        if( version < 2 )
        {
            details = in.readString( "details" ); //$NON-NLS-1$
        }
    }

    public void writeOn( SerializationOutput out ) throws IOException
    {
        out.startClass( this );
        out.writeByteVersion( VERSION - 1 );
        writeExternal( out );
        out.endClass( );
    }

    public void writeExternal( SerializationOutput out ) throws IOException
    {
        // Field order here must match the version-2 branch of readExternal: details, then type.
        out.writeByteVersion( VERSION );

        out.writeLongString( details, "details" ); //$NON-NLS-1$
        out.writeString( type, "type" ); //$NON-NLS-1$
    }

    @Override
    public boolean equals( Object obj )
    {
        // Equality uses only details and type; the line counts are not compared because they are
        // derived from type.
        if( obj == null || this.getClass( ) != obj.getClass( ) )
        {
            return ( false );
        }
        if( obj instanceof Difference )
        {
            Difference diff = (Difference)obj;
            if( !( StringUtil.equals( this.details, diff.details ) && StringUtil.equals( this.type, diff.type ) ) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode( )
    {
        // Uses the same fields as equals.
        int result = details == null ? 0 : details.hashCode( );
        result = 31 * result + ( type == null ? 0 : type.hashCode( ) );
        return result;
    }

    @Override
    public String toString( )
    {
        // Renders the header, a colon and a line break, then the details text, which may be null.
        return type + ": " + System.getProperty( "line.separator" ) + details; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
