/*
 * Checks at runtime that an object is a function value of a given arity, by mapping the interfaces
 * it implements to an argument count. checkedCast passes null through and otherwise throws a
 * ClassCastException naming kotlin.jvm.functions.FunctionN when the arity does not match. Before
 * it is thrown, the exception is passed through StackTraceHelper.sanitize together with this
 * class's name.
 */
package app.core;

public class LambdaTypeChecks {
    /**
     * For example, an object implementing Function2 checked with arity 3 fails, so the message
     * reads "<its class name> cannot be cast to kotlin.jvm.functions.Function3". On success the
     * same reference comes back unchanged.
     */
    public static Object checkedCast(Object object, int arity) {
        if (object != null && !isFunctionOfArity(object, arity)) {
            throwClassCastException(object, "kotlin.jvm.functions.Function" + arity);
        }
        return object;
    }

    public static boolean isFunctionOfArity(Object object, int arity) {
        // The object must be a CallableLike as well as have the matching arity; the right
        // FunctionN interface alone is not enough.
        return object instanceof CallableLike && getFunctionArity(object) == arity;
    }

    // 根据实现的函数接口返回参数个数，未知时返回 -1
    public static int getFunctionArity(Object object) {
        // FunctionWithArity is tested first, so its own getArity wins over any FunctionN interface
        // it also implements. Among the rest, the first matching interface in this chain decides,
        // and anything unmatched gives -1.
        return object instanceof FunctionWithArity ? ((FunctionWithArity) object).getArity() :
                object instanceof Supplier ? 0 :
                object instanceof Function1 ? 1 : 
                object instanceof Function2 ? 2 : 
                object instanceof Function3 ? 3 : 
                object instanceof Function4 ? 4 : 
                object instanceof Function5 ? 5 : 
                object instanceof Function6 ? 6 : 
                object instanceof Function7 ? 7 :
                object instanceof Function8 ? 8 :
                object instanceof Function9 ? 9 :
                object instanceof Function10 ? 10 :
                object instanceof Function11 ? 11 :
                object instanceof Function12 ? 12 :
                object instanceof Function13 ? 13 :
                object instanceof Function14 ? 14 :
                object instanceof Function15 ? 15 :
                object instanceof Function16 ? 16 :
                object instanceof Function17 ? 17 :
                object instanceof Function18 ? 18 :
                object instanceof Function19 ? 19 :
                object instanceof Function20 ? 20 :
                object instanceof Function21 ? 21 :
                object instanceof Function22 ? 22 : -1;
    }

    public static <T extends Throwable> T enhanceThrowable(T th) {
        return StackTraceHelper.sanitize(th, LambdaTypeChecks.class.getName());
    }

    /**
     * Declared to return ClassCastException so callers can write "throw rethrowCast(e)", but it
     * always throws the exception itself.
     */
    public static ClassCastException rethrowCast(ClassCastException classCastException) {
        throw enhanceThrowable(classCastException);
    }

    public static void throwClassCastException(Object object, String str) {
        throwCastException((object != null ? object.getClass().getName() : "null") + " cannot be cast to " + str);
    }

    /**
     * Never returns normally.
     */
    public static void throwCastException(String str) {
        throw rethrowCast(new ClassCastException(str));
    }
}
