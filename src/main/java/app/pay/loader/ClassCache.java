/*
 * Loads a class by name through the given class loader and caches it in a static map keyed by that
 * name, together with the first instance created. A hit returns the stored instance if one is set,
 * or else a new instance of the cached class. Any exception is printed and the method returns
 * null.
 */
package app.pay.loader;

import java.util.HashMap;
import java.util.Map;

public class ClassCache {
    public static Map<String, CacheEntry> cache = new HashMap<>();

    public static Object loadInstance(String clsname, ClassLoader loader) {
        try {
            CacheEntry entry = cache.get(clsname);
            if (entry != null) {
                if (entry.instance != null) {
                    return entry.instance;
                } else {
                    return entry.clazz.newInstance();
                }
            }
            // The loader is used only on a miss. A later call with the same name gets the cached
            // entry even if it passes a different loader.
            Class clz = Class.forName(clsname, true, loader);
            Object instance = clz.newInstance();
            CacheEntry newEntry = new CacheEntry(clsname, clz, instance);
            cache.put(clsname, newEntry);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class CacheEntry {
        public Class clazz;
        public Object instance;
        public CacheEntry(String className, Class clazz, Object instance) {
            this.clazz = clazz;
            this.instance = instance;
        }
    }
}
