/*
 * Returns a JDK dynamic proxy for the given interface whose calls all go to ServiceHandler; null
 * or a non-interface class yields null.
 */
package com.galmetra.paas.sdk.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ServiceManager {
    public static <T> T getService(Class<T> service) throws Exception {
        if (service != null && service.isInterface()) {
            ClassLoader classLoader = service.getClassLoader();
            Class<?>[] interfaces = new Class<?>[]{service};
            // Each proxy gets its own handler instance.
            InvocationHandler h = new ServiceHandler();
            return (T) Proxy.newProxyInstance(classLoader, interfaces, h);
        } else return null;
    }
}
