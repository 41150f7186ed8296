// Stands in for the host test platform's SDK.
package com.itko.lisa.app;

import com.itko.lisa.annotations.Module;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Access to the messages of the modules.
 */
public class Resources {

    /**
     * Messages of the bundle named by a module class's {@code @Module(bundle=...)}, loaded on first
     * use.
     */
    public static class Wrapper {
        private final String moduleClass;
        private ResourceBundle bundle;

        public Wrapper(String moduleClass) {
            this.moduleClass = moduleClass;
        }

        private synchronized ResourceBundle getBundle() {
            if (bundle == null) {
                try {
                    Class<?> c = Class.forName(moduleClass, false, Wrapper.class.getClassLoader());
                    bundle = ResourceBundle.getBundle(c.getAnnotation(Module.class).bundle());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return bundle;
        }

        /**
         * Formats the key's message with MessageFormat; with no or null arguments the pattern is
         * returned as it is.
         */
        public String get(String key, Object... args) {
            String pattern = getBundle().getString(key);
            if (args == null || args.length == 0) {
                return pattern;
            }
            return MessageFormat.format(pattern, args);
        }

        /**
         * The icon of the class-path resource that the key's message names, or null if there is
         * none.
         */
        public ImageIcon getIcon(String key) {
            URL url = Wrapper.class.getClassLoader().getResource(get(key));
            return url == null ? null : new ImageIcon(url);
        }
    }
}
