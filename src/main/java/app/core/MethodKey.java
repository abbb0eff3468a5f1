/*
 * Identifies a method by declaring class, name and parameter type for equality, with the target
 * carried along but not compared.
 */
package app.core;

import java.lang.reflect.Method;

public final class MethodKey {

    public final Method method;
    public final MethodTarget target;
    public final Class<?> paramType;

    public String signature;

    public MethodKey(Method method, MethodTarget target, Class<?> paramType) {
        this.method = method;
        this.target = target;
        this.paramType = paramType;
    }

    /**
     * Built lazily and at most once per instance, e.g. class com.x.A, method onEvent and type
     * String give com.x.A#onEvent(java.lang.String.
     */
    public final synchronized void buildSignature() {
        if (signature == null)
            signature = new StringBuilder(64)
                    .append(method.getDeclaringClass().getName())
                    .append('#')
                    .append(method.getName())
                    .append('(')
                    .append(paramType.getName())
                    .toString();

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MethodKey) {
            buildSignature();
            MethodKey other = (MethodKey) obj;
            other.buildSignature();
            return signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys share declaring class and name, and Method.hashCode depends only on those, so
        // equal keys hash alike.
        return method.hashCode();
    }

}
