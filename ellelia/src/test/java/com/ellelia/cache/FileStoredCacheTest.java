package com.ellelia.cache;

import java.io.File;
import java.io.IOException;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import junit.framework.TestCase;

public class FileStoredCacheTest extends TestCase {

    public static class Item implements CacheExternalizable {
        String text;
        boolean header;

        public Item() {
        }

        Item(String text, boolean header) {
            this.text = text;
            this.header = header;
        }

        public void writeCache(SerializationOutput out) throws IOException {
            if (header) {
                out.startClass(this);
                out.writeClassName();
            }
            out.writeString(text, "text");
            if (header)
                out.endClass();
        }

        public void readCache(SerializationInput in) throws IOException {
            text = in.readString("text");
        }
    }

    public void testCheckinCheckout() throws Exception {
        File f = File.createTempFile("cache", ".bin");
        FileStoredCache cache = new FileStoredCache(f);
        CacheID first = cache.checkin(new Item("one", true));
        CacheID second = cache.checkin(new Item("two", false));
        Item fresh = new Item();
        assertTrue(cache.checkout(fresh, second));
        assertEquals("two", fresh.text);
        assertEquals("one", ((Item)cache.checkout(first)).text);
        cache.close();
        assertFalse(f.exists());
    }
}
