/*
 * Decides once, at class load, whether the runtime supports Java 8 default interface methods, and
 * which default call adapter and converter factories follow from that. detect picks the Android
 * subclass when java.vm.name is Dalvik, as Android reports, and otherwise the plain platform with
 * support on. The hasDefaultMethods flag set in the constructor then drives the factory lists,
 * their counts, isDefaultMethod and the private Lookup constructor used by invokeDefaultMethod. On
 * Android, callbacks are posted to the main thread, and calling default methods is refused below
 * API 26.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public class DefaultMethodPlatform {
    public static final DefaultMethodPlatform defaultPlatform = detect();

    public static DefaultMethodPlatform detect() {
        if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
            return new AndroidPlatform();
        }
        return new DefaultMethodPlatform(true);
    }

    public static DefaultMethodPlatform getDefaultPlatform() {
        return defaultPlatform;
    }

    public final boolean hasDefaultMethods;
    /**
     * Null when hasDefaultMethods is false or the (Class, int) constructor cannot be found;
     * invokeDefaultMethod then falls back to MethodHandles.lookup().
     */
    @Nullable public final Constructor<MethodHandles.Lookup> lookupConstructor;

    public DefaultMethodPlatform(boolean hasDefaultMethods) {
        this.hasDefaultMethods = hasDefaultMethods;
        Constructor<MethodHandles.Lookup> lookupConstructor = null;
        if (hasDefaultMethods) {
            try {
                lookupConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
                lookupConstructor.setAccessible(true);
            } catch (NoClassDefFoundError | NoSuchMethodException ignored) {
            }
        }
        this.lookupConstructor = lookupConstructor;
    }

    @Nullable public Executor getCallbackExecutor() {
        return null;
    }

    /**
     * With default methods, the Java 8 adapter factory comes before the executor factory;
     * getCallAdapterFactoryCount must match these list sizes, 2 or 1.
     */
    public List<? extends CallAdapters.Factory> defaultCallAdapterFactories(@Nullable Executor callbackExecutor) {
        ExecutorAdapterFactory executorFactory = new ExecutorAdapterFactory(callbackExecutor);
        return hasDefaultMethods
                ? Arrays.asList(new CallAdapters.Factory[]{Java8AdapterFactory.INSTANCE, executorFactory})
                : Collections.singletonList(executorFactory);
    }

    public int getCallAdapterFactoryCount() {
        return hasDefaultMethods ? 2 : 1;
    }

    /**
     * getConverterFactoryCount mirrors this list: 1 entry with default methods, 0 without.
     */
    public List<? extends Converters.Factory> defaultConverterFactories() {
        return hasDefaultMethods
                ? Collections.singletonList(Java8ConverterFactory.INSTANCE)
                : Collections.emptyList();
    }

    public int getConverterFactoryCount() {
        return hasDefaultMethods ? 1 : 0;
    }

    @IgnoreJRERequirement
    public boolean isDefaultMethod(Method method) {
        return hasDefaultMethods && method.isDefault();
    }

    @IgnoreJRERequirement
    @Nullable
    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object, Object... args)
            throws Throwable {
        final Constructor<MethodHandles.Lookup> lookupConstructor = this.lookupConstructor;
        // Builds the lookup through the private constructor with the declaring class and mode -1,
        // so it may reach the interface's own method body.
        final MethodHandles.Lookup lookup =
                lookupConstructor != null
                        ? lookupConstructor.newInstance(declaringClass, -1)
                        : MethodHandles.lookup();
        // unreflectSpecial calls the default body directly instead of dispatching virtually, so an
        // override in the object's class is bypassed.
        return lookup.unreflectSpecial(method, declaringClass).bindTo(object).invokeWithArguments(args);
    }

    public static final class AndroidPlatform extends DefaultMethodPlatform {
        public AndroidPlatform() {
            // Default methods count as supported from API 24 (N).
            super(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        }

        @Override
        public Executor getCallbackExecutor() {
            return new MainThreadExecutor();
        }

        @Override
        @Nullable
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object, Object... args)
                throws Throwable {
            // API 24 and 25 report default methods through isDefaultMethod but still cannot invoke
            // them here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                throw new UnsupportedOperationException(
                        "Calling default methods on API 24 and 25 is not supported");
            }
            return super.invokeDefaultMethod(method, declaringClass, object, args);
        }

        public static final class MainThreadExecutor implements Executor {
            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }
}
