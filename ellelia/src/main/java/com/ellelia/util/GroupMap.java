/*
 * Layers an ordered list of named maps so that lookups fall through from the first map to later
 * ones, while writes, clearing and editability checks act on the first map alone. The constructor
 * adds the first map, so index 0 exists from construction on. Reads such as get, containsKey and
 * getNameForKey walk the maps in insertion order and stop at the first hit. keySet and values
 * merge all layers, and the earliest map wins for a duplicated key.
 */
package com.ellelia.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class GroupMap<E> {
    /**
     * Index 0 is the editable layer, and earlier entries take precedence in every fall-through
     * lookup.
     */
    Vector<NamedMap<E>> maps = new Vector<NamedMap<E>>();

    private boolean showGroupware;

    public GroupMap(String name, Map<Object, E> map, boolean showGroupware) {
        add(name, map);
        this.showGroupware = showGroupware;
    }

    public void add(String name, Map<Object, E> map) {
        maps.add(new NamedMap<E>(name, map));
    }

    public Set<Object> keySet() {
        // With one map its own live key view is returned; otherwise keys are copied into a new
        // TreeSet, which needs all keys to be mutually comparable.
        if ( maps.size( ) == 1 )
            return maps.elementAt( 0 ).map.keySet( );
        // collect and merge the keys
        TreeSet<Object> set = new TreeSet<Object>();
        for (NamedMap<E> namedMap : maps) {
            Map<Object, E> map = namedMap.map;
            for (Object key : map.keySet()) {
                set.add(key);
            }
        }
        return set;
    }

    public Object get(Object key) {
        for (NamedMap<E> namedMap : maps) {
            Map<Object, E> map = namedMap.map;
            // A key mapped to null counts as missing here, so the search moves on to the next map.
            Object value = map.get(key);
            if (value != null)
                return value;
        }
        return null; // failure
    }

    public Object put(Object key, E value) {
        // The previous value may come from any layer: a key held only by the second map returns
        // that value, and the new entry in the first map then shadows it.
        Object ret = get(key);
        maps.elementAt( 0 ).map.put( key, value );
        return ret;
    }

    public void clearOne() {
        maps.elementAt( 0 ).map.clear( );
    }

    public boolean isEditable( Object key ) {
        if ( maps.elementAt( 0 ).map.containsKey( key ) )
            return true;
        // A key found only in a later map with a non-null value gives false; a key found nowhere
        // gives true.
        if ( get( key ) == null )
            return true; // if it is not already defined, it is editable
        return false;
    }

    public boolean isValueEditable( Object value ) {
        // A value present in the first map is editable; one found only in later maps is not.
        if ( maps.elementAt( 0 ).map.containsValue( value ) )
            return true;
        if ( containsValue( value ) )
            return false; // if it is already defined, it is not editable
        return true; // otherwise it is
    }

    public Object getInheritedValue( Object key ) {
        Iterator<NamedMap<E>> it = maps.iterator();
        if (it.hasNext())
            it.next(); // skip the first
        while (it.hasNext()) {
            Object value = it.next().map.get(key);
            if (value != null)
                return value;
        }
        return null; // failure
    }

    public String getNameForKey( Object key ) {
        for (NamedMap<E> namedMap : maps) {
            // As in get, a null value is treated as absent.
            if (namedMap.map.get(key) != null) {
                return namedMap.name;
            }
        }
        return null; // failure
    }

    public boolean containsKey( Object key ) {
        for (NamedMap<E> namedMap : maps) {
            Map<Object, E> map = namedMap.map;
            if (map.containsKey(key))
                return true;
        }
        return false;
    }

    public boolean containsValue( Object val ) {
        for (NamedMap<E> namedMap : maps) {
            Map<Object, E> map = namedMap.map;
            if (map.containsValue(val))
                return true;
        }
        return false;
    }

    public boolean showGroupware() {
        return showGroupware;
    }

    public Collection<E> values() {
        if ( maps.size( ) == 1 )
            return maps.elementAt( 0 ).map.values( );
        Vector<E> results = new Vector<E>(); // a key might be included in more than one map
        // collect and merge the keys
        TreeSet<Object> set = new TreeSet<Object>();
        for (NamedMap<E> namedMap : maps) {
            Map<Object, E> map = namedMap.map;
            for (Map.Entry<Object, E> entry : map.entrySet()) {
                // set.add returns false for a key already seen, so only the earliest map's value
                // is kept; a key in maps 0 and 1 yields map 0's value once.
                if (set.add(entry.getKey()))
                    results.add(entry.getValue());
            }
        }
        return results;
    }

    public Collection<E> immediateValues( ) {
        // Unlike values, this leaves out everything inherited from later maps.
        return maps.elementAt( 0 ).map.values( );
    }

}
